/*
 * Shows a store's point balances, this month's predicted points and tire sales counts for today
 * and for the month to date. onCreate binds the views and fills the header from values held in
 * Constants, then starts four AsyncTasks. Each task posts a form-encoded request built from
 * Constants.MAC and Constants.DEPARTURE_CODE through NetHelper.httpStringPost in the background.
 * Back on the UI thread, it parses the JSON reply and writes into the TextView fields that init
 * set up. Every reply is expected to carry a "status" string and a "data" member, and values are
 * shown only when status is "success".
 */
package com.telnovan.store;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnovan.store.common.Constants;
import com.telnovan.store.common.NetHelper;
import com.telnovan.store.common.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分
 */
public class MyPointsActivity extends BaseActivity {

    /**
     * Log tag used only for the raw points array logged by QueryPointsAsyncTask.
     */
    private static String TAG = MyPointsActivity.class.getSimpleName();
    private TextView tv_points_storename; // 门店
    private TextView tv_points_currentpoints; // 积分总额
    private TextView tv_points_lastmonthpoints; // 上月积分
    private TextView tv_points_unusedpoints;// 未使用积分
    private TextView tv_month_pridect;// 当月预计积分

    /**
     * Today's counts, filled by DaySalesNumberAsyncTask; the month_ fields below are read from the
     * same reply keys but filled by MonthSalesNumberAsyncTask.
     */
    private TextView today_OE;// OE数量
    private TextView today_quan;// 全系列数量
    private TextView today_xin;// 新轮胎数量

    private TextView month_OE;// OE数量
    private TextView month_quan;// 全系列数量
    private TextView month_xin;// 新轮胎数量

    private Button btn_exit;
    /**
     * Header views for the screen title, Constants.DESTINATION and Constants.DEVICEID; init sets
     * them once and no task updates them.
     */
    private TextView titlename, tv_departName, tv_deviceId;
    /**
     * Kept so that onDestroy can cancel it and dismiss its progress dialog.
     */
    private MonthSalesNumberAsyncTask monthSalesNumberTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because every findViewById in init reads it, and
        // init must run before the tasks, because their onPostExecute writes into the fields it
        // assigns.
        setContentView(R.layout.activity_points);
        init();
        // Each task object is used once. With execute(), the platform's default serial executor
        // runs their background work one after another in this order, while each onPreExecute runs
        // immediately on this thread.
        new QueryPointsAsyncTask().execute();

        monthSalesNumberTask = new MonthSalesNumberAsyncTask();
        monthSalesNumberTask.execute();
        new DaySalesNumberAsyncTask().execute();

        new MonthSalesAsyncTask().execute();

    }

    /**
     * Looks up every view once and fills in what comes from Constants rather than the network: the
     * store line as DESTINATION, a full-width colon, then DEPARTURE_CODE, plus the department
     * name, device id and title.
     */
    private void init() {
        tv_points_storename = (TextView) findViewById(R.id.tv_points_storename);
        tv_points_storename.setText(Constants.DESTINATION + "：" + Constants.DEPARTURE_CODE);
        tv_points_storename.setTextColor(getResources().getColor(R.color.dark));
        tv_points_currentpoints = (TextView) findViewById(R.id.tv_points_currentpoints);
        tv_points_lastmonthpoints = (TextView) findViewById(R.id.tv_points_lastmonthpoints);
        tv_points_unusedpoints = (TextView) findViewById(R.id.tv_points_unusedpoints);
        tv_month_pridect = (TextView) findViewById(R.id.tv_month_pridect);

        today_OE = (TextView) findViewById(R.id.today_OE);
        today_quan = (TextView) findViewById(R.id.today_quan);
        today_xin = (TextView) findViewById(R.id.today_xin);

        month_quan = (TextView) findViewById(R.id.month_quan);
        month_OE = (TextView) findViewById(R.id.month_OE);
        month_xin = (TextView) findViewById(R.id.month_xin);

        btn_exit = (Button) findViewById(R.id.btn_exit);
        titlename = (TextView) findViewById(R.id.titlename);

        tv_departName = (TextView) findViewById(R.id.tv_departName);
        tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
        tv_departName.setText(Constants.DESTINATION);
        tv_deviceId.setText(Constants.DEVICEID);

        titlename.setText(R.string.menu_wdjf);
        // Gives the exit button the same exit path as the back key in onKeyDown;
        // overridePendingTransition is called right after finish so that the slide transition
        // applies to this exit.
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }


    //当月预计积分
    class MonthSalesAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Sends type 4222 with today's date, dashes removed, as both currentdate and startdate.
         * Any exception leaves result as the empty string, which onPostExecute treats like no
         * reply and skips.
         */
        @Override
        protected String doInBackground(String... arg0) {
            String result = "";
            try {
                String url = Constants.URL_Zmd_SalesNumberPridect;
                String date = Tools.getCurrentDate().replace("-", "");
                String arg = "type=" + "4222" + "&mac=" + Constants.MAC + "&zmdcode=" + Constants.DEPARTURE_CODE + "&currentdate=" + date + "&startdate=" + date;
                result = NetHelper.httpStringPost(url, arg);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty reply changes nothing, so tv_month_pridect keeps its earlier text; a
            // reply that is not JSON, or lacks status, data or result, throws JSONException and is
            // only printed.
            if (result != null && !"".equals(result)) {
                try {
                    JSONObject resultJsonObject = new JSONObject(result);
                    if ("success".equals(resultJsonObject.getString("status"))) {

                        // Here data is an object holding a single result field, unlike the other
                        // tasks, whose data is an array.
                        JSONObject jsonObject = resultJsonObject.getJSONObject("data");
                        String result1 = jsonObject.getString("result");
                        tv_month_pridect.setText("当月预计积分：" + result1);
                        tv_month_pridect.setTextColor(getResources().getColor(R.color.dark));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    //当天各轮胎销售数量
    class DaySalesNumberAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Uses the same endpoint and type as the month-to-date task; only startdate differs, set
         * to today so the requested range covers one day. A failed request returns null.
         */
        @Override
        protected String doInBackground(String... arg0) {

            String result = null;
            try {
                String url = Constants.URL_Zmd_SalesNumber;
                String date = Tools.getCurrentDate().replace("-", "");
                String arg = "type=" + "422" + "&mac=" + Constants.MAC + "&zmdcode=" + Constants.DEPARTURE_CODE + "&currentdate=" + date + "&startdate=" + date;
                result = NetHelper.httpStringPost(url, arg);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && !"".equals(result)) {
                try {
                    JSONObject resultJsonObject = new JSONObject(result);
                    if ("success".equals(resultJsonObject.getString("status"))) {

                        // Each pass reads the first element of data, so the three counts always
                        // come from that element; an empty array runs no pass and leaves the
                        // previous text in place.
                        JSONArray resultJsonArray = resultJsonObject.getJSONArray("data");
                        for (int i = 0; i < resultJsonArray.length(); i++) {

                            JSONObject jsonObject = resultJsonArray.getJSONObject(0);

                            // A missing key writes "0" rather than keeping old text, so once a
                            // first element exists all three counters are set.
                            if (jsonObject.has("OENUMBERSDAY")) {
                                String OENUMBERSDAY = jsonObject.getString("OENUMBERSDAY");
                                today_OE.setText(OENUMBERSDAY);
                            } else {
                                today_OE.setText("0");
                            }
                            if (jsonObject.has("XINNUMBERSDAY")) {
                                String XINNUMBERSDAY = jsonObject.getString("XINNUMBERSDAY");
                                today_xin.setText(XINNUMBERSDAY);
                            } else {
                                today_xin.setText("0");
                            }

                            if (jsonObject.has("QUANNUMBERSDAY")) {
                                String QUANNUMBERSDAY = jsonObject.getString("QUANNUMBERSDAY");
                                today_quan.setText(QUANNUMBERSDAY);
                            } else {
                                today_quan.setText("0");
                            }
                        }
                    } else {
                        // A non-success reply is expected to carry a message in data, which is
                        // shown as a toast; of the two sales-count tasks, only this one reports a
                        // failure to the user.
                        showToast(resultJsonObject.getString("data"), 1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    //当月各轮胎销售数量
    class MonthSalesNumberAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Created in onPreExecute on the UI thread and dismissed in onPostExecute, or in the
         * activity's onDestroy if the screen goes first; it is not cancelable, so the user cannot
         * close it while the request runs.
         */
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The activity is passed as the context because the dialog must attach to this
            // screen's window.
            pd = new ProgressDialog(MyPointsActivity.this);
            pd.setMessage("正在更新积分数据，请稍候...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... arg0) {

            String result = null;
            try {
                String url = Constants.URL_Zmd_SalesNumber;
                // startdate keeps all but the last two characters of the compacted date and
                // appends 01. When those two characters are the day, this becomes the first of the
                // month, so the reply covers the first of the month through today; for example, a
                // value ending in 17 becomes the same year and month ending in 01.
                String date = Tools.getCurrentDate().replace("-", "");
                // 起始日期为当月1号
                String arg = "type=" + "422" + "&mac=" + Constants.MAC + "&zmdcode=" + Constants.DEPARTURE_CODE + "&currentdate=" + date + "&startdate=" + date.substring(0, date.length() - 2) + "01";

                result = NetHelper.httpStringPost(url, arg);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(String result) {

            // Dismissed before any check or parsing, so the dialog closes even when the reply is
            // empty or parsing throws.
            pd.dismiss();

            super.onPostExecute(result);
            if (result != null && !"".equals(result)) {
                try {
                    JSONObject resultJsonObject = new JSONObject(result);
                    if ("success".equals(resultJsonObject.getString("status"))) {
                        // The reply has the same shape and the same ...DAY keys as the daily one,
                        // but here they carry month-to-date counts. A non-success status is
                        // ignored without a message and leaves the month fields unchanged.
                        JSONArray resultJsonArray = resultJsonObject.getJSONArray("data");
                        for (int i = 0; i < resultJsonArray.length(); i++) {
                            JSONObject jsonObject = resultJsonArray.getJSONObject(0);

                            if (jsonObject.has("OENUMBERSDAY")) {
                                String OENUMBERSDAY = jsonObject.getString("OENUMBERSDAY");
                                month_OE.setText(OENUMBERSDAY);
                            } else {
                                month_OE.setText("0");
                            }
                            if (jsonObject.has("XINNUMBERSDAY")) {
                                String XINNUMBERSDAY = jsonObject.getString("XINNUMBERSDAY");
                                month_xin.setText(XINNUMBERSDAY);
                            } else {
                                month_xin.setText("0");
                            }

                            if (jsonObject.has("QUANNUMBERSDAY")) {
                                String QUANNUMBERSDAY = jsonObject.getString("QUANNUMBERSDAY");
                                month_quan.setText(QUANNUMBERSDAY);
                            } else {
                                month_quan.setText("0");
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    //异步查询积分总额，上月积分，未使用积分
    class QueryPointsAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Adds nothing beyond the superclass call.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String Result = null;
            try {
                // Only the store code and MAC are sent with type 423; unlike the sales tasks, no
                // date goes with this request.
                String req_str = "type=" + "423" + "&zmdcode=" + Constants.DEPARTURE_CODE + "&mac=" + Constants.MAC;
                Result = NetHelper.httpStringPost(Constants.URL_Zmd_MyPoints, req_str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && !"".equals(result)) {
                try {
                    JSONObject resultJsonObject = new JSONObject(result);
                    if ("success".equals(resultJsonObject.getString("status"))) {
                        JSONArray resultJsonArray = resultJsonObject.getJSONArray("data");
                        // Logs the whole data array at info level.
                        Log.i(TAG, "resultJsonArray-------" + resultJsonArray);

                        for (int i = 0; i < resultJsonArray.length(); i++) {
                            JSONObject jsonObject = resultJsonArray.getJSONObject(0);
                            if (jsonObject.has("POINTSTOTAL")) {
                                String POINTSTOTAL = jsonObject.getString("POINTSTOTAL"); // 积分总额
                                tv_points_currentpoints.setText(POINTSTOTAL);
                            } else {
                                tv_points_currentpoints.setText("0");
                            }
                            // POINTSPASSDATE is read only when POINTSPASS is present, and
                            // getString throws if it is missing. That jumps to the catch, so
                            // POINTSADD is not written either; otherwise, for example, "120" is
                            // shown followed by the expiry text in brackets.
                            if (jsonObject.has("POINTSPASS")) {
                                String POINTSPASS = jsonObject.getString("POINTSPASS"); // 未使用积分
                                String POINTSPASSDATE = jsonObject.getString("POINTSPASSDATE"); //POINTSPASSDATE：过期时间
                                tv_points_unusedpoints.setText(POINTSPASS + "（过期时间为：" + POINTSPASSDATE + ")");
                            } else {
                                tv_points_unusedpoints.setText("0");
                            }

                            if (jsonObject.has("POINTSADD")) {
                                String POINTSADD = jsonObject.getString("POINTSADD"); // 上月新增积分
                                tv_points_lastmonthpoints.setText(POINTSADD);
                            } else {
                                tv_points_lastmonthpoints.setText("0");
                            }
                        }
                    } else {
                        // A non-success status clears the three point fields to empty text rather
                        // than "0", so a failed query shows blanks, which differ from a zero
                        // balance.
                        tv_points_currentpoints.setText("");
                        tv_points_lastmonthpoints.setText("");
                        tv_points_unusedpoints.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        monthSalesNumberTask.cancel(true);
        monthSalesNumberTask.pd.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default back handling does not also run, and
        // the exit button's transition is reused; all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

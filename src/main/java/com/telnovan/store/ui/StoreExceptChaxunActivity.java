/*
 * Queries the server's records for a date range and shows them in a list whose header row scrolls
 * sideways with it. onCreate wires the views, builds the adapter over exceptchaxunList and runs
 * one query at once; the query button runs another. ExceptQueryAsyncTask reads both date fields on
 * the UI thread, posts them to Url.URL_Errors_Query in the background, then clears and refills the
 * shared list before notifying the adapter. The date fields cannot be typed into: tapping one
 * opens a DateTimePickerDialog whose callback keeps the end date from falling before the start
 * date. A touch listener on the header and the list passes every touch to the header's horizontal
 * scroll view.
 */
package com.telnovan.store.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovan.store.R;
import com.telnovan.store.Utils.DateUtil;
import com.telnovan.store.adapter.StoreExceptChaxunAdapter;
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.bean.StoreExceptChaxunBean;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;
import com.telnovan.store.view.DateTimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreExceptChaxunActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built over exceptchaxunList and mHead, so the task only has to change that same list in
     * place and call notifyDataSetChanged.
     */
    private StoreExceptChaxunAdapter storeExceptChaxunAdapter;

    private Button btn_exit, btn_rkcx_chaxun;

    private ListView lv_except_chaxun;

    /**
     * Shared with the adapter for the activity's lifetime; each query result clears and refills
     * this instance rather than replacing it, so the adapter always sees the current rows.
     */
    private List<StoreExceptChaxunBean> exceptchaxunList = new ArrayList<StoreExceptChaxunBean>();

    /**
     * et_except_startdate holds the start of the range and et_except_date the end; both hold
     * yyyy-MM-dd text, because dateTime and the picker callbacks parse and compare that form.
     */
    private EditText et_except_date, et_except_startdate;

    private static String TAG = StoreExceptChaxunActivity.class.getSimpleName();

    private TextView titlename;

    private TextView tv_departName, tv_deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storeexceptchaxun);
        initView();
        btn_exit.setOnClickListener(this);
        btn_rkcx_chaxun.setOnClickListener(this);

        // mHead must be assigned before the adapter is created below, because the adapter receives
        // it as an argument.
        mHead = (RelativeLayout) findViewById(R.id.store_yccx_head);
        mHead.setFocusable(true);
        mHead.setClickable(true);
        mHead.setBackgroundColor(getResources().getColor(R.color.head_bg));
        mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        // Same view as lv_except_chaxun (same id), looked up again so the touch forwarder can be
        // attached to it.
        mListView1 = (ListView) findViewById(R.id.lv_except_chaxun);
        mListView1.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

        storeExceptChaxunAdapter = new StoreExceptChaxunAdapter(this, R.layout.store_item_ycckcx, exceptchaxunList,
                mHead);
        lv_except_chaxun.setAdapter(storeExceptChaxunAdapter);
        // First query runs with both fields at today's date, as set in initView.
        new ExceptQueryAsyncTask().execute();

    }

    private void initView() {
        btn_exit = (Button) this.findViewById(R.id.btn_exit);
        btn_rkcx_chaxun = (Button) this.findViewById(R.id.btn_rkcx_chaxun);
        lv_except_chaxun = (ListView) this.findViewById(R.id.lv_except_chaxun);
        titlename = (TextView) this.findViewById(R.id.titlename);
        titlename.setText(R.string.menu_yccx);
        et_except_date = (EditText) findViewById(R.id.et_except_date);
        // dateTime() parses this text with the pattern yyyy-MM-dd when the picker opens, so the
        // starting value has to follow that pattern.
        et_except_date.setText(DateUtil.getCurrentDate());
        et_except_date.setFocusable(true);
        et_except_date.setFocusableInTouchMode(true);
        et_except_date.requestFocus();
        // TYPE_NULL keeps the soft keyboard closed, so the value changes only through the picker
        // opened by the click listener.
        et_except_date.setInputType(InputType.TYPE_NULL);
        et_except_date.setOnClickListener(new etReqDate());

        et_except_startdate = (EditText) findViewById(R.id.et_except_startdate);
        et_except_startdate.setText(DateUtil.getCurrentDate());
        et_except_startdate.setFocusable(true);
        et_except_startdate.setFocusableInTouchMode(true);
        // Called after the end field's requestFocus, so the start field ends up holding focus.
        et_except_startdate.requestFocus();
        et_except_startdate.setInputType(InputType.TYPE_NULL);
        et_except_startdate.setOnClickListener(new etStartDate());

        tv_departName = (TextView) findViewById(R.id.tv_departName);
        tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
        tv_departName.setText(Url.DESTINATION);
        tv_deviceId.setText(Url.DEVICEID);

    }

    /**
     * Turns yyyy-MM-dd text into epoch milliseconds in the default time zone; the pickers use this
     * as their starting time.
     */
    private Long dateTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        }
        long timeLong = date.getTime();
        return timeLong;
    }

    /**
     * Reverse of dateTime: the picker's milliseconds come back as yyyy-MM-dd, the form the fields
     * and the hyphen-stripping code expect.
     */
    private String getStringDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(time);
        return dateString;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.btn_rkcx_chaxun:
                // Each tap starts a new task; the dates it sends are whatever the fields hold when
                // its onPreExecute runs.
                new ExceptQueryAsyncTask().execute();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The execute() arguments are ignored; the date range is copied from the fields in
     * onPreExecute because views may only be read on the UI thread.
     */
    class ExceptQueryAsyncTask extends AsyncTask<String, Integer, String> {

        ProgressDialog pd;

        String startDateLoc = "", endDateLoc = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(StoreExceptChaxunActivity.this);
            // Removing the hyphens sends the server yyyyMMdd, so yyyy-MM-dd text becomes eight
            // digits.
            startDateLoc = et_except_startdate.getText().toString().replaceAll("-", "");
            endDateLoc = et_except_date.getText().toString().replaceAll("-", "");
            pd.setMessage("正在查询中，请稍候...");
            pd.setCancelable(true);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {
                String url = Url.URL_Errors_Query;
                // Besides the range, the request carries the static MAC, DEPARTURE_CODE and
                // DEVICEID values from Url.
                String params = "type=414&mac=" + Url.MAC + "&zmdcode=" + Url.DEPARTURE_CODE + "&dcode=" + Url.DEVICEID
                        + "&startdate=" + startDateLoc + "&enddate=" + endDateLoc;
                Log.i("test", params);
                result = NetHelper.httpStringPost(url, params);

            } catch (Exception e) {

                Log.e(StoreExceptChaxunActivity.TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
                // Any failure ends as null, which onPostExecute treats the same as an empty reply.
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i(TAG, "abnormal query result=" + result);
            pd.dismiss();
            // Cleared before parsing, so an empty, failed or rejected reply leaves the list empty
            // instead of showing the previous query's rows.
            exceptchaxunList.clear();
            if (!(result == null || "".equals(result))) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    String status = jObject.getString("status");
                    // Any status other than "success" means "data" holds a message string, shown
                    // as a toast instead of rows.
                    if ("success".equals(status)) {
                        JSONArray jsonArray = jObject.getJSONArray("data");
                        // Each element needs all five keys; a missing one throws JSONException,
                        // which ends the loop but keeps the rows already added.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject aData = jsonArray.getJSONObject(i);
                            String matcode = aData.getString("MATRN");
                            String barcode = aData.getString("BARCODE");
                            String time = aData.getString("DATETIME");
                            String zt = aData.getString("STATUS");
                            String qd = aData.getString("DESCR");
                            exceptchaxunList.add(new StoreExceptChaxunBean(matcode, barcode, time, zt, qd));
                        }
                    } else {
                        showToast(jObject.getString("data"), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every path, including empty and failed replies, so the list always redraws
            // after the clear above.
            storeExceptChaxunAdapter.notifyDataSetChanged();
        }

    }

    // 时间选择----
    private class etReqDate implements View.OnClickListener {
        /**
         * Opens the picker at the current end date; the callback writes the chosen day into the
         * end field and, if it falls before the start date, puts the start date back into the end
         * field with a toast.
         */
        public void onClick(View v) {
            final int viewId = v.getId();
            DateTimePickerDialog dialog = new DateTimePickerDialog(StoreExceptChaxunActivity.this,
                    dateTime(et_except_date.getText().toString()));
            dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
                public void OnDateTimeSet(AlertDialog dialog, long date) {
                    String dateString = getStringDate(date);
                    if (viewId == R.id.et_except_date) {
                        et_except_date.setText(dateString);
                        // Both dates become eight-digit yyyyMMdd numbers; because year, month and
                        // day have fixed widths, a later day always gives the larger number.
                        if (Long.valueOf(dateString.replace("-", "")) < Long
                                .valueOf(et_except_startdate.getText().toString().replace("-", ""))) {
                            et_except_date.setText(et_except_startdate.getText().toString());
                            Toast.makeText(StoreExceptChaxunActivity.this, "选择正确的日期！", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            dialog.show();
        }
    }

    private class etStartDate implements View.OnClickListener {
        /**
         * Opens the picker at the current start date; the callback writes the chosen day and, if
         * the end date is now earlier, moves the end date up to match.
         */
        public void onClick(View v) {
            final int viewId = v.getId();
            DateTimePickerDialog dialog = new DateTimePickerDialog(StoreExceptChaxunActivity.this,
                    dateTime(et_except_startdate.getText().toString()));
            dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
                public void OnDateTimeSet(AlertDialog dialog, long date) {
                    String dateString = getStringDate(date);
                    if (viewId == R.id.et_except_startdate) {
                        et_except_startdate.setText(dateString);
                        // End date before the new start date: move the end date up to the start date
                        if (Long.valueOf(et_except_date.getText().toString().replace("-", "")) < Long
                                .valueOf(dateString.replace("-", ""))) {
                            // The start field already holds the new value here, so the end date
                            // becomes exactly the chosen start date.
                            et_except_date.setText(et_except_startdate.getText().toString());
                            Toast.makeText(StoreExceptChaxunActivity.this, "选择正确的日期！", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Header row holding horizontalScrollView1; the adapter gets it too, which ties row scrolling
     * to this header.
     */
    RelativeLayout mHead;

    ListView mListView1;

    /**
     * Attached to both the header and the list, so a horizontal drag on either moves the header's
     * scroll view.
     */
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // 当在列头 和 listView控件上touch时，将这个touch的事件分发给 ScrollView
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead
                    .findViewById(R.id.horizontalScrollView1);
            // Returning false leaves the touch unconsumed, so the header and list still handle it
            // themselves after the scroll view has seen it.
            headSrcrollView.onTouchEvent(event);
            return false;
        }
    }

}

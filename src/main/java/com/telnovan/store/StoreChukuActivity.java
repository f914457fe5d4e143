/*
 * Runs a barcode scanning screen that checks the device's saved location against the store's
 * configured position before scanning is allowed, then posts each accepted barcode to the server.
 * A customer has to be looked up first through the add-client button. QueryCustomersAsyncTask
 * fills the customer fields and records the customer ID, and ChukuSaveAsyncTask later sends that
 * ID with every barcode. The barcode TextWatcher shares state through tmflag, barcode and
 * judgebarList across its callbacks: beforeTextChanged gates the edit, onTextChanged classifies
 * it, and afterTextChanged acts on that classification. onResume prepares the sound and vibrator
 * used when the same barcode is scanned twice in a row.
 */
package com.telnovan.store;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovan.store.common.Constants;
import com.telnovan.store.common.NetHelper;
import com.telnovan.store.common.Tools;
import com.telnovan.store.view.AddClientDialog;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreChukuActivity extends BaseActivity implements View.OnClickListener {
    public static String TAG = StoreChukuActivity.class.getName();
    String error_code = "167";//获取位置的返回码

    /**
     * The telephone field's trimmed length must be exactly 11 for the barcode watcher to keep
     * working. These four fields are filled by QueryCustomersAsyncTask and read back when
     * AddClientDialog is opened.
     */
    private EditText tv_customer_telephone, tv_customer_carnumber, tv_customer_name, tv_customer_cartype;
    /**
     * Static, so the coordinates are shared by every instance of the activity. onCreate and
     * beforeTextChanged both reload them from the location preferences before computing a
     * distance.
     */
    private static double lng = 0.0;
    private static double lat = 0.0;
    /**
     * Holds the most recent computed distance. It is reset to 0.1 when the store position is
     * unset.
     */
    private static double distance = 0.1;
    private TextView titlename, tv_deviceId, tv_departName;
    private Button btn_exit, btn_chuku_wtfk, btn_chuku_scan, btn_chuku_addclient;
    private EditText tv_chuku_barcode;//条码
    private TextView tv_chuku_guige;//规格
    private TextView tv_chuku_ckrq;//日期
    private TextView tv_chuku_ztms;//状态描述
    private TextView tv_chuku_zt;//状态
    private TextView chuku_barcode; // 本地条码

    /**
     * Kept as text and parsed with Double.valueOf only at the comparison. onCreate replaces the
     * default with the MAXDISTANCE preference.
     */
    private static String maxdistance = "2000";//最大有效距离

    /**
     * Both are created in onResume and used only by the repeated-barcode branch of onTextChanged.
     */
    private Vibrator mVibrator;
    private MediaPlayer mediaPlayer;

    /**
     * The "#" pattern prints no decimals, so a distance of 2345.67 is shown as "2346" in the
     * out-of-range alert.
     */
    DecimalFormat df = new DecimalFormat("#");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The error_code read here is sent unchanged as errorcode with every save request.
        SharedPreferences locaPreferences = getSharedPreferences("location", Context.MODE_PRIVATE);
        lng = Double.valueOf(locaPreferences.getString("lng", "0"));
        lat = Double.valueOf(locaPreferences.getString("lat", "0"));
        error_code = locaPreferences.getString("error_code", "167");

        SharedPreferences infoPreferences = getSharedPreferences("basicInfo", Context.MODE_PRIVATE);
        String slat = infoPreferences.getString("LATITUDE", "0");
        String slng = infoPreferences.getString("LONGITUDE", "0");
        maxdistance = infoPreferences.getString("MAXDISTANCE", "2000");

        // The layout must be set and initView run before the range check, because both branches
        // below use the buttons and the barcode field.
        setContentView(R.layout.activity_storechuku);
        initView();
        double flat;
        double flng;
        // A store latitude stored as the literal text "null" counts as unset and takes the else
        // branch. Only slat is tested; slng is parsed without its own check.
        if (slat != null && !"null".equals(slat)) {
            flat = Double.parseDouble(slat);
            flng = Double.parseDouble(slng);
            distance = Tools.getDistance(flat, flng, lat, lng);
            // Example: if getDistance returns 2345.67 and MAXDISTANCE is "2000", this branch runs
            // and the alert shows "2346".
            if (distance > Double.valueOf(maxdistance)) {
                new AlertDialog.Builder(this)
                        .setTitle("超出范围，请在店铺所在地操作:")
                        .setMessage(df.format(distance))
                        .setPositiveButton("确定", null).show();
                // In this branch the barcode watcher is never attached, so typed or scanned text
                // is never sent. Only feedback and exit get listeners here.
                btn_chuku_scan.setClickable(false);
                btn_chuku_wtfk.setOnClickListener(this);
                btn_exit.setOnClickListener(this);
            } else {
                // Seeds judgebarList with a placeholder so that get(0) in onTextChanged has an
                // element before the first real scan.
                judgebarList.add("-");
                tv_chuku_barcode.requestFocus();
                // Returning false lets the EditText still handle the touch and take focus while
                // the soft keyboard is kept hidden.
                tv_chuku_barcode.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        return false;
                    }
                });
                tv_chuku_barcode.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        s = s.toString().replaceAll("\n", "");
                        s = s.toString().replaceAll("\r", "");
                        s = s.toString().trim();
                        // tmflag records the kind of change: 1 means old and new text are both
                        // non-empty, 2 means the field was emptied, 3 means a new code, 4 means a
                        // repeat, and 0 means both are empty.
                        if ((barcode.length() > 0) && (s.toString().trim().length() > 0)) {
                            tmflag = 1;
                        } else if (barcode.length() > 0 && s.toString().trim().length() == 0) {
                            tmflag = 2;
                            barcode = "";
                        } else if (barcode.length() == 0 && s.toString().trim().length() > 0) {

                            // Compares against the last sent code. Example: after "123456789" is
                            // sent and cleared, scanning "123456789" again lands here and is
                            // rejected with sound, vibration and a toast.
                            if (s.equals(judgebarList.get(0))) {
                                mediaPlayer.start();
                                mVibrator.vibrate(new long[]{
                                        500, 200, 500, 200, 500, 200
                                }, -1);// 重复震动
                                //震动第一个参数是设置震动时间(long[]
                                // pattern)，第二个是设置重复次数(-1为不重复，0为一直震动... ...)
                                showToast("与上条条码重复",0);
                                // afterTextChanged then empties the field. That re-enters this
                                // method with both texts empty, which sets tmflag to 0.
                                tmflag = 4;
                            } else {
                                tmflag = 3;
                                barcode = s.toString();
                            }
                        } else {
                            tmflag = 0;
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                        // The device location is reloaded on every edit, so a position update
                        // after onCreate still takes effect.
                        SharedPreferences sp = getSharedPreferences("location", Context.MODE_PRIVATE);
                        lng = Double.valueOf(sp.getString("lng", "0"));
                        lat = Double.valueOf(sp.getString("lat", "0"));

                        // This check uses the coordinates from mACache and Constants.MAXDISTANCE,
                        // not the basicInfo values used in onCreate.
                        distance = Tools.getDistance(Double.parseDouble(mACache.getAsString("latitude")),
                                Double.parseDouble(mACache.getAsString("longitude")), lat, lng);
                        if (distance > Double.valueOf(Constants.MAXDISTANCE)) {
                            // Once removed, this watcher stays detached for the rest of the
                            // activity, so no later edits are classified or sent.
                            tv_chuku_barcode.removeTextChangedListener(this);
                            new AlertDialog.Builder(StoreChukuActivity.this)
                                    .setTitle("超出范围，请在店铺所在地操作:")
                                    .setMessage("" + distance)
                                    .setPositiveButton("OK", null).show();
                        }
                        // This also runs when clearData empties the field, so the customer phone
                        // is checked on every edit.
                        int start_telephone = tv_customer_telephone.getText().toString().trim().length();
                        if (start_telephone != 11) {
                            tv_chuku_barcode.removeTextChangedListener(this);
                            // Kept so that a successful customer lookup attaches it again.
                            detachedWatcher = this;
                            showToast("请先确定客户再扫描！",1);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Acts only on non-empty text. The empty text produced by clearData or by
                        // a duplicate reset falls through without doing anything.
                        String cs = s.toString().trim();
                        if (!"".equals(cs)) {
                            if (cs.startsWith("\n")) {
                                cs = cs.replaceAll("\n", "");
                            }
                            if (!isOnline()) {
                                showToast("网络异常，请稍后再试！",1);
                                // clearData empties the field, which re-enters the watcher and
                                // resets barcode so the next scan is handled as new.
                                clearData();
                            } else {
                                if (tmflag == 3) {
                                    saoma(cs);
                                } else if (tmflag == 4) {
                                    tv_chuku_barcode.setText("");
                                }
                            }
                        }
                    }

                    // Shows the cleaned code in chuku_barcode, then decides whether to send it or
                    // report it as invalid.
                    private void saoma(String cs) {
                        cs = cs.replaceAll("\n", "");
                        cs = cs.replaceAll("\r", "");
                        cs = cs.trim();
                        chuku_barcode.setText(cs);
                        // Only codes of length 9 or 10 are sent. Example: "12345678" (8
                        // characters) and "12345678901" (11 characters) both take the invalid
                        // branch.
                        if (cs.length() <= 10 && cs.length() > 8) {
                            // The list only ever holds one entry, the most recently sent code, so a
                            // code dropped offline can be scanned again.
                            judgebarList.clear();
                            judgebarList.add(cs);
                            // execute runs onPreExecute synchronously on this thread, so the task
                            // captures the field's text before clearData empties it on the next
                            // line.
                            new ChukuSaveAsyncTask()
                                    .execute();
                            clearData();
                        } else {
                            showToast("条码异常！",1);
                            clearData();
                            tv_chuku_guige.setText("");//规格
                            tv_chuku_ckrq.setText("");//日期
                            tv_chuku_zt.setText("");//状态
                            tv_chuku_ztms.setText("条码异常！");//状态描述
                        }
                    }

                });
            }
        } else {
            // No store position means scanning is never enabled. distance is reset to its initial
            // 0.1.
            Toast.makeText(this, "专卖店位置信息未设置，请联系管理员！", Toast.LENGTH_LONG).show();
            btn_chuku_scan.setClickable(false);
            btn_chuku_wtfk.setOnClickListener(this);
            btn_exit.setOnClickListener(this);
            distance = 0.1;

        }
    }

    /**
     * Static, so its value is shared across instances. It is written by onTextChanged and read by
     * afterTextChanged for the same edit.
     */
    private static int tmflag = 0;
    /**
     * Holds the accepted code while it is still in the field. It is cleared once the field is
     * emptied.
     */
    private String barcode = "";
    private List<String> judgebarList = new ArrayList<String>();
    /**
     * The barcode watcher while it is detached for want of a customer; null otherwise.
     */
    private TextWatcher detachedWatcher;

    /**
     * Setting empty text triggers the barcode watcher again. Focus then returns to the barcode
     * field for the next scan.
     */
    public void clearData() {
        tv_chuku_barcode.setText("");
        tv_chuku_barcode.setFocusable(true);
        tv_chuku_barcode.setFocusableInTouchMode(true);
        tv_chuku_barcode.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume so that the vibrator and player exist before any scan can reach the
        // repeated-barcode branch.
        mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        AssetFileDescriptor fileDescriptor = null;
        try {
            // If the asset can't be opened, fileDescriptor stays null. setDataSource then throws,
            // and the catch below absorbs the exception.
            fileDescriptor = this.getResources().getAssets().openFd("music.mp3");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A new player is created on every resume, so isPlaying is false right after construction.
        mediaPlayer = new MediaPlayer();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.reset();
        }
        try {
            // prepare is synchronous, so the sound is ready for mediaPlayer.start() once this
            // returns without error.
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume creates a new player, so this one is released here.
        mediaPlayer.release();
    }


    /**
     * Binds all views and wires exit, feedback and add-client. The scan button gets no listener
     * here.
     */
    private void initView() {
        tv_chuku_barcode = (EditText) findViewById(R.id.tv_chuku_barcode);
        tv_chuku_guige = (TextView) findViewById(R.id.tv_chuku_guige);
        tv_chuku_ckrq = (TextView) findViewById(R.id.tv_chuku_ckrq);
        tv_chuku_ztms = (TextView) findViewById(R.id.tv_chuku_ztms);
        tv_chuku_zt = (TextView) findViewById(R.id.tv_chuku_zt);

        tv_customer_telephone = (EditText) findViewById(R.id.tv_customer_telephone);
        tv_customer_carnumber = (EditText) findViewById(R.id.tv_customer_carnumber);
        tv_customer_name = (EditText) findViewById(R.id.tv_customer_name);
        tv_customer_cartype = (EditText) findViewById(R.id.tv_customer_cartype);


        btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_chuku_wtfk = (Button) findViewById(R.id.btn_chuku_wtfk);
        btn_chuku_scan = (Button) findViewById(R.id.btn_chuku_scan);
        btn_chuku_addclient = (Button) findViewById(R.id.btn_chuku_addclient);

        titlename = (TextView) findViewById(R.id.titlename);
        titlename.setText(R.string.menu_xiaoshou);
        tv_departName = (TextView) findViewById(R.id.tv_departName);
        tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
        chuku_barcode = (TextView) findViewById(R.id.chuku_barcode);
        // The header shows values held in Constants, which are set elsewhere before this screen
        // opens.
        tv_departName.setText(Constants.DESTINATION);
        tv_deviceId.setText(Constants.DEVICEID);
        btn_exit.setOnClickListener(this);
        btn_chuku_wtfk.setOnClickListener(this);
        btn_chuku_addclient.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                // overridePendingTransition is called right after finish so that the closing
                // animation applies to this exit.
                this.finish();
                // 关闭窗体动画显示
                this.overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_to_right);
                break;
            case R.id.btn_chuku_wtfk:
                startActivity(new Intent(this, AddQuestionActivity.class));
                this.overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
                break;
            case R.id.btn_chuku_addclient:
                String tel = tv_customer_telephone.getText().toString().trim();
                String carnumber = tv_customer_carnumber.getText().toString().trim();
                String kname = tv_customer_name.getText().toString().trim();
                String carType = tv_customer_cartype.getText().toString().trim();
                // Input is rejected only when all three checks fail together. Example: tel
                // "1380013", carnumber "" and name "AB" still passes, because the name has 2
                // characters.
                if (tel.length() < 11 && carnumber.length() < 6 && kname.length() < 2) {
                    showToast("请输入正确的客户信息！！",1);
                } else {
                    // carType is passed as the fourth argument, but doInBackground only puts the
                    // first three into the query.
                    new QueryCustomersAsyncTask().execute(tel, carnumber, kname, carType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the customer on the server. On a hit it fills the customer fields and the customer
     * ID; otherwise it opens AddClientDialog.
     */
    class QueryCustomersAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                String param = "type=407"
                        + "&mac=" + mACache.getAsString("MAC")
                        + "&zmdcode=" + Constants.DEPARTURE_CODE
                        + "&customerphone=" + URLEncoder.encode(params[0], "UTF-8")
                        + "&carnumber=" + URLEncoder.encode(params[1], "UTF-8")
                        + "&customername=" + URLEncoder.encode(params[2], "UTF-8");
                // Any exception leaves result empty, which onPostExecute reports as a server
                // failure.
                result = NetHelper.httpStringPost(Constants.URL_Customer_Query
                        , param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && !"".equals(result)) {
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    if ("success".equals(json.optString("status"))) {
                        JSONArray jsonArry = json.getJSONArray("data");
                        int length = jsonArry.length();
                        // Each record overwrites the same fields, so with several matches the last
                        // record's values remain.
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObjData = jsonArry.getJSONObject(i);
                            if (jsonObjData.has("TEL")) {
                                String tel = jsonObjData.optString("TEL");
                                tv_customer_telephone.setText(tel);
                            }
                            if (jsonObjData.has("NAME")) {
                                tv_customer_name.setText(jsonObjData.optString("NAME"));
                            }
                            if (jsonObjData.has("CARTYPE")) {
                                tv_customer_cartype.setText(jsonObjData.optString("CARTYPE"));
                            }
                            if (jsonObjData.has("CARNUMBER")) {
                                tv_customer_carnumber.setText(jsonObjData.optString("CARNUMBER"));
                            }
                            if (jsonObjData.has("ID")) {
                                // The ID is kept both in Constants, where ChukuSaveAsyncTask reads
                                // it as customerid, and in the cache under "customerID".
                                Constants.CUSTOMERID = jsonObjData.optString("ID");
                                mACache.put("customerID", jsonObjData.optString("ID"));
                            }

                        }
                        // Focus moves to the barcode field so the next scan goes straight into it.
                        tv_customer_telephone.clearFocus();
                        tv_customer_name.clearFocus();
                        tv_customer_cartype.clearFocus();
                        tv_customer_carnumber.clearFocus();
                        tv_chuku_barcode.requestFocus();
                        // A watcher detached because no customer was set is attached again, after
                        // the scan it ignored is cleared from the field.
                        if (detachedWatcher != null) {
                            tv_chuku_barcode.setText("");
                            tv_chuku_barcode.addTextChangedListener(detachedWatcher);
                            detachedWatcher = null;
                        }
                    } else {
                        // A non-success status shows the server's data text. The dialog is then
                        // prefilled with whatever the customer fields currently hold.
                        showToast(json.optString("data"),1);
                        AddClientDialog myDia = new AddClientDialog(
                                StoreChukuActivity.this,Constants.DEPARTURE_CODE,
                                new AddClientDialog.OnCustomDialogListener() {
                                    @Override
                                    public void back(String result) {
                                        System.out.println(result);
                                    }
                                }
                                , tv_customer_telephone.getText().toString().trim()
                                , tv_customer_carnumber.getText().toString().trim()
                                , tv_customer_cartype.getText().toString().trim()
                                , tv_customer_name.getText().toString().trim());
                        myDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        myDia.show();
                        // The flag is cleared after show so that the dialog window can interact
                        // with the input method.
                        myDia.getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                showToast("访问服务器失败！",1);
            }
        }
    }

    /**
     * Posts one barcode together with the current store, device and customer IDs, then shows the
     * server's returned details in the four result views.
     */
    class ChukuSaveAsyncTask extends AsyncTask<String, Integer, String> {

        ProgressDialog pd = null;
        String barcodeLoc = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs synchronously inside execute(), so barcodeLoc captures the field's text before
            // saoma clears it.
            this.pd = new ProgressDialog(StoreChukuActivity.this);
            barcodeLoc = tv_chuku_barcode.getText().toString();
            pd.setMessage("正在保存中，请稍候...");
            pd.setCancelable(true);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                // params is unused. All values come from Constants, the captured barcodeLoc and
                // error_code.
                String str_param = "type=406"
                        + "&mac=" + Constants.MAC
                        + "&zmdcode=" + Constants.DEPARTURE_CODE
                        + "&dcode=" + Constants.DEVICEID
                        + "&customerid=" + Constants.CUSTOMERID
                        + "&barcode=" + barcodeLoc.trim()
                        + "&scantype=3"
                        + "&scanmode=2"
                        + "&errorcode=" + error_code;
                result = NetHelper
                        .httpStringPost(Constants.URL_Chuku_Barcode, str_param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before any parsing, so it closes on success, failure and
            // JSON errors alike.
            pd.dismiss();
            if (result != null && !"".equals(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("success".equals(json.optString("status"))) {
                        JSONObject jinfo = json.getJSONObject("data");

                        // Keys that are missing leave the previous scan's values in their views.
                        if (jinfo.has("time")) {
                            tv_chuku_ckrq.setText(jinfo.optString("time"));
                        }
                        if (jinfo.has("guige")) {
                            tv_chuku_guige.setText(jinfo.optString("guige"));
                        }
                        if (jinfo.has("ztcode")) {
                            tv_chuku_zt.setText(jinfo.optString("ztcode"));
                        }
                        if (jinfo.has("ztms")) {
                            tv_chuku_ztms.setText(jinfo.optString("ztms"));
                        }
                    } else {
                        // On a non-success status the server's data text is shown, and the result
                        // views keep their earlier contents.
                        showToast(json.optString("data"),1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToast("访问服务器失败！",1);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here with the same slide animation used by the exit button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            return true;
        } else if (keyCode == 139) {
            tv_chuku_barcode.requestFocus();
        }
        // Every key except back is logged under the "TEST" tag.
        Log.i("TEST", keyCode + "");
        return super.onKeyDown(keyCode, event);
    }

}

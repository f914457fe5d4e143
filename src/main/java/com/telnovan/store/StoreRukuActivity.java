/*
 * Runs a stock-in (入库) screen where barcodes typed into one input field are checked and uploaded
 * one at a time. At startup it reads the current fix from the "location" preferences and the store
 * position from "basicInfo". It then decides from GPS/network state and distance to the store
 * whether scanning may go on. The TextWatcher's onTextChanged sorts every edit into tmflag,
 * remembering the accepted code in barcode; judgebarList holds the last code sent.
 * afterTextChanged reads tmflag and, for a fresh code, starts RukuSaveAsyncTask, which posts the
 * code with location data and shows the server's answer in four text views. onResume prepares the
 * vibrator and player used to warn about a repeated scan.
 */
package com.telnovan.store;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovan.store.common.Constants;
import com.telnovan.store.common.NetHelper;
import com.telnovan.store.common.Tools;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 韩泰专卖店小程序 入库界面
 */

public class StoreRukuActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = StoreRukuActivity.class.getSimpleName();

    /**
     * Replaced in onCreate by the "error_code" value from the "location" preferences, falling back
     * to the same default, and sent unchanged as the errorcode parameter of every upload.
     */
    String error_code = "167";//正常值

    // 定位相关的信息
    private static double lng = 0.0;// 经度
    /**
     * Static, so the last loaded fix outlives this activity instance; a value of 0.0 in either
     * coordinate means no fix, and the distance check is then skipped everywhere.
     */
    private static double lat = 0.0;// 纬度
    /**
     * Result of the last Tools.getDistance call, compared against Constants.MAXDISTANCE.
     */
    private static double distance = 0.1;

    // 条码输入状态：1 已有条码又有输入，2 清空，3 新条码，4 与上条重复
    private static int tmflag = 0;

    private Button btn_ruku_wtfk, btn_exit, btn_ruku_scan;
    private EditText tv_ruku_barcode;
    private TextView tv_ruku_guige, et_barcode;
    private TextView tv_ruku_ckrq;
    private TextView tv_ruku_zt;
    private TextView tv_ruku_ztcode;
    private TextView tv_departName;
    private TextView tv_deviceId;

    /**
     * Holds the code most recently accepted by onTextChanged; it is non-empty while that code sits
     * in the field and is reset to "" when the field is cleared.
     */
    private String barcode = "";
    /**
     * Always holds exactly one entry, the last code sent, and is compared with each new input to
     * reject an immediate repeat.
     */
    private List<String> judgebarList = new ArrayList<String>();

    private MediaPlayer mediaPlayer;
    private Vibrator mVibrator;
    /**
     * The "#" pattern prints the distance as a whole number, e.g. 1234.6 is shown as "1235".
     */
    DecimalFormat df = new DecimalFormat("#");//这样格式化没有小数点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storeruku);

        // Must run before the listener calls and the checks below, because they use the views it
        // looks up.
        initView();
        btn_ruku_wtfk.setOnClickListener(this);
        btn_exit.setOnClickListener(this);

        //监听的位置信息
        SharedPreferences preferences = getSharedPreferences("location", Context.MODE_PRIVATE);
        // Coordinates are stored as strings and parsed here; the "0" defaults leave lat and lng at
        // 0.0, so the range check further down is skipped.
        lng = Double.valueOf(preferences.getString("lng", "0"));
        lat = Double.valueOf(preferences.getString("lat", "0"));
        error_code = preferences.getString("error_code", "167");

        SharedPreferences preferences2 = getSharedPreferences("basicInfo", Context.MODE_PRIVATE);
        // The store's configured position; here it is only tested for presence, and the upload
        // later sends it as storelocation.
        String latitude = preferences2.getString("LATITUDE", null);
        String longitude = preferences2.getString("LONGITUDE", null);

        // On each early return below, the scan button never gets this activity as its click
        // listener.
        if (!isOpenGPSNet(StoreRukuActivity.this)) {//判断网络
            Toast.makeText(LocationApplication.applicationContext, "应用需要打开GPS和数据网络！！", Toast.LENGTH_LONG).show();
            new AlertDialog.Builder(StoreRukuActivity.this).setTitle("警告:").setMessage("应用需要打开GPS和数据网络！！").setPositiveButton("确定", null).show();
            btn_ruku_scan.setClickable(false);
            return;
        }
        // Both a real null and the literal text "null" count as an unset store position.
        if (latitude == null || "null".equals(latitude) || longitude == null || "null".equalsIgnoreCase(longitude)) {
            Toast.makeText(StoreRukuActivity.this, "专卖店位置信息未设置，请联系管理员！", Toast.LENGTH_LONG).show();
            btn_ruku_scan.setClickable(false);
            distance = 0.1;
            return;
        }
        //不为0
        if (lat != 0.0 && lng != 0.0) {
            // Compares the cached store coordinates in mACache with the current fix; when the
            // result exceeds MAXDISTANCE, the dialog shows it rounded by df and scanning stays
            // disabled.
            distance = Tools.getDistance(Double.parseDouble(mACache.getAsString("latitude")), Double.parseDouble(mACache.getAsString("longitude")), lat, lng);
            if (distance > Double.valueOf(Constants.MAXDISTANCE)) {
                new AlertDialog.Builder(StoreRukuActivity.this).setTitle("超出范围，请在店铺所在地操作:").setMessage(df.format(distance)).setPositiveButton("确定", null).show();
                btn_ruku_scan.setEnabled(false);
                btn_ruku_scan.setClickable(false);
                return;
            } else {
                btn_ruku_scan.setEnabled(true);
                btn_ruku_scan.setOnClickListener(this);
            }
        } else {
            // Without a fix, scanning is allowed and no distance check is made.
            btn_ruku_scan.setEnabled(true);
            btn_ruku_scan.setClickable(true);
            btn_ruku_scan.setOnClickListener(this);
        }
    }

    private void initView() {
        btn_ruku_wtfk = (Button) findViewById(R.id.btn_ruku_wtfk);
        btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_ruku_scan = (Button) findViewById(R.id.btn_ruku_scan);

        tv_ruku_guige = (TextView) findViewById(R.id.tv_ruku_guige);
        tv_ruku_barcode = (EditText) findViewById(R.id.tv_ruku_barcode);
        tv_ruku_ckrq = (TextView) findViewById(R.id.tv_ruku_ckrq);
        tv_ruku_zt = (TextView) findViewById(R.id.tv_ruku_zt);
        tv_ruku_ztcode = (TextView) findViewById(R.id.tv_ruku_ztcode);

        tv_departName = (TextView) findViewById(R.id.tv_departName);
        tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);

        TextView titlename = (TextView) findViewById(R.id.titlename);
        et_barcode = (TextView) findViewById(R.id.et_barcode);
        // 设置目的地
        tv_departName.setText(Constants.DESTINATION);
        tv_deviceId.setText(Constants.DEVICEID);

        // The scan button is hidden, so codes enter only through tv_ruku_barcode.
        btn_ruku_scan.setVisibility(View.GONE);

        titlename.setText(getResources().getString(R.string.menu_ruku));

        // Seeds the repeat check so the very first code can be compared with something; any real
        // code differs from "_".
        judgebarList.add("_");

        tv_ruku_barcode.requestFocus();
        //触摸输入框时隐藏软键盘
        tv_ruku_barcode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning false lets the EditText still handle the touch for focus and cursor,
                // while the soft keyboard stays hidden.
                return false;
            }
        });

        // This is the only place the watcher is attached, so once the checks below remove it,
        // input is ignored for the rest of this activity instance.
        tv_ruku_barcode.addTextChangedListener(textWatcher);
    }

    //文本监听
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Line breaks are stripped before the classification, so a code ending in a newline
            // compares equal to the same code without one.
            String str = s.toString().replaceAll("\n", "").replaceAll("\r", "").trim();
            // Trace: the field is empty, barcode is "" and "A12345678" is inserted, giving tmflag
            // 3 and barcode set to it; saoma sets judgebarList to it when it sends it. clearData's
            // setText("") then gives tmflag 2 and barcode "". Inserting "A12345678" again matches
            // judgebarList and gives tmflag 4.
            if (barcode.length() > 0 && str.length() > 0) {
                tmflag = 1;
            } else if (barcode.length() > 0 && str.length() == 0) {
                tmflag = 2;
                barcode = "";
            } else if (barcode.length() == 0 && str.length() > 0) {
                if (str.equals(judgebarList.get(0))) {// 与上一条条码重复,重复不保存
                    mediaPlayer.start();
                    // Waits 500 ms, then vibrates 200 ms three times with 500 ms gaps; -1 means
                    // the pattern does not repeat.
                    mVibrator.vibrate(new long[]{500, 200, 500, 200, 500, 200}, -1);
                    showToast("与上条条码重复！！", 0);
                    tmflag = 4;
                    // Clears the field from inside this callback, so the watcher runs again for
                    // the empty text before this call returns.
                    clearData();
                } else {
                    tmflag = 3;
                    barcode = str;
                }
            } else {
                // Reached when both the stored code and the new text are empty.
                tmflag = 0;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // A failed check removes this watcher, so later edits are never classified or
            // uploaded.
            if (!isOpenGPSNet(StoreRukuActivity.this)) {//判断网络
                Toast.makeText(LocationApplication.applicationContext, "应用需要打开GPS和数据网络！！", Toast.LENGTH_LONG).show();
                new AlertDialog.Builder(StoreRukuActivity.this).setTitle("警告:").setMessage("应用需要打开GPS和数据网络！！").setPositiveButton("确定", null).show();
                btn_ruku_scan.setEnabled(false);
                btn_ruku_scan.setClickable(false);
                tv_ruku_barcode.removeTextChangedListener(this);
                return;
            }
            //不为0
            if (lat != 0.0 && lng != 0.0) {
                SharedPreferences preferences = getSharedPreferences("location", Context.MODE_PRIVATE);
                lng = Double.valueOf(preferences.getString("lng", "0"));
                lat = Double.valueOf(preferences.getString("lat", "0"));

                distance = Tools.getDistance(Double.parseDouble(mACache.getAsString("latitude")), Double.parseDouble(mACache.getAsString("longitude")), lat, lng);
                if (distance > Double.valueOf(Constants.MAXDISTANCE)) {//不在实际的位置距离
                    // Out of range, the watcher detaches itself without a dialog; the dialog is
                    // shown only from onCreate and onKeyDown.
                    tv_ruku_barcode.removeTextChangedListener(this);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String txt = s.toString().trim();
            if (TextUtils.isEmpty(txt)) return;

            // If isOnline() reports no connection, the field is cleared and nothing is uploaded.
            if (!isOnline()) {
                showToast("网络异常，请稍后再试！", 1);
                clearData();
                return;
            }

            // Only tmflag 3, a fresh non-repeated code, is uploaded; tmflag 4 just empties the
            // field.
            if (tmflag == 3) {
                saoma(txt);
            } else if (tmflag == 4) {
                tv_ruku_barcode.setText("");
            }
        }

        private void saoma(String text) {
            String str = text.replaceAll("\n", "").replaceAll("\r", "").trim();
            et_barcode.setText(str);

            // Accepts only codes of 9 or 10 characters after stripping, e.g. "1234567890" passes,
            // while "12345678" takes the 条码异常 branch.
            if (str.length() > 8 && str.length() <= 10) {
                if (!isOpenGPSNet(StoreRukuActivity.this)) {//判断网络
                    Toast.makeText(LocationApplication.applicationContext, "应用需要打开GPS和数据网络！！", Toast.LENGTH_LONG).show();
                    new AlertDialog.Builder(StoreRukuActivity.this).setTitle("警告:").setMessage("应用需要打开GPS和数据网络！！").setPositiveButton("确定", null).show();
                    return;
                }

                // Recorded as the last code only now that it is sent, so a code dropped offline
                // can be scanned again.
                judgebarList.clear();
                judgebarList.add(str);
                // execute must come before clearData, because onPreExecute runs at once on this
                // thread and reads the code from the field that clearData empties.
                new RukuSaveAsyncTask().execute();
                clearData();
            } else { // 条码异常
                showToast("条码异常！！", 1);
                clearData();
                tv_ruku_guige.setText("");
                tv_ruku_ckrq.setText("");
                tv_ruku_ztcode.setText("");
                tv_ruku_zt.setText("条码异常！！");
            }
        }
    };

    public void clearData() {
        // setText("") re-enters the watcher, which resets barcode but keeps judgebarList, so the
        // next identical scan is still caught as a repeat.
        tv_ruku_barcode.setText("");
        tv_ruku_barcode.setFocusable(true);
        tv_ruku_barcode.setFocusableInTouchMode(true);
        tv_ruku_barcode.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //这里获得震动服务的句柄
        mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
        //读取音频文件 assets/music.mp3
        AssetFileDescriptor fd = null;
        try {
            fd = this.getResources().getAssets().openFd("music.mp3");
        } catch (IOException e) {
            e.printStackTrace();
        }
        //为播放器设置音源和相关属性
        mediaPlayer = new MediaPlayer();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume creates a new player, so this one is released here.
        mediaPlayer.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The feedback button slides AddQuestionActivity in from the right; exit finishes with
            // the reverse animation, the same as the back key.
            case R.id.btn_ruku_wtfk:
                startActivity(new Intent(this, AddQuestionActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.btn_exit:
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
        }
    }

    //为实体返回键的监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the screen with no location checks.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //只执行 销毁方法
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            return true;
        }

        // Every other key repeats the GPS/network and distance checks; a failure consumes the key
        // and detaches the watcher, so input stops being processed.
        if (!isOpenGPSNet(StoreRukuActivity.this)) {//判断网络
            Toast.makeText(LocationApplication.applicationContext, "应用需要打开GPS和数据网络！！", Toast.LENGTH_LONG).show();
            new AlertDialog.Builder(StoreRukuActivity.this).setTitle("警告:").setMessage("应用需要打开GPS和数据网络！！").setPositiveButton("确定", null).show();
            tv_ruku_barcode.removeTextChangedListener(textWatcher);
            return true;
        }
        //start --定位
        if (lat != 0.0 && lng != 0.0) {//不为0
            SharedPreferences preferences = getSharedPreferences("location", Context.MODE_PRIVATE);
            lng = Double.valueOf(preferences.getString("lng", "0"));
            lat = Double.valueOf(preferences.getString("lat", "0"));

            distance = Tools.getDistance(Double.parseDouble(mACache.getAsString("latitude")), Double.parseDouble(mACache.getAsString("longitude")), lat, lng);
            if (distance > Double.valueOf(Constants.MAXDISTANCE)) {//不在实际的位置距离
                new AlertDialog.Builder(StoreRukuActivity.this).setTitle("超出范围，请在店铺所在地操作:").setMessage(df.format(distance)).setPositiveButton("确定", null).show();
                tv_ruku_barcode.removeTextChangedListener(textWatcher);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * onPreExecute captures the code on the UI thread, doInBackground posts it, and onPostExecute
     * fills the result views or a failure message.
     */
    class RukuSaveAsyncTask extends AsyncTask<String, Integer, String> {
        ProgressDialog pd;
        String barcodeLoc = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(StoreRukuActivity.this);//第一个参数this，表示当前的环境，正在执行的环境
            // Read here, before saoma's clearData empties the field, so the upload gets the code
            // that was scanned.
            barcodeLoc = tv_ruku_barcode.getText().toString();
            pd.setMessage("正在入库保存中，请稍候...");
            pd.setCancelable(true);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            SharedPreferences preferences2 = getSharedPreferences("basicInfo", Context.MODE_PRIVATE);
            // Read again off the UI thread; the position is sent as "longitude,latitude",
            // longitude first, next to the current fix held in lng and lat.
            String latitude = preferences2.getString("LATITUDE", null);
            String longitude = preferences2.getString("LONGITUDE", null);
            String responseResult = null;

            try {
                // lng and lat are the static current fix, error_code is the value loaded in
                // onCreate, and the code is trimmed once more before sending.
                String param = "type=403&mac=" + Constants.MAC + "&zmdcode=" + Constants.DEPARTURE_CODE +
                        "&dcode=" + Constants.DEVICEID + "&storelocation=" + longitude + "," + latitude +
                        "&longitude=" + lng + "&latitude=" + lat + "&barcode=" + barcodeLoc.trim() +
                        "&scantype=3&scanmode=2&errorcode=" + error_code;
                responseResult = NetHelper.httpStringPost(Constants.URL_Ruku_Barcode, param);
            } catch (Exception e) {
                // Any failure of the request is logged and turns into a null result, which
                // onPostExecute shows as 入库失败.
                Log.e(TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return responseResult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();

            // An empty reply is treated like a failed request.
            if (s == null || "".equals(s)) {
                tv_ruku_guige.setText("");
                tv_ruku_ckrq.setText("");
                tv_ruku_ztcode.setText("");
                tv_ruku_zt.setText("入库失败！");
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(s);
                String status = jsonObject.optString("status");
                // Only the exact status "success" fills the views; a missing "data" object makes
                // getJSONObject throw, which lands in the 入库异常 branch. optString turns missing
                // fields into "".
                if ("success".equals(status)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String guige = data.optString("guige");
                    String time = data.optString("time");
                    String ztcode = data.optString("ztcode");
                    String ztms = data.optString("ztms");

                    tv_ruku_guige.setText(guige);
                    tv_ruku_ckrq.setText(time);
                    tv_ruku_ztcode.setText(ztcode);
                    tv_ruku_zt.setText(ztms);
                } else {
                    tv_ruku_guige.setText("");
                    tv_ruku_ckrq.setText("");
                    tv_ruku_ztcode.setText("");
                    tv_ruku_zt.setText("入库失败！");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                tv_ruku_guige.setText("");
                tv_ruku_ckrq.setText("");
                tv_ruku_ztcode.setText("");
                tv_ruku_zt.setText("入库异常！");
            }
        }
    }
}

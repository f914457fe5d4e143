/*
 * Scans a barcode and posts it to Url.URL_Ruku_Barcode (request type 403) together with stored and
 * current coordinates. Tapping scan first checks the camera permission, then getDistance compares
 * the cached coordinates with lat/lng loaded in onCreate and either shows the distance in a dialog
 * or starts CaptureActivity. onActivityResult takes the scanned text, sends only 10-character
 * codes to RukuSaveAsyncTask, and that task's onPostExecute fills the guige, time, ztcode and ztms
 * fields or shows a message. lat and lng are static fields written in onCreate and read by the
 * task's request.
 */
package com.telnovan.store.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.telnovan.store.R;
import com.telnovan.store.Utils.Tools;
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreRukuActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_exit, btn_ruku_scan, btn_ruku_wtfk;

    private TextView tv_ruku_zt, tv_ruku_guige, tv_ruku_barcode, tv_ruku_ckrq, tv_ruku_ztcode;

    /**
     * Loaded from the "location" preferences as strings; when a key is missing the default "0"
     * gives 0.0.
     */
    private static double lat;
    private static double lng;

    private TextView titlename, tv_departName, tv_deviceId;

    private static double distance = 0.1;

    private static final int REQUESTCODE = 100;
    private static final int SREQUESTCODE = 101;
    /**
     * Static flag that checkPermission overwrites on every call and returns.
     */
    private static boolean isPermission = true;
    private String ztms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storeruku);
        initView();
        SharedPreferences sp = getSharedPreferences("location", MODE_PRIVATE);
        // Double.valueOf throws NumberFormatException if the stored string is not a number.
        lng = Double.valueOf(sp.getString("lng", "0"));
        lat = Double.valueOf(sp.getString("lat", "0"));

        btn_ruku_wtfk.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        btn_ruku_scan.setOnClickListener(this);
    }

    /**
     * Takes the cached latitude and longitude from mACache as strings and passes them with lat/lng
     * to Tools.getDistance; a result above Url.MAXDISTANCE shows a dialog, anything else opens the
     * scanner with request code 0. DecimalFormat("#") shows the distance as a whole number, so
     * 1234.6 is displayed as 1235.
     */
    private void getDistance() {
        DecimalFormat df = new DecimalFormat("#");
        distance = Tools.getDistance(Double.parseDouble(mACache.getAsString("latitude")),
                Double.parseDouble(mACache.getAsString("longitude")), lat, lng);
        if (distance > Double.parseDouble(Url.MAXDISTANCE)) {
            new AlertDialog.Builder(StoreRukuActivity.this).setTitle("超出范围，请在店铺所在地操作:")
                    .setMessage(df.format(distance)).setPositiveButton("确定", null).show();
            // After an out-of-range result the scan button stops responding for the rest of this
            // activity instance.
            btn_ruku_scan.setClickable(false);
        } else {
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    private void initView() {
        btn_ruku_wtfk = (Button) findViewById(R.id.btn_ruku_wtfk);
        btn_exit = (Button) this.findViewById(R.id.btn_exit);
        btn_ruku_scan = (Button) this.findViewById(R.id.btn_ruku_scan);
        tv_ruku_guige = (TextView) this.findViewById(R.id.tv_ruku_guige);
        tv_ruku_barcode = (TextView) this.findViewById(R.id.tv_ruku_barcode);
        tv_ruku_ckrq = (TextView) this.findViewById(R.id.tv_ruku_ckrq);
        tv_ruku_zt = (TextView) this.findViewById(R.id.tv_ruku_zt);
        tv_ruku_ztcode = (TextView) this.findViewById(R.id.tv_ruku_ztcode);
        tv_departName = (TextView) findViewById(R.id.tv_departName);
        tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
        titlename = (TextView) this.findViewById(R.id.titlename);
        tv_departName.setText(Url.DESTINATION);
        tv_deviceId.setText(Url.DEVICEID);
        titlename.setText(getResources().getString(R.string.menu_ruku));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.btn_ruku_wtfk:
                Intent intent = new Intent(StoreRukuActivity.this, AddQuestionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.btn_ruku_scan:
                // When the check returns false a permission request has just been shown, and the
                // user has to tap scan again after granting it.
                if (checkPermission(StoreRukuActivity.this, Manifest.permission.CAMERA)) {
                    getDistance();
                }
                break;

        }
    }

    /**
     * 检测是否有权限
     */
    public static boolean checkPermission(Activity activity, String... permissions) {
        // Below API 23 permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    isPermission = false;
                } else {
                    isPermission = true;
                }
            }

            if (!isPermission) {
                requestPermissions(activity, permissions);
            }
            return isPermission;
        }
        return true;
    }

    /**
     * 请求权限
     *
     * @param activity
     * @param permissions
     */
    public static void requestPermissions(Activity activity, String... permissions) {
        // The system delivers the user's answer with request code 100 (REQUESTCODE).
        ActivityCompat.requestPermissions(activity, permissions, REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; the scanner returns the code in the "result" extra, and any
        // other result leaves every field unchanged.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            tv_ruku_barcode.setText(result);
            // Only exactly 10 characters go to the server; a 13-character scan, for example,
            // clears guige and time and shows the message without any request.
            if (result.length() != 10) {
                tv_ruku_guige.setText("");
                tv_ruku_ckrq.setText("");
                tv_ruku_zt.setText("该条码不是韩泰轮胎条码！");
            } else {
                new RukuSaveAsyncTask().execute();
            }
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

    class RukuSaveAsyncTask extends AsyncTask<String, Integer, String> {

        ProgressDialog pd;

        /**
         * Copied from tv_ruku_barcode in onPreExecute, so the request sends the code shown on
         * screen when the task started.
         */
        String barcodeLoc = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(StoreRukuActivity.this);
            barcodeLoc = tv_ruku_barcode.getText().toString();
            pd.setMessage("正在入库保存中，请稍候...");
            pd.setCancelable(true);
            pd.show();
        }

        /*
         * Send new data to be saved!
         */
        @Override
        protected String doInBackground(String... strings) {
            // Store coordinates come from the "basicInfo" preferences; a missing key gives null,
            // which string concatenation writes into the request as the text "null".
            SharedPreferences sp = getSharedPreferences("basicInfo", MODE_PRIVATE);
            String resultString = null;
            String stringLat = sp.getString("LATITUDE", null);
            String stringLng = sp.getString("LONGITUDE", null);
            try {
                String url = Url.URL_Ruku_Barcode;
                // storelocation sends the stored coordinates as longitude then latitude, while
                // longitude and latitude send the static values loaded in onCreate.
                String params = "type=403&mac=" + Url.MAC + "&zmdcode=" + Url.DEPARTURE_CODE + "&dcode=" + Url.DEVICEID
                        + "&storelocation=" + stringLng + "," + stringLat + "&" + "longitude=" + lng + "&latitude="
                        + lat + "&barcode=" + barcodeLoc;
                resultString = NetHelper.httpStringPost(url, params);
            } catch (Exception e) {
                // On an exception resultString stays null, which onPostExecute reports as a failed
                // save.
                e.printStackTrace();
            }
            return resultString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Four outcomes: "success" fills all four fields from "data"; another status shows the
            // text of "data"; unparseable JSON shows an error text; a null or empty reply shows a
            // failure text.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    String status = jObject.getString("status");
                    if ("success".equals(status)) {
                        JSONObject jo = jObject.getJSONObject("data");
                        String guige = jo.getString("guige");
                        String time = jo.getString("time");
                        String ztcode = jo.getString("ztcode");
                        // Kept in a field as well as displayed, so the last status description
                        // outlives this task.
                        ztms = jo.getString("ztms");

                        tv_ruku_guige.setText(guige);
                        tv_ruku_ckrq.setText(time);
                        tv_ruku_ztcode.setText(ztcode);
                        tv_ruku_zt.setText(ztms);

                    } else {
                        tv_ruku_guige.setText("");
                        tv_ruku_ckrq.setText("");
                        tv_ruku_ztcode.setText("");
                        tv_ruku_zt.setText(jObject.getString("data"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    tv_ruku_guige.setText("");
                    tv_ruku_ckrq.setText("");
                    tv_ruku_ztcode.setText("");
                    tv_ruku_zt.setText("入库异常！");
                }
            } else {
                tv_ruku_guige.setText("");
                tv_ruku_ckrq.setText("");
                tv_ruku_ztcode.setText("");
                tv_ruku_zt.setText("入库失败！");
            }

        }

    }
}

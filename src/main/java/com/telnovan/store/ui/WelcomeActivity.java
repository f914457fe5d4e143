/*
 * Startup screen that decides where the app goes. It checks four runtime permissions, reads the
 * device MAC through Tools.getMac into the shared Url.MAC, and asks the server whether that MAC is
 * registered; if it is, it logs in automatically. Control runs from onCreate to checkPermission,
 * then through the system prompt and onRequestPermissionsResult when needed (or, after the settings
 * page, onActivityResult), then RegisterQueryAsyncTask, then LoginAsyncTask, then loginsuccess or
 * loginfailed. Server data is
 * copied into static fields of Url, the inherited mACache and the "basicInfo" SharedPreferences.
 * Every outcome that leaves the screen opens MainActivity or RegisterActivity and finishes this
 * activity.
 */
package com.telnovan.store.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.telnovan.store.R;
import com.telnovan.store.Utils.Tools;
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;
import com.telnovan.store.view.DialogTips;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
    static final String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Request code for the runtime permission prompt; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private static final int REQUESTCODE = 100;
    /**
     * Passed to startActivityForResult when the dialog opens this app's page in system settings.
     */
    private static final int SREQUESTCODE = 101; // 系统权限管理页面的参数
    // 是否获取权限
    private static boolean isPermission = true;
    /**
     * Static, so all instances share it; the callback sets it from
     * shouldShowRequestPermissionRationale, and a false value brings up the settings dialog.
     */
    private static boolean shouldShowRequestFlas = false;
    /** The runtime permissions the start needs, checked in onCreate and after the settings page. */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_welcome);

        // This local variable shadows the static isPermission and only holds checkPermission's
        // return value; when it is false the system prompt is already showing and the flow
        // continues in onRequestPermissionsResult.
        boolean isPermission = checkPermission(this, PERMISSIONS);
        if (isPermission) {
            queryRegistration();
        }
    }

    /**
     * The granted path: reads the MAC and asks the server whether it is registered. With an empty
     * MAC no query starts, so nothing navigates away and the welcome layout stays on screen.
     */
    private void queryRegistration() {
        Url.MAC = Tools.getMac(WelcomeActivity.this);
        if (!TextUtils.isEmpty(Url.MAC)) {
            new RegisterQueryAsyncTask().execute();
        }
    }

    /**
     * Returns true when every listed permission is granted, and always below API 23 where runtime
     * grants don't exist; otherwise it fires the request and returns false. On API 23+ it leaves
     * the static isPermission equal to its return value, which onRequestPermissionsResult relies
     * on.
     */
    public static boolean checkPermission(Activity activity, String... permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 任一权限未授予即视为未获取权限
            isPermission = true;
            for (String s : permission) {
                // The loop does not stop at a denial; one missing permission is enough, e.g.
                // camera granted but fine location denied gives false.
                if (ActivityCompat.checkSelfPermission(activity, s) != PackageManager.PERMISSION_GRANTED) {
                    isPermission = false;
                }
            }
            if (!isPermission) {
                // The whole array is requested again, including permissions that are already
                // granted.
                requestPermissions(activity, permission);
            }
            return isPermission;
        }
        return true;
    }


    public static void requestPermissions(Activity activity, String... permission) {
        ActivityCompat.requestPermissions(activity, permission, REQUESTCODE);
    }

    /**
     * 权限回调
     *
     * @param requestCode  requestCode
     * @param permissions  权限名称
     * @param grantResults 授权结果，0：判为授权，-1：判为未授权
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUESTCODE == requestCode) {
            // Here the static flag enters false, because checkPermission cleared it before
            // requesting, and becomes true when any result is denied. E.g. results {0, -1, 0, 0}
            // give true and take the rationale path; all 0 keep it false and start the
            // registration query. An empty grantResults, as when the request is interrupted, also
            // leaves it false.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isPermission = true;
                }
            }
            if (isPermission) {
                // Each iteration overwrites shouldShowRequestFlas, so the value left afterwards is
                // the one for the last name in permissions.
                for (String s : permissions) {
                    // 当你用户之前点过拒绝，并且勾选了不再提醒，这时候shouldShowRequestPermissionRationale就会返回false
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, s)) {
                        shouldShowRequestFlas = true;
                    } else {
                        shouldShowRequestFlas = false;
                    }
                }
                // 如果shouldShowRequestPermissionRationale为false，则说明权限被禁止，提示到设置中打开权限
                if (!shouldShowRequestFlas) {
                    // DialogTips never closes itself on a click, so both handlers call dismiss.
                    DialogTips dialog = new DialogTips(this);
                    dialog.setMessage("存在未授权权限可能会导致应用无法使用，是否前往授权？");
                    dialog.setOnClickListener(new DialogTips.OnClickListener() {
                        @Override
                        public void onYesClick() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            // Opens this app's details page in system settings, where the user can
                            // grant the permissions by hand.
                            startActivityForResult(intent, SREQUESTCODE);
                            dialog.dismiss();
                        }

                        @Override
                        public void onNoClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (checkPermission(this, PERMISSIONS)) {
                    // Denied this time only: the prompt is shown again.
                    queryRegistration();
                }
            } else {
                // Every grant succeeded, so this takes the same path as the granted case in
                // onCreate.
                queryRegistration();
            }
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings page: the permissions are checked again, and once all are granted
        // the start goes on as in the granted path of onRequestPermissionsResult.
        if (SREQUESTCODE == requestCode && checkPermission(this, PERMISSIONS)) {
            queryRegistration();
        }
    }

    /**
     * 自动登录
     *
     */
    class LoginAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Shown while the login call runs; it is cancelable, but dismissing it does not stop the
         * task, so onPostExecute still navigates.
         */
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(WelcomeActivity.this);
            pd.setMessage("正在登录中，请稍候...");
            pd.setCancelable(true);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null when the POST throws; onPostExecute treats that like an empty reply and
            // calls loginfailed.
            String resultStr = null;
            try {
                // The form body is built by plain string concatenation from cached device details,
                // and phonebrand carries brand and model joined by ": ". Any null value becomes
                // the text null through Java concatenation.
                resultStr = NetHelper.httpStringPost(Url.URL_LOGIN, "zmdcode=ZMDmobile" + "&mac=" + Url.MAC + "&phonetype=" + mACache.getAsString("PHONE_TYPE") + "&phonebrand=" + mACache.getAsString("PHONE_BRAND") + ": " + mACache.getAsString("PHONE_MODEL") + "&systemversion=" + mACache.getAsString("SDK_VERSION") + "&channelid=" + mACache.getAsString("channelID") + "&appversion=" + mACache.getAsString("APP_VERSION"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pd != null)
                pd.dismiss();
            // Only status "success" goes on; any other status, unparseable JSON or a missing
            // required key ends in loginfailed.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject sourceJson = new JSONObject(result);
                    String status = sourceJson.getString("status");
                    if ("success".equals(status)) {
                        JSONObject dataJson = sourceJson.getJSONObject("data");
                        // Edits are staged and written only by commit below, so a JSONException
                        // partway through discards them, while Url fields assigned before the
                        // failure keep their new values.
                        SharedPreferences.Editor editor = getSharedPreferences("basicInfo", MODE_PRIVATE).edit();
                        if (dataJson.has("saletype"))
                            Url.SALE_TYPE = dataJson.getString("saletype");
                        if (dataJson.has("dls")) {
                            Url.DLS = dataJson.getString("dls");
                        }
                        if (dataJson.has("zhidian")) {
                            Url.ZHIDIAN = dataJson.getString("zhidian");
                        }
                        if (dataJson.has("MODIFY_ADD")) {
                            Url.ADDRESS = dataJson.getString("MODIFY_ADD");
                        }
                        if (dataJson.has("IMAGE_NAME")) {
                            // IMAGE_NAME holds up to two comma-separated names. "a.jpg,b.jpg"
                            // gives PHOTO1 a.jpg and PHOTO2 b.jpg, while "a.jpg" sets only PHOTO1
                            // and leaves REGISTE_PHOTO2 with whatever it held before.
                            Url.REGISTE_PHOTO1 = dataJson.getString("IMAGE_NAME").split(",")[0];
                            editor.putString("REGISTE_PHOTO1", Url.REGISTE_PHOTO1);
                            if (dataJson.getString("IMAGE_NAME").split(",").length > 1) {
                                Url.REGISTE_PHOTO2 = dataJson.getString("IMAGE_NAME").split(",")[1];
                                editor.putString("REGISTE_PHOTO2", Url.REGISTE_PHOTO2);
                            }
                        }
                        if (dataJson.has("MODIFY_LAT")) {
                            Url.LATITUDE = dataJson.getString("MODIFY_LAT");
                            // Once MODIFY_LAT is present, MODIFY_LLI must be present too, or
                            // getString throws.
                            Url.LONGITUDE = dataJson.getString("MODIFY_LLI");
                            mACache.put("latitude", dataJson.getString("MODIFY_LAT"));
                            mACache.put("longitude", dataJson.getString("MODIFY_LLI"));

                            editor.putString("LATITUDE", Url.LATITUDE);
                            editor.putString("LONGITUDE", Url.LONGITUDE);
                        }
                        // From here on, keys are read with getString without a has-check. So
                        // maxdistance, DESTINATION, DEPARTURE_CODE, CODE, PERSON_NAME and zmdtype
                        // must all be present for a success; PERSON_TEL may be missing.
                        Url.MAXDISTANCE = dataJson.getString("maxdistance");
                        Url.DESTINATION = dataJson.getString("DESTINATION");
                        Url.DEPARTURE_CODE = dataJson.getString("DEPARTURE_CODE");
                        Url.DEVICEID = dataJson.getString("CODE");
                        Url.PERSONNAME = dataJson.getString("PERSON_NAME");
                        if (dataJson.has("PERSON_TEL"))
                            Url.TELEPHONE = dataJson.getString("PERSON_TEL");
                        Url.ZMDTYPE = dataJson.getString("zmdtype");
                        mACache.put("zmdcode", dataJson.getString("DEPARTURE_CODE"));
                        mACache.put("zmdname", dataJson.getString("DESTINATION"));
                        mACache.put("deviceID", dataJson.getString("CODE"));
                        mACache.put("telephone", dataJson.optString("PERSON_TEL"));
                        mACache.put("personname", dataJson.getString("PERSON_NAME"));
                        mACache.put("maxdistance", dataJson.getString("maxdistance"));
                        mACache.put("zmdtype", dataJson.getString("zmdtype"));
                        editor.putString("ZMDNAME", dataJson.getString("DESTINATION"));
                        editor.putString("ZMDCODE", dataJson.getString("DEPARTURE_CODE"));
                        editor.putString("CODE", dataJson.getString("CODE"));
                        editor.putString("MAXDISTANCE", dataJson.getString("maxdistance"));
                        editor.putString("PERSON_NAME", dataJson.getString("PERSON_NAME"));
                        editor.putString("ZMDTYPE", dataJson.getString("zmdtype"));
                        // commit writes synchronously and returns before loginsuccess starts
                        // MainActivity.
                        editor.commit();
                        loginsuccess();
                    } else {
                        loginfailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginfailed();
                }
            } else {
                loginfailed();
            }
        }
    }

    /**
     * 登录成功跳转界面
     */
    private void loginsuccess() {
        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // Finishing takes the welcome screen off the back stack, so Back does not return here.
        this.finish();
    }

    /**
     * 登录失败跳转界面
     */
    private void loginfailed() {
        // Every login failure, whether network, status or parsing, lands on registration with the
        // same slide animation.
        Intent intent = new Intent(WelcomeActivity.this, RegisterActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        this.finish();
    }

    //校验设备ID是否被注册[4055]
    class RegisterQueryAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Starts empty so that a thrown request returns "", which onPostExecute handles with
            // the failure toast and RegisterActivity.
            String resultStr = "";
            try {
                // The type value is fixed, and only the MAC identifies the device.
                resultStr = NetHelper.httpStringPost(Url.URL_Register_Query, "type=" + "4055" + "&mac=" + Url.MAC);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject sourceJson = new JSONObject(result);
                    String status = sourceJson.getString("status");
                    if ("success".equals(status)) {
                        // A registered MAC leads straight into the automatic login.
                        new LoginAsyncTask().execute();
                    } else {
                        // An unregistered device still gets a code from DCODE, stored in
                        // Url.DEVICEID before registration opens, and the server's data text is
                        // shown as the toast.
                        Url.DEVICEID = sourceJson.getString("DCODE");
                        showToast(sourceJson.getString("data"), Toast.LENGTH_SHORT);
                        startActivity(new Intent(WelcomeActivity.this, RegisterActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing DCODE or data key opens registration, as a
                    // failed login does.
                    e.printStackTrace();
                    loginfailed();
                }
            } else {
                Toast.makeText(WelcomeActivity.this, "登录校验失败", Toast.LENGTH_LONG).show();
                startActivity(new Intent(WelcomeActivity.this, RegisterActivity.class));
                finish();
            }
        }
    }
}

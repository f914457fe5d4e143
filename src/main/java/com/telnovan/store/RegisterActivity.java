/*
 * Registers a store device with a server, or logs it back in if it is already registered. On save,
 * the activity checks GPS, the cached location and the three input fields, then runs
 * RegisterQueryAsyncTask. A "success" reply leads to LoginAsyncTask; any other reply opens a
 * confirmation dialog, which runs RegisterAsyncTask. The activity fields lat and lng are reread
 * from the "location" preferences before each step. The tasks pass results through static
 * Constants values; for example, the query stores DEVICEID and the register task then sends it. A
 * successful login or registration opens MainActivity and finishes this screen.
 */
package com.telnovan.store;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovan.store.common.Constants;
import com.telnovan.store.common.NetHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机器注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tapping either image starts a camera capture; the result comes back through
     * onActivityResult.
     */
    private ImageView im_register_left, im_register_right;
    /**
     * Decoded once in initView; RegisterAsyncTask sends the captured photos instead.
     */
    public Bitmap bitmap;
    private EditText et_store_code, et_store_owner, et_telephone_number;
    private TextView tv_register_loginagin, tv_device_mac, tv_device_app_version;
    private Button btn_exit, btn_register_save;
    /**
     * Location strings and error code are read from the "location" preferences; they are refreshed
     * in onCreate, after each left-camera result, on save and on dialog confirm.
     */
    String lng, lat, error_code;
    TextWatcher tw;

    private String photo_name;
    /**
     * Keys "0" and "1" hold the file path recorded for the left and right capture.
     */
    private Map<String, String> hasScanImgs = new HashMap<String, String>();
    private int currentImgIDX = 0;
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Each image uses its own request code, so onActivityResult can tell which ImageView to
     * preview.
     */
    private static final int CAMERA_REQUEST1 = 2888;//为了避免两个拍照功能冲突
    private boolean im_register_left_on = false;
    private boolean im_register_right_on = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_register);
        initView();
        // Location checks run in priority order: error code 63, then 162, then a missing or
        // "4.9E-324" latitude; only the first match shows a toast.
        SharedPreferences baselocation = getSharedPreferences("location", Context.MODE_PRIVATE);
        lng = baselocation.getString("lng", null);
        lat = baselocation.getString("lat", null);
        error_code = baselocation.getString("error_code", null);
        if (error_code != null && Integer.valueOf(error_code) == 63) {
            Toast.makeText(RegisterActivity.this, "网络异常！检查网络，再次定位...", Toast.LENGTH_SHORT).show();
        } else if (error_code != null && Integer.valueOf(error_code) == 162) {
            Toast.makeText(RegisterActivity.this, "服务器异常...", Toast.LENGTH_SHORT).show();
        } else if (lat == null || "4.9E-324".equals(lat)) {
            Toast.makeText(RegisterActivity.this, "定位异常，检查定位设置!", Toast.LENGTH_SHORT).show();
        }
        // The exit, save and re-login listeners are attached whatever the checks above found; the
        // save handler checks the location again when it is tapped.
        btn_exit.setOnClickListener(RegisterActivity.this);
        btn_register_save.setOnClickListener(this);
        tv_register_loginagin.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //更新软件
        if (isOnline()) {
            // Runs on every resume, including the return from the camera, so the update check
            // repeats each time this screen comes back to the front.
            UpdateOnlineApp applicationUpdate = new UpdateOnlineApp(RegisterActivity.this, 0);
            applicationUpdate.Start();
        } else {
            showToast("请检查网络连接！！", 1);
        }
    }

    //获取控件对象
    private void initView() {
        // The result is kept in the bitmap field; it is not what RegisterAsyncTask uploads.
        bitmap = BitmapFactory.decodeFile("com/telnovan/store/logo.png");
        et_store_code = (EditText) findViewById(R.id.et_store_code);
        et_store_owner = (EditText) findViewById(R.id.et_store_owner);
        et_telephone_number = (EditText) findViewById(R.id.et_telephone_number);
        tv_register_loginagin = (TextView) findViewById(R.id.tv_register_loginagin);
        tv_device_mac = (TextView) findViewById(R.id.tv_device_mac);
        tv_device_app_version = (TextView) findViewById(R.id.tv_device_app_version);
        btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_register_save = (Button) findViewById(R.id.btn_register_save);
        im_register_left = (ImageView) findViewById(R.id.im_register_left);
        im_register_left.setOnClickListener(this);
        im_register_right = (ImageView) findViewById(R.id.im_register_right);
        im_register_right.setOnClickListener(this);
        // The label shows the value returned by getImieStatus for this activity.
        String macpad = "MAC地址：" + getImieStatus(RegisterActivity.this);
        tv_device_mac.setText(macpad);
        //版本号
        String versionCode = "APP版本号：" + mACache.getAsString("APP_VERSION");
        tv_device_app_version.setText(versionCode);
        tv_register_loginagin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //输入自动转换为大写字母
        tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher is removed first because setText fires onTextChanged again, which
                // would otherwise loop on itself; it is re-added once the text is replaced.
                et_store_code.removeTextChangedListener(this);
                et_store_code.setText(s.toString().toUpperCase());
                // setText moves the caret, so it is put back at the end. For example, typing "ab1"
                // becomes "AB1" with the caret at position 3.
                et_store_code.setSelection(s.toString().length());
                et_store_code.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        et_store_code.addTextChangedListener(tw);
        et_store_code.requestFocus();
    }

    // 接收activity返回过来的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_REQUEST:
                // Only a RESULT_OK capture marks the left image as taken and previews it; a
                // cancelled capture leaves the image unchanged.
                if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST) {
                    im_register_left_on = true;
                    previewCapturedImage(im_register_left);
                }
                // This runs whatever the result code is, so returning from the left camera always
                // rereads the cached location and repeats the same toast checks as onCreate,
                // without re-attaching listeners.
                SharedPreferences myloction = getSharedPreferences("location", Context.MODE_PRIVATE);
                lng = myloction.getString("lng", null);
                lat = myloction.getString("lat", null);
                error_code = myloction.getString("error_code", null);
                if (error_code != null && Integer.valueOf(error_code) == 63) {
                    Toast.makeText(RegisterActivity.this, "网络异常！检查网络，再次定位...", Toast.LENGTH_SHORT).show();
                } else if (error_code != null && Integer.valueOf(error_code) == 162) {
                    Toast.makeText(RegisterActivity.this, "服务器异常...", Toast.LENGTH_SHORT).show();
                } else if (lat == null || "4.9E-324".equals(lat)) {
                    Toast.makeText(RegisterActivity.this, "定位异常，检查定位设置!", Toast.LENGTH_SHORT).show();
                }
                break;
            case CAMERA_REQUEST1:
                // The right image only previews; it does not recheck the location.
                if (requestCode == CAMERA_REQUEST1 && resultCode == RESULT_OK) {
                    im_register_right_on = true;
                    previewCapturedImage(im_register_right);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                quitSystem();
                break;
            case R.id.btn_register_save:
                //保存
                SharedPreferences myloction = getSharedPreferences("location", Context.MODE_PRIVATE);
                lng = myloction.getString("lng", null);
                lat = myloction.getString("lat", null);
                // Saving needs GPS on and a latitude that is non-empty and neither "4.9E-324" nor
                // ".000000". The field checks below stop at the first failure, and each failure
                // shows its own toast.
                if (isOpenGPS(RegisterActivity.this) && !TextUtils.isEmpty(lat) && !TextUtils.equals(lat, "4.9E-324") && !TextUtils.equals(lat, ".000000")) {
                    //专卖店代码
                    if ("".equals(et_store_code.getText().toString())) {
                        showToast("请输入专卖店代码！", 1);
                        return;
                    }
                    //专卖店责任人姓名
                    if ("".equals(et_store_owner.getText().toString())) {
                        showToast("请输入店主姓名！", 1);
                        return;
                    }
                    //专卖店负责人电话号码
                    String mobiles = et_telephone_number.getText().toString();
                    // The phone number must be exactly 11 characters. A 10- or 12-character entry
                    // is rejected; the length is the only test.
                    if ("".equals(mobiles) || mobiles.length() < 11 || mobiles.length() > 11) {
                        showToast("请输入正确的手机号码！", 1);
                        return;
                    }
                    //判断联网模式
                    if (!isOnline()) {
                        showToast("未发现可用的网络，请检查网络连接！", 1);
                        return;
                    }
                    RegisterQueryAsyncTask registerQueryAsyncTask = new RegisterQueryAsyncTask();
                    registerQueryAsyncTask.execute();
                } else {
                    showToast("请检查GPS是否打开！！", 1);//toast提示
                }
                break;
            case R.id.im_register_left:
                //拍照以后保存
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // fileUri is read after captureImage returns, so the path recorded under "0"
                    // is whatever fileUri holds at that point, before the camera result arrives.
                    captureImage(RegisterActivity.this, CAMERA_REQUEST, "Back");
                    hasScanImgs.put("0", fileUri.getPath());
                } else {
                    Toast.makeText(this, "请确认存储卡可用！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.im_register_right:
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    captureImage(RegisterActivity.this, CAMERA_REQUEST1, "Back");
                    // The same pattern as the left image, but under key "1" with the second
                    // request code.
                    hasScanImgs.put("1", fileUri.getPath());
                } else {
                    Toast.makeText(this, "请确认存储卡可用！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_register_loginagin:
                // Re-login sends no typed fields; the server sees only the device details held in
                // mACache.
                LoginAsyncTask loginAsyncTask = new LoginAsyncTask();
                loginAsyncTask.execute();
                break;
        }
    }

    //重新登录并保存基本信息
    class LoginAsyncTask extends AsyncTask<String, Integer, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(RegisterActivity.this);
            pd.setMessage("正在登录中，请稍候...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                String address = Constants.URL_LOGIN;
                String info = null;
                // The form body is built from mACache entries, with the fixed store code
                // "ZMDmobile". The phone brand and model are joined by ": " into the one
                // phonebrand value.
                info = "zmdcode=" + "ZMDmobile" +
                        "&mac=" + mACache.getAsString("MAC") +
                        "&phonetype=" + mACache.getAsString("PHONE_TYPE") +
                        "&phonebrand=" + mACache.getAsString("PHONE_BRAND") + ": " + mACache.getAsString("PHONE_MODEL") +
                        "&systemversion=" + mACache.getAsString("SDK_VERSION") +
                        "&channelid=" + mACache.getAsString("channelID") +
                        "&appversion=" + mACache.getAsString("APP_VERSION");
                // On any exception, result stays null, and onPostExecute treats that as a failed
                // login.
                result = NetHelper.httpStringPost(address, info);
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("bbb", String.valueOf(result));
            pd.dismiss();
            // A null or empty reply, a non-"success" status and a JSON parse error all end in
            // loginfailed, which only shows a toast.
            if (result != null && !"".equals(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String type = jsonObject.optString("status");
                    if ("success".equals(type)) {
                        // getJSONObject throws JSONException when "data" is missing, so a success
                        // reply without it also ends in loginfailed.
                        jsonObject = jsonObject.getJSONObject("data");
                        SharedPreferences sharedPreferences = getSharedPreferences("basicInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        //商品销售模式
                        if (jsonObject.has("saletype")) {
                            Constants.SALE_TYPE = jsonObject.optString("saletype");
                            mACache.put("saletype", Constants.SALE_TYPE);
                        }
                        //上级经销商名称
                        if (jsonObject.has("dls")) {
                            Constants.DLS = jsonObject.optString("dls");
                            mACache.put("dls", Constants.DLS);
                        }
                        //销售指点
                        if (jsonObject.has("zhidian")) {
                            Constants.ZHIDIAN = jsonObject.optString("zhidian");
                            mACache.put("zhidian", Constants.ZHIDIAN);
                        }
                        //registe_photo1
                        if (jsonObject.has("IMAGE_NAME")) {
                            // IMAGE_NAME holds up to two names separated by a comma. For example,
                            // "a.jpg,b.jpg" gives REGISTE_PHOTO1 "a.jpg" and REGISTE_PHOTO2
                            // "b.jpg", while "a.jpg" sets only REGISTE_PHOTO1.
                            Constants.REGISTE_PHOTO1 = (jsonObject.optString("IMAGE_NAME")).split(",")[0];
                            if ((jsonObject.optString("IMAGE_NAME")).split(",").length > 1) {
                                Constants.REGISTE_PHOTO2 = (jsonObject.optString("IMAGE_NAME")).split(",")[1];
                            }
                            mACache.put("registe_photo1", Constants.REGISTE_PHOTO1);
                            mACache.put("registe_photo2", Constants.REGISTE_PHOTO2);
                            editor.putString("REGISTE_PHOTO1", Constants.REGISTE_PHOTO1);
                            editor.putString("REGISTE_PHOTO2", Constants.REGISTE_PHOTO2);
                        }
                        //modify_latitude
                        if (jsonObject.has("MODIFY_LAT") && !"".equals(jsonObject.get("MODIFY_LAT"))) {
                            Constants.MODIFY_LATITUDE = jsonObject.optString("MODIFY_LAT");
                            Constants.MODIFY_LONGITUDE = jsonObject.optString("MODIFY_LLI");
                            mACache.put("modify_latitude", Constants.MODIFY_LATITUDE);
                            mACache.put("modify_longitude", Constants.MODIFY_LONGITUDE);
                        }
                        //modify_status
                        if (jsonObject.has("MODIFY_STATUS")) {
                            Constants.MODIFY_STATUS = jsonObject.optString("MODIFY_STATUS");
                            mACache.put("modify_status", Constants.MODIFY_STATUS);
                        }
                        //专卖店经纬度，可以为空
                        if (jsonObject.has("latitude")) {
                            Constants.LATITUDE = jsonObject.optString("latitude");
                            Constants.LONGITUDE = jsonObject.optString("longitude");
                            mACache.put("latitude", Constants.LATITUDE);
                            mACache.put("longitude", Constants.LONGITUDE);
                            editor.putString("LATITUDE", Constants.LATITUDE);
                            editor.putString("LONGITUDE", Constants.LONGITUDE);
                        }
                        // Without a latitude, Constants falls back to "0" for both coordinates,
                        // but mACache and the preferences keep whatever they held before.
                        if (!jsonObject.has("latitude")) {
                            Constants.LATITUDE = "0";
                            Constants.LONGITUDE = "0";
                        }
                        //专卖店修改地址
                        if (jsonObject.has("MODIFY_ADD")) {
                            Constants.ADDRESS = jsonObject.optString("MODIFY_ADD");
                        }
                        //专卖店最大距离
                        Constants.MAXDISTANCE = jsonObject.optString("maxdistance");
                        //专卖店名称
                        Constants.DESTINATION = jsonObject.optString("DESTINATION");
                        //代码
                        Constants.DEPARTURE_CODE = jsonObject.optString("DEPARTURE_CODE");
                        //ID
                        Constants.DEVICEID = jsonObject.optString("CODE");
                        //姓名和手机号
                        Constants.PERSONNAME = jsonObject.optString("PERSON_NAME");
                        Constants.TELEPHONE = jsonObject.optString("PERSON_TEL");
                        Constants.ZMDTYPE = jsonObject.optString("zmdtype");
                        mACache.put("zmdcode", jsonObject.optString("DEPARTURE_CODE"));
                        mACache.put("zmdname", jsonObject.optString("DESTINATION"));
                        mACache.put("deviceID", jsonObject.optString("CODE"));
                        mACache.put("telephone", jsonObject.optString("PERSON_TEL"));
                        mACache.put("personname", jsonObject.optString("PERSON_NAME"));
                        mACache.put("maxdistance", jsonObject.optString("maxdistance"));
                        mACache.put("zmdtype", jsonObject.optString("zmdtype"));
                        editor.putString("ZMDNAME", jsonObject.optString("DESTINATION"));
                        editor.putString("ZMDCODE", jsonObject.optString("DEPARTURE_CODE"));
                        editor.putString("CODE", jsonObject.optString("CODE"));
                        editor.putString("MAXDISTANCE", jsonObject.optString("maxdistance"));
                        editor.putString("PERSON_NAME", jsonObject.optString("PERSON_NAME"));
                        editor.putString("PERSON_TEL", jsonObject.optString("PERSON_TEL"));
                        editor.putString("ZMDTYPE", jsonObject.optString("zmdtype"));
                        Log.i(TAG, "执行登录！！");
                        // commit writes the preferences synchronously, so they are saved before
                        // loginsuccess starts MainActivity and finishes this activity.
                        editor.commit();
                        //跳转到主页面
                        loginsuccess();
                    } else {
                        loginfailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginfailed();
                }
            } else {//没有信息返回
                loginfailed();
            }
        }
    }

    /**
     * 查询专卖店是否已经注册
     */
    class RegisterQueryAsyncTask extends AsyncTask<String, Integer, String> {
        String zmdcodelo = "";
        String zmdpersonname = "";
        String phonenumber = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The fields are read here, on the UI thread, because doInBackground runs off it. The
            // store code is upper-cased and every value is trimmed.
            zmdcodelo = et_store_code.getText().toString().toUpperCase().trim();
            zmdpersonname = et_store_owner.getText().toString().trim();
            phonenumber = et_telephone_number.getText().toString().trim();
        }

        @Override
        protected String doInBackground(String... params) {
            // Starting from "" means a failed request reaches onPostExecute as empty, which leads
            // to the verification-failed toast.
            String result = "";
            try {
                String url = Constants.URL_Register_Query;
                String content = "type=405&mac=" + Constants.MAC +
                        "&zmdcode=" + zmdcodelo +
                        "&zmdpersonname=" + URLEncoder.encode(zmdpersonname, "UTF-8") +
                        "&phonenumber=" + URLEncoder.encode(phonenumber, "UTF-8");
                // The typed values are stored in Constants before the request is sent, so they
                // stay set even if the request fails.
                Constants.DEPARTURE_CODE = zmdcodelo;
                Constants.PERSONNAME = zmdpersonname;
                Constants.TELEPHONE = phonenumber;
                result = NetHelper.httpStringPost(url, content);
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("sss", s);
            if (s != null && !"".equals(s)) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String type = jsonObject.optString("status");
                    // A "success" status here means the store already exists, so the login flow
                    // runs instead of registration.
                    if ("success".equals(type)) {//已经注册
                        //按照以前的登录流程走！
                        LoginAsyncTask loginAsyncTask = new LoginAsyncTask();
                        loginAsyncTask.execute();
                    } else {
                        // Otherwise the reply supplies the store name shown in the dialog and the
                        // DCODE that RegisterAsyncTask later sends as "dcode".
                        String destination = jsonObject.optString("ZMDNAME");
                        String device_ID = jsonObject.optString("DCODE");
                        Constants.DEVICEID = device_ID;
                        Constants.DESTINATION = destination;
                        confirmRegisterDialog(destination);
                    }
                } catch (JSONException e) {
                    // A parse error is only printed; the user sees no message and no dialog.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(RegisterActivity.this, "专卖店注册校验失败！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 注册确认的dialog
     *
     * @param destination
     */
    private void confirmRegisterDialog(String destination) {
        new AlertDialog.Builder(RegisterActivity.this)
                .setTitle("   注册确认")
                .setMessage("专卖店名称为：" + destination + "\n\n\n" + "确认要注册吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The location is reread at confirmation time, because lat and lng are
                        // what RegisterAsyncTask sends. A null, "4.9E-324" or ".000000" latitude
                        // stops registration with a toast.
                        SharedPreferences myloction = getSharedPreferences("location", Context.MODE_PRIVATE);
                        lng = myloction.getString("lng", null);
                        lat = myloction.getString("lat", null);
                        if (lat == null || "4.9E-324".equals(lat) || TextUtils.equals(lat, ".000000")) {
                            showToast("定位信息不对，请检查定位设置！", 1);
                            return;
                        }
                        new RegisterAsyncTask().execute();//注册
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    //注册

    class RegisterAsyncTask extends AsyncTask<String, Integer, String> {
        ProgressDialog pd;
        String zmdcodeloc = "";
        String zmdpersonnameloc = "";
        String phonenumberloc = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(RegisterActivity.this);
            // The store code is not upper-cased here; it relies on the TextWatcher having already
            // upper-cased the field.
            zmdcodeloc = et_store_code.getText().toString().trim();
            zmdpersonnameloc = et_store_owner.getText().toString().trim();
            phonenumberloc = et_telephone_number.getText().toString().trim();
            pd.setMessage("正在注册中，请稍候...");
            pd.setCancelable(true);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                //上传图片 和商品信息
                Map<String, String> registerParams = new HashMap<String, String>();
                registerParams.put("type", "401");
                registerParams.put("mac", Constants.MAC);
                registerParams.put("zmdcode", zmdcodeloc);
                registerParams.put("zmdpersonname", zmdpersonnameloc);
                registerParams.put("phonenumber", phonenumberloc);
                registerParams.put("dcode", Constants.DEVICEID);
                // lat and lng are the activity fields last refreshed when the dialog was
                // confirmed.
                registerParams.put("lat", lat);
                registerParams.put("lon", lng);
                registerParams.put("pic0", "1");
                registerParams.put("pic1", "1");
                // The left and right captures go up as the two images; a photo not taken decodes
                // to null and is left out. An exception leaves result null, which onPostExecute
                // reports as a server connection failure.
                result = NetHelper.postByBitmap(Constants.URL_Register, registerParams,
                        AddQuestionActivity.getBitmapForFile(hasScanImgs.get("0")),
                        AddQuestionActivity.getBitmapForFile(hasScanImgs.get("1")), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("aaa", String.valueOf(s));
            pd.dismiss();
            if (s != null && !"".equals(s)) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String type = jsonObject.optString("status");
                    if ("success".equals(type)) {//注册成功
                        // On success, the store code and the coordinates used for registration
                        // become the current Constants values before MainActivity opens.
                        Constants.DEPARTURE_CODE = et_store_code.getText().toString().trim();
                        Constants.LATITUDE = lat;
                        Constants.LONGITUDE = lng;
                        startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        finish();
                    } else {
                        // On failure, the server's "data" text is shown as the toast message.
                        String jsonData = jsonObject.optString("data");
                        String msg = jsonData != null ? jsonData : "注册失败，请稍后再试！";
                        Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToast("连接服务器失败！", 1);
            }
        }
    }

    /**
     * 监听返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to quitSystem, so it never simply closes this
        // activity; all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quitSystem();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //登录成功页面
    private void loginsuccess() {
        Intent intent;
        // Shared by the re-login path; it opens MainActivity with a slide animation and removes
        // this screen from the back stack.
        intent = new Intent(RegisterActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    //登录失败
    private void loginfailed() {
        // The user only gets a toast and stays on this screen, so they can retry with the re-login
        // link or save.
        showToast("重新登录失败，请稍后重试..", 1);
    }
}

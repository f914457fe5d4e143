/*
 * Shows the store's profile screen. Store details and three coordinate pairs come from static
 * Constants and the saved "location" preferences, and a grid lists the store photos. The grid list
 * starts with two registration photos and is completed by a background POST that returns up to
 * seven more photo names, with a placeholder for each missing slot; the same refill runs again on
 * every restart. Tapping a grid cell opens MyStorePhoto with the image URL and an index one less
 * than the cell position. Saving the form and updating the location each POST in an AsyncTask that
 * shows a modal progress dialog and reports the server's "data" text in a toast.
 */
package com.telnovan.store;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovan.store.adapter.MyStoreGridViewAdapter;
import com.telnovan.store.bean.GridItem;
import com.telnovan.store.common.Constants;
import com.telnovan.store.common.NetHelper;
import com.telnovan.store.view.MyGridView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStoreActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "MyStoreActivity";
    private Button btn_exit;
    private MyGridView mGridView;
    private MyStoreGridViewAdapter test_adapter;
    private EditText et_store_telepnone;
    /**
     * Device coordinates read from the "location" preferences in initView and kept as strings; the
     * location update sends them unchanged.
     */
    public String lat;
    public String lng;
    private Button btn_store_location;
    private Button btn_store_save;
    private TextView et_store_address;
    private TextView titlename;
    private TextView tv_departName;
    private TextView tv_deviceId;
    private TextView et_store_name, tv_store_loctation_msg, tv_store_loctation_msg_current, tv_store_loctation_msg_new, tv_store_zhidian;
    private TextView et_store_type;
    private TextView et_store_owner;
    private TextView et_store_code;
    private TextView tv_store_saletype, tv_store_dls;
    /**
     * Grid model shared by onCreate, onRestart and StorePhotoListAsyncTask. Positions 0 and 1 are
     * the registration photos, and positions 2 to 8 hold store photo slots 1 to 7 once the list
     * task has filled them.
     */
    private List<GridItem> storeImages = new ArrayList<GridItem>();


    /**
     * Captions for the grid cells; the list task reads entries i + 1 for slots 1 to 7, so slot 1
     * takes the caption at index 2 and slot 7 the one at index 8.
     */
    private String iconName[] = {"正面照片", "正面照片", "侧面照片", "侧面照片", "整体照片", "整体照片", "内部照片", "内部照片", "内部照片", "内部照片"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two registration photos are added before the list task starts, so they stay at grid
        // positions 0 and 1 ahead of whatever the task appends.
        storeImages.add(new GridItem(Constants.StorePhoto_URL + Constants.DEPARTURE_CODE + "/" + Constants.REGISTE_PHOTO1, "注册照片"));
        storeImages.add(new GridItem(Constants.StorePhoto_URL + Constants.DEPARTURE_CODE + "/" + Constants.REGISTE_PHOTO2, "注册照片"));
        setContentView(R.layout.activity_mystore);
        // The task starts before initView assigns mGridView. This works because onPostExecute runs
        // on the main thread only after onCreate has returned.
        StorePhotoListAsyncTask photoList = new StorePhotoListAsyncTask();
        photoList.execute();
        initView();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MyStoreActivity.this, MyStorePhoto.class);
                intent.putExtra("imageName", storeImages.get(i).getImage());
                // Position i becomes index i - 1 as a string: cell 0 gives "-1", cell 1 gives "0"
                // and cell 2 gives "1", matching PHOTO1. MyStorePhoto hides its edit button for -1
                // and 0.
                intent.putExtra("index", (i - 1) + "");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing first keeps the list from growing on each return to this screen; the task below
        // then rebuilds the adapter from the refilled list.
        storeImages.clear();
        storeImages.add(new GridItem(Constants.StorePhoto_URL + Constants.DEPARTURE_CODE + "/" + Constants.REGISTE_PHOTO1, "注册照片"));
        storeImages.add(new GridItem(Constants.StorePhoto_URL + Constants.DEPARTURE_CODE + "/" + Constants.REGISTE_PHOTO2, "注册照片"));
        StorePhotoListAsyncTask photoList = new StorePhotoListAsyncTask();
        photoList.execute();

    }

    private void initView() {

        SharedPreferences locationPreferences;
        locationPreferences = getSharedPreferences("location", MODE_PRIVATE);
        // Missing preference values fall back to zero-filled strings, so the current-location
        // label shows zeros rather than null when no position was saved.
        lng = locationPreferences.getString("lng", "000.000000");// 经度
        lat = locationPreferences.getString("lat", "00.000000");// 纬度

        tv_store_saletype = (TextView) findViewById(R.id.tv_store_saletype);
        tv_store_saletype.setText(Constants.SALE_TYPE);
        tv_store_zhidian = (TextView) findViewById(R.id.tv_store_zhidian);
        tv_store_zhidian.setText(Constants.ZHIDIAN);
        tv_store_dls = (TextView) findViewById(R.id.tv_store_dls);
        tv_store_dls.setText(Constants.DLS);
        //店铺位置说明信息
        tv_store_loctation_msg_current = (TextView) findViewById(R.id.tv_store_loctation_msg_current);
        tv_store_loctation_msg_new = (TextView) findViewById(R.id.tv_store_loctation_msg_new);
        tv_store_loctation_msg = (TextView) findViewById(R.id.tv_store_loctation_msg);
        // Three pairs are shown, each as (longitude, latitude): the device position from
        // preferences, the modified position from MODIFY_*, and the registered position from
        // LONGITUDE and LATITUDE.
        tv_store_loctation_msg_current.setText("(" + lng + "，" + lat + ")");
        tv_store_loctation_msg_new.setText("(" + Constants.MODIFY_LONGITUDE + "，" + Constants.MODIFY_LATITUDE + ")");
        // A missing registered latitude only raises a toast. The label below is still set, so
        // string concatenation puts "null" or an empty value into it.
        if (Constants.LATITUDE == null || Constants.LATITUDE.isEmpty()) {
            showToast("店铺位置异常，请联系管理员！", Toast.LENGTH_LONG);
        }
        tv_store_loctation_msg.setText("(" + Constants.LONGITUDE + "，" + Constants.LATITUDE + ")");
        //店铺基本信息
        et_store_type = (TextView) findViewById(R.id.et_store_type);
        et_store_code = (TextView) findViewById(R.id.et_store_code);
        et_store_name = (TextView) findViewById(R.id.et_store_name);
        et_store_owner = (TextView) findViewById(R.id.et_store_owner);
        et_store_telepnone = (EditText) findViewById(R.id.et_store_telepnone);
        et_store_address = (TextView) findViewById(R.id.et_store_address);
        et_store_address.setText(Constants.ADDRESS);
        mGridView = (MyGridView) findViewById(R.id.gv_store_photo);
        // Every store field is filled from Constants; only the phone number is an EditText, so it
        // is the one value the user can change before saving.
        et_store_type.setText(Constants.ZMDTYPE);
        et_store_code.setText(Constants.DEPARTURE_CODE);
        et_store_name.setText(Constants.DESTINATION);
        et_store_owner.setText(Constants.PERSONNAME);
        et_store_telepnone.setText(Constants.TELEPHONE);
        btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_store_location = (Button) findViewById(R.id.btn_store_location);
        btn_store_save = (Button) findViewById(R.id.btn_store_save);
        btn_exit.setOnClickListener(this);
        btn_store_save.setOnClickListener(this);
        titlename = (TextView) findViewById(R.id.titlename);
        tv_departName = (TextView) findViewById(R.id.tv_departName);
        tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
        tv_departName.setText(Constants.DESTINATION);
        tv_deviceId.setText(Constants.DEVICEID);
        titlename.setText(R.string.menu_wdd);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exit:
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.btn_store_location:
                // The registered-position label is switched to the device coordinates before the
                // server answers. lat goes first and lng second, and doInBackground reads them as
                // strings[0] and strings[1].
                tv_store_loctation_msg.setText("(" + lng + "，" + lat + ")");
                StoreLocationAsyncTask location=new StoreLocationAsyncTask();
                location.execute(lat, lng);
                break;
            case R.id.btn_store_save:
                // Only the phone number is checked. A blank or whitespace-only entry stops here
                // with a toast and sends no request.
                if ("".equals(et_store_telepnone.getText().toString().trim())) {
                    showToast("联系电话不能为空!", Toast.LENGTH_LONG);
                    return;
                }
                StoreInformationAsyncTask informationAsyncTask = new StoreInformationAsyncTask();
                informationAsyncTask.execute();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like the exit button so the same slide-out animation plays; returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches the store's photo names with a type=421 POST, appends one grid item for each slot 1
     * to 7, then replaces the grid adapter.
     */
    class StorePhotoListAsyncTask extends AsyncTask<String, Integer, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MyStoreActivity.this);
            pd.setMessage("正在加载图片...");
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it first thing.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Any exception leaves result null, which onPostExecute treats the same as an empty
            // reply.
            String result = null;
            try {
                result = NetHelper.httpStringPost(Constants.URL_Store_Photo_list, "type=421&mac=" + Constants.MAC
                        + "&zmdcode=" + Constants.DEPARTURE_CODE
                        + "&dcode=" + Constants.DEVICEID);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            if (s == null || "".equals(s)) {
                // With no reply, all seven slots get the placeholder drawable, so the grid still
                // has nine cells.
                for (int i = 1; i < 8; i++) {
                    storeImages.add(new GridItem("drawable://2131034140", iconName[i + 1]));
                }
                showToast("访问服务器失败！！", Toast.LENGTH_LONG);
            } else {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if ("success".equals(jsonObject.optString("status"))) {
                        JSONArray dataObjnew = jsonObject.getJSONArray("data");
                        // Only the first element of data is read. Its keys PHOTO1 to PHOTO7 name
                        // files under the store's photo directory. For example, PHOTO3 becomes
                        // StorePhoto_URL + DEPARTURE_CODE + "/" + its value at grid position 4.
                        JSONObject datanew = dataObjnew.getJSONObject(0);
                        for (int i = 1; i < 8; i++) {
                            if (datanew.has("PHOTO" + i)) {
                                storeImages.add(new GridItem(Constants.StorePhoto_URL + Constants.DEPARTURE_CODE + "/" + datanew.get("PHOTO" + i), iconName[i + 1]));
                            } else {
                                storeImages.add(new GridItem("drawable://2131034140", iconName[i + 1]));
                            }
                        }

                    } else {
                        // A non-success status also fills every slot with the placeholder.
                        for (int j = 1; j < 8; j++) {
                            storeImages.add(new GridItem("drawable://2131034140", iconName[j + 1]));
                        }
                    }

                } catch (JSONException e) {
                    // On a parse error the items appended so far stay, and the adapter below is
                    // still built from them.
                    e.printStackTrace();
                }

            }

            // A new adapter is built each time rather than updating the old one, so a restart
            // shows the cleared and refilled list.
            test_adapter = new MyStoreGridViewAdapter(MyStoreActivity.this, storeImages);
            mGridView.setAdapter(test_adapter);

        }
    }

    /**
     * Sends lat and lon for this store code with type=409. A null or empty reply shows a short
     * failure toast; otherwise the server's data text is shown.
     */
    class StoreLocationAsyncTask extends AsyncTask<String, Integer, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MyStoreActivity.this);
            pd.setMessage("正在更新店铺地点信息，请稍候...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {
                result = NetHelper.httpStringPost(Constants.URL_ZmdLoction_Update, "type=409&mac=" + Constants.MAC
                        + "&zmdcode=" + Constants.DEPARTURE_CODE
                        + "&lat=" + strings[0]
                        + "&lon=" + strings[1]);
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            if (s == null || "".equals(s)) {
                Toast.makeText(MyStoreActivity.this, "更新失败！", Toast.LENGTH_SHORT).show();
            } else {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Success shows data in a short toast; any other status shows it in a long one
                    // through showToast.
                    if ("success".equals(jsonObject.optString("status"))) {
                        String result = jsonObject.optString("data");
                        Toast.makeText(MyStoreActivity.this, result, Toast.LENGTH_SHORT).show();

                    } else {
                        showToast(jsonObject.optString("data"), Toast.LENGTH_LONG);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        }

    }


    /**
     * Saves the store form with a type=410 POST and reports the result the same way as the
     * location update.
     */
    class StoreInformationAsyncTask extends AsyncTask<String, Integer, String> {

        ProgressDialog pd;
        /**
         * onPreExecute copies the form values into these fields on the main thread, because
         * doInBackground runs on a worker thread and reads only these copies.
         */
        String zmdnameloca = "";
        String zmdpersonnameloca = "";
        String phonenumberloca = "";
        String addressloca = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MyStoreActivity.this);
            zmdnameloca = et_store_name.getText().toString();//店铺名称
            zmdpersonnameloca = et_store_owner.getText().toString();//负责人名称
            phonenumberloca = et_store_telepnone.getText().toString().trim();//负责人电话
            addressloca = et_store_address.getText().toString().trim();//店铺地点

            pd.setMessage("正在更新店铺信息，请稍候...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {
                // Name, owner, phone and address follow the store code in that order, each
                // URL-encoded as UTF-8. Phone and address were trimmed and name and owner were not.
                result = NetHelper.httpStringPost(Constants.URL_Zmd_Infomation_Save, "type=410&mac=" + Constants.MAC
                        + "&zmdcode=" + Constants.DEPARTURE_CODE
                        + "&zmdname=" + URLEncoder.encode(zmdnameloca, "UTF-8")
                        + "&zmdpersonname=" + URLEncoder.encode(zmdpersonnameloca, "UTF-8")
                        + "&phonenumber=" + URLEncoder.encode(phonenumberloca, "UTF-8")
                        + "&address=" + URLEncoder.encode(addressloca, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            if (s == null || "".equals(s)) {
                Toast.makeText(MyStoreActivity.this, "更新失败！", Toast.LENGTH_SHORT).show();
            } else {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if ("success".equals(jsonObject.optString("status"))) {
                        String result = jsonObject.optString("data");
                        Toast.makeText(MyStoreActivity.this, result, Toast.LENGTH_SHORT).show();

                    } else {
                        showToast(jsonObject.optString("data"), Toast.LENGTH_LONG);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        }

    }

    /**
     * Posts the device details cached in mACache with the fixed store code ZMDmobile. On success
     * it copies the returned coordinates, modify status and address into Constants.
     */
    class LoginAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {
                // phonebrand carries brand and model joined by ": ", so one form field holds both.
                result = NetHelper.httpStringPost(Constants.URL_LOGIN, "zmdcode=ZMDmobile" + "&mac=" + mACache.getAsString("MAC")
                        + "&phonetype=" + mACache.getAsString("PHONE_TYPE") + "&phonebrand=" + mACache.getAsString("PHONE_BRAND") + ": " + mACache.getAsString("PHONE_MODEL") + "&systemversion=" + mACache.getAsString("SDK_VERSION")
                        + "&channelid=" + mACache.getAsString("channelID") + "&appversion=" + mACache.getAsString("APP_VERSION"));

            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null || "".equals(s)) {
                showToast("位置更新访问服务器失败！！", Toast.LENGTH_LONG);

            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.optString("status");
                    if ("success".equals(status)) {
                        JSONObject dataobj = jsonObject.getJSONObject("data");
                        // Edits are collected in this editor and written only by the commit after
                        // all the checks, so a parse error before that writes nothing.
                        SharedPreferences.Editor basicInfo = getSharedPreferences("basicInfo", MODE_PRIVATE).edit();
                        // MODIFY_LAT alone decides whether both values are taken. MODIFY_LLI is
                        // read with optString, so if it is missing it becomes an empty string.
                        if (dataobj.has("MODIFY_LAT")) {
                            Constants.MODIFY_LATITUDE = dataobj.optString("MODIFY_LAT");// 纬度
                            Constants.MODIFY_LONGITUDE = dataobj.optString("MODIFY_LLI");// 经度
                            mACache.put("modify_latitude", dataobj.optString("MODIFY_LAT"));
                            mACache.put("modify_longitude", dataobj.optString("MODIFY_LLI"));
                        }
                        if (dataobj.has("MODIFY_STATUS")) {
                            Constants.MODIFY_STATUS = dataobj.optString("MODIFY_STATUS");
                        }
                        // A latitude key refreshes Constants, the cache, the basicInfo preferences
                        // and the label.
                        if (dataobj.has("latitude")) {
                            Constants.LATITUDE = dataobj.optString("latitude");// 纬度
                            Constants.LONGITUDE = dataobj.optString("longitude");// 经度
                            mACache.put("longitude", dataobj.optString("longitude"));
                            mACache.put("latitude", dataobj.optString("latitude"));
                            basicInfo.putString("LATITUDE", dataobj.optString("latitude"));
                            basicInfo.putString("LONGITUDE", dataobj.optString("longitude"));
                            tv_store_loctation_msg.setText("(" + Constants.LONGITUDE + "，" + Constants.LATITUDE + ")");
                        }
                        // Without a latitude key, both values become "0" in Constants and the
                        // label, while the cache and preferences keep their earlier values.
                        if (!dataobj.has("latitude")) {
                            Constants.LATITUDE = "0";// 纬度
                            Constants.LONGITUDE = "0";// 经度
                            tv_store_loctation_msg.setText("(" + Constants.LONGITUDE + "，" + Constants.LATITUDE + ")");
                        }

                        if (dataobj.has("MODIFY_ADD")) {
                            Constants.ADDRESS = dataobj.optString("MODIFY_ADD");//地址信息
                        }

                        basicInfo.commit();
                    } else {
                        // A non-success status shows the server's data text and changes nothing.
                        showToast(jsonObject.optString("data"), Toast.LENGTH_LONG);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    }


}

/*
 * Shows the current store's details and photo grid, and posts edits back to the server. onCreate
 * seeds storeImages with two registration photo URLs, starts StorePhotoListAsyncTask and fills the
 * views from static Url fields in initView. That task then appends seven store photo entries and
 * binds the grid adapter. Tapping a cell opens MyStorePhoto with the cell's URL and an offset
 * index, and onRestart rebuilds the list so the grid is reloaded on return. The save and location
 * actions send form and coordinate updates through separate AsyncTasks, each showing a
 * non-cancelable progress dialog and reporting the server's "data" text in a toast.
 */
package com.telnovan.store.ui;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.telnovan.store.R;
import com.telnovan.store.adapter.MyStoreGridViewAdapter;
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.bean.GridItem;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;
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
	private TextView et_store_type, et_store_code, et_store_name, et_store_owner, et_store_address;

	private EditText et_store_telepnone;
	private Button btn_store_location, btn_store_save;

	private TextView tv_store_loctation_msg, tv_store_loctation_msg_new,
			tv_store_loctation_msg_current;
	private MyGridView mGridView;// 显示图片
	/**
	 * Order is fixed: positions 0 and 1 hold the registration photos and positions 2 to 8 hold
	 * PHOTO1 to PHOTO7. The grid position maps straight to this index.
	 */
	private List<GridItem> storeImages = new ArrayList<GridItem>();// 照片路径集合
	private MyStoreGridViewAdapter test_adapter;
	private TextView titlename, tv_departName, tv_store_saletype,
			tv_store_dls, tv_store_zhidian, tv_deviceId;
	/**
	 * Read from the "location" preferences in initView, shown as the current location and sent by
	 * the location update.
	 */
	public String lng, lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Seeded before the list task runs, so the registration photos always take the first two
		// positions, even when the request fails.
		storeImages.add(new GridItem(Url.StorePhoto_URL + Url.DEPARTURE_CODE
				+ "/" + Url.REGISTE_PHOTO1, "注册照片"));
		storeImages.add(new GridItem(Url.StorePhoto_URL + Url.DEPARTURE_CODE
				+ "/" + Url.REGISTE_PHOTO2, "注册照片"));
		Log.i(TAG, Url.StorePhoto_URL + Url.DEPARTURE_CODE + "/"
				+ Url.REGISTE_PHOTO1);
		setContentView(R.layout.activity_mystore);

		// execute runs onPreExecute at once, on this thread. onPostExecute is posted to the main
		// thread, so it runs after onCreate returns and initView has assigned mGridView.
		new StorePhotoListAsyncTask().execute();
		initView();

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MyStoreActivity.this,
						MyStorePhoto.class);
				intent.putExtra("imageName", storeImages.get(position).getImage());
				// The index is the position minus one. Positions 0 and 1 give -1 and 0, which
				// MyStorePhoto treats as read-only; position 2 gives 1, the PHOTO1 slot.
				intent.putExtra("index", (position - 1) + "");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(TAG, "onRestart");
		// Clearing first keeps the list from growing: without it, each restart would append seven
		// more entries after the nine already there.
		storeImages.clear();
		storeImages.add(new GridItem(Url.StorePhoto_URL + Url.DEPARTURE_CODE
				+ "/" + Url.REGISTE_PHOTO1, "注册照片"));
		storeImages.add(new GridItem(Url.StorePhoto_URL + Url.DEPARTURE_CODE
				+ "/" + Url.REGISTE_PHOTO2, "注册照片"));
		new StorePhotoListAsyncTask().execute();
	}

	private void initView() {
		SharedPreferences sp = getSharedPreferences("location",
				Context.MODE_PRIVATE);
		// These defaults are shown when no coordinates have been saved yet.
		lng = sp.getString("lng", "000.000000");
		lat = sp.getString("lat", "00.000000");

		tv_store_saletype = (TextView) findViewById(R.id.tv_store_saletype);
		tv_store_saletype.setText(Url.SALE_TYPE);
		tv_store_zhidian = (TextView) findViewById(R.id.tv_store_zhidian);
		tv_store_zhidian.setText(Url.ZHIDIAN);
		tv_store_dls = (TextView) findViewById(R.id.tv_store_dls);
		tv_store_dls.setText(Url.DLS);
		tv_store_loctation_msg_current = (TextView) findViewById(R.id.tv_store_loctation_msg_current);
		tv_store_loctation_msg_new = (TextView) findViewById(R.id.tv_store_loctation_msg_new);
		tv_store_loctation_msg = (TextView) findViewById(R.id.tv_store_loctation_msg);
		// The three labels show the saved preference coordinates, Url.MODIFY_* and
		// Url.LONGITUDE/LATITUDE, each as longitude first, then latitude.
		tv_store_loctation_msg_current.setText("(" + lng + "，" + lat + ")");
		tv_store_loctation_msg_new.setText("(" + Url.MODIFY_LONGITUDE + "，"
				+ Url.MODIFY_LATITUDE + ")");

		// This is only a warning: the label below is still filled.
		if (Url.LATITUDE == null || Url.LATITUDE.isEmpty()) {// true(没有获取到最新的位置信息)
			showToast("店铺位置异常，请联系管理员！", 1);
		}
		tv_store_loctation_msg.setText("(" + Url.LONGITUDE + "，" + Url.LATITUDE
				+ ")");
		et_store_type = (TextView) findViewById(R.id.et_store_type);
		et_store_code = (TextView) findViewById(R.id.et_store_code);
		et_store_name = (TextView) findViewById(R.id.et_store_name);
		et_store_owner = (TextView) findViewById(R.id.et_store_owner);
		et_store_telepnone = (EditText) findViewById(R.id.et_store_telepnone);
		et_store_address = (TextView) findViewById(R.id.et_store_address);
		et_store_address.setText(Url.ADDRESS);

		mGridView = (MyGridView) findViewById(R.id.gv_store_photo);

		et_store_type.setText(Url.ZMDTYPE);
		et_store_code.setText(Url.DEPARTURE_CODE);
		et_store_name.setText(Url.DESTINATION);
		et_store_owner.setText(Url.PERSONNAME);
		et_store_telepnone.setText(Url.TELEPHONE);

		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_store_location = (Button) findViewById(R.id.btn_store_location);
		btn_store_save = (Button) findViewById(R.id.btn_store_save);

		btn_exit.setOnClickListener(this);
		btn_store_save.setOnClickListener(this);

		titlename = (TextView) findViewById(R.id.titlename);
		tv_departName = (TextView) findViewById(R.id.tv_departName);
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
		tv_departName.setText(Url.DESTINATION);
		tv_deviceId.setText(Url.DEVICEID);
		titlename.setText(R.string.menu_wdd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.btn_store_location:// 店铺定位
			tv_store_loctation_msg.setText("(" + lng + "，" + lat + ")");
			// The argument order is lat, then lng, because StoreLocationAsyncTask reads params[0]
			// as lat and params[1] as lon.
			new StoreLocationAsyncTask().execute(lat, lng);
			break;
		case R.id.btn_store_save:
			// Only a phone number that is empty after trimming blocks the save; the other fields
			// are not checked.
			if (et_store_telepnone.getText().toString() == null
					|| "".equals(et_store_telepnone.getText().toString().trim())) {
				showToast("联系电话不能为空!", 1);
			} else
				new StoreInformationAsyncTask().execute();
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the store's photo names, appends one grid entry per slot PHOTO1 to PHOTO7, and binds
	 * the adapter.
	 */
	class StorePhotoListAsyncTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(MyStoreActivity.this);
			pd.setMessage("正在加载图片...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String httpResul = null;
			try {
				// Exceptions are swallowed here, so a network failure reaches onPostExecute as
				// null and takes the failure branch.
				httpResul = NetHelper.httpStringPost(
						Url.URL_Store_Photo_list,
						"type=421&mac=" + Url.MAC + "&zmdcode="
								+ Url.DEPARTURE_CODE + "&dcode=" + Url.DEVICEID);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return httpResul;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			Log.e(TAG, "result=" + result);
			if (result != null && !"".equals(result)) {
				try {
					JSONObject jo = new JSONObject(result);

					if ("success".equals(jo.getString("status"))) {
						JSONArray jsonarray = jo.getJSONArray("data");
						// Only the first element of "data" is used. An empty array throws a
						// JSONException, which is caught below and leaves just the two
						// registration entries.
						JSONObject itemdata = jsonarray.getJSONObject(0);
						Log.i(TAG, "itemdata---" + itemdata);

						// i runs from 1 to 7, so PHOTO i lands at grid position i+1 with label
						// iconName[i+1]. For example, i=1 goes to position 2 with iconName[2]. The
						// highest index read is 8, inside the 10-entry array.
						for (int i = 1; i < 8; i++) {
							if (itemdata.has("PHOTO" + i)) {
								storeImages.add(new GridItem(Url.StorePhoto_URL
										+ Url.DEPARTURE_CODE + "/"
										+ itemdata.get("PHOTO" + i),
										iconName[i + 1]));
							} else {
								// A missing key still adds an entry, using the fixed drawable URI.
								// This keeps each later slot at its own position.
								storeImages.add(new GridItem(
										"drawable://2131165318",
										iconName[i + 1]));
							}
						}
					} else {
						// With a non-success status, all seven slots get the fixed drawable, so
						// the grid still has nine cells.
						for (int i = 1; i < 8; i++) {
							storeImages.add(new GridItem("drawable://2131165318",
									iconName[i + 1]));
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				for (int i = 1; i < 8; i++) {
					storeImages.add(new GridItem("drawable://2131165318",
							iconName[i + 1]));
				}
				showToast("访问服务器失败！！", 1);
			}

			// The adapter is rebuilt on every path, including after a JSONException, so the grid
			// always shows at least the seeded entries.
			test_adapter = new MyStoreGridViewAdapter(MyStoreActivity.this,
					storeImages);
			mGridView.setAdapter(test_adapter);
		}

	}

	/**
	 * Posts the edited store name, owner, phone and address. The form values are copied into these
	 * fields in onPreExecute.
	 */
	class StoreInformationAsyncTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;
		String zmdnameloca = "";
		String zmdpersonnameloca = "";
		String phonenumberloca = "";
		String addressloca = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(MyStoreActivity.this);
			// The values are read on the UI thread because views must not be touched from
			// doInBackground. Phone and address are trimmed; name and owner are sent as they are.
			zmdnameloca = et_store_name.getText().toString();
			zmdpersonnameloca = et_store_owner.getText().toString();
			phonenumberloca = et_store_telepnone.getText().toString().trim();
			addressloca = et_store_address.getText().toString().trim();
			pd.setMessage("正在更新店铺信息，请稍候...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String httpResul = null;
			try {
				httpResul = NetHelper.httpStringPost(
						Url.URL_Zmd_Infomation_Save, "type=" + 410 + "&mac="
								+ Url.MAC + "&zmdcode=" + Url.DEPARTURE_CODE
								+ "&zmdname=" + URLEncoder.encode(zmdnameloca, "UTF-8") + "&zmdpersonname="
								+ URLEncoder.encode(zmdpersonnameloca, "UTF-8") + "&phonenumber="
								+ URLEncoder.encode(phonenumberloca, "UTF-8") + "&address=" + URLEncoder.encode(addressloca, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return httpResul;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// A non-success status shows the server's "data" text. A JSONException is only logged,
			// with no toast. A null or empty reply shows the generic failure toast.
			if (result != null && !"".equals(result)) {
				try {
					JSONObject jo = new JSONObject(result);
					if ("success".equals(jo.getString("status"))) {
						String data = jo.getString("data");
						Log.i(TAG, "更新店铺信息updateData---" + data);
						Toast.makeText(MyStoreActivity.this, data,
								Toast.LENGTH_SHORT).show();
					} else {
						showToast(jo.getString("data"), 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(MyStoreActivity.this, "更新失败！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Posts new coordinates for the store and expects execute(lat, lon).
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
		protected String doInBackground(String... params) {
			String httpResul = null;
			try {
				httpResul = NetHelper.httpStringPost(Url.URL_ZmdLoction_Update,
						"type=" + 409 + "&mac=" + Url.MAC + "&zmdcode="
								+ Url.DEPARTURE_CODE + "&lat=" + params[0]
								+ "&lon=" + params[1]);
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			return httpResul;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result != null && !"".equals(result)) {
				try {
					JSONObject jo = new JSONObject(result);
					if ("success".equals(jo.getString("status"))) {
						String data = jo.getString("data");
						Log.i(TAG, "updateData---" + data);
						Toast.makeText(MyStoreActivity.this, data,
								Toast.LENGTH_SHORT).show();
						new LoginAsyncTask().execute();
					} else {
						showToast(jo.getString("data"), 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(MyStoreActivity.this, "更新失败！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Grid labels for the list task, which reads only indices 2 through 8.
	 */
	private String[] iconName = { "正面照片", "正面照片", "侧面照片", "侧面照片", "整体照片",
			"整体照片", "内部照片", "内部照片", "内部照片", "内部照片" };

	/**
	 * 按back键关闭当前页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

			// Returning true consumes the back key, so the default handling does not also finish
			// the activity without the custom animation.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts a login with the cached device details. From the reply it refreshes the store's
	 * coordinates, modify status and address in the Url statics, the cache and the "basicInfo"
	 * preferences.
	 */
	class LoginAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				String loginUrl = Url.URL_LOGIN;

				// The phonebrand value carries the brand and the model, joined by ": ".
				String loginParam = "zmdcode=ZMDmobile&mac="
						+ mACache.getAsString("MAC") + "&phonetype="
						+ mACache.getAsString("PHONE_TYPE") + "&phonebrand="
						+ mACache.getAsString("PHONE_BRAND") + ": "
						+ mACache.getAsString("PHONE_MODEL") + "&systemversion="
						+ mACache.getAsString("SDK_VERSION") + "&channelid="
						+ mACache.getAsString("channelID") + "&appversion="
						+ mACache.getAsString("APP_VERSION");

				Log.i(TAG, "loginParam=" + loginParam);
				response = NetHelper.httpStringPost(loginUrl, loginParam);

			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null && !"".equals(result)) {
				try {
					JSONObject jo = new JSONObject(result);
					if ("success".equals(jo.getString("status"))) {
						JSONObject jodata = jo.getJSONObject("data");

						// 将店铺参数保存在sharepreference中
						SharedPreferences sharedPreferences = getSharedPreferences(
								"basicInfo", Context.MODE_PRIVATE);
						// 获取编辑器
						SharedPreferences.Editor editor = sharedPreferences
								.edit();

						// MODIFY_LAT also gates the read of MODIFY_LLI. If only MODIFY_LAT is
						// present, getString throws, and the rest of the update, including commit,
						// is skipped.
						if (jodata.has("MODIFY_LAT")) {
							Url.MODIFY_LATITUDE = jodata.getString("MODIFY_LAT");
							Url.MODIFY_LONGITUDE = jodata
									.getString("MODIFY_LLI");
							mACache.put("modify_latitude",
									jodata.getString("MODIFY_LAT"));
							mACache.put("modify_longitude",
									jodata.getString("MODIFY_LLI"));

						}
						if (jodata.has("MODIFY_STATUS")) {
							Url.MODIFY_STATUS = jodata.getString("MODIFY_STATUS");
							Log.i(TAG, "更改状态：："+"：" + Url.MODIFY_STATUS);
						}
						if (jodata.has("latitude")) {
							Url.LATITUDE = jodata.getString("latitude");
							Url.LONGITUDE = jodata.getString("longitude");
							mACache.put("longitude",
									jodata.getString("longitude"));
							mACache.put("latitude",
									jodata.getString("latitude"));

							// 将店铺参数保存在sharepreference中
							editor.putString("LATITUDE", jodata.getString("latitude"));
							editor.putString("LONGITUDE", jodata.getString("longitude"));
							tv_store_loctation_msg.setText("(" + Url.LONGITUDE
									+ "，" + Url.LATITUDE + ")");
						}
						// When latitude is absent, both values are reset to "0" so the label does
						// not keep older coordinates.
						if (!jodata.has("latitude")) {
							Url.LATITUDE = "0";
							Url.LONGITUDE = "0";
							tv_store_loctation_msg.setText("(" + Url.LONGITUDE
									+ "，" + Url.LATITUDE + ")");
						}
						if (jodata.has("MODIFY_ADD")) {
							Url.ADDRESS = jodata.getString("MODIFY_ADD");
						}
						
						// Runs only after every read before it has succeeded. An earlier
						// JSONException leaves "basicInfo" unchanged, even though some Url statics
						// may already be updated.
						editor.commit();
					} else {
						// 登陆失败
						showToast(jo.getString("data"), 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// 登陆失败
				showToast("位置更新访问服务器失败！！", 1);
			}
		}

	}
}

/*
 * Runs the outbound sale screen: the user identifies a customer, the server confirms the customer,
 * and then the user scans a tire barcode that is posted to the server and whose returned details
 * are shown. Control has a fixed order. initView starts with the scan button disabled. A
 * successful QueryCustomersAsyncTask re-enables it and stores the customer ID in Url.CUSTOMERID. A
 * scan click runs getDistance, which opens CaptureActivity only within range. onActivityResult
 * then sends any 10-character code through ChukuSaveAsyncTask. Position and limit values live in
 * static fields, so they are shared by every instance and outlive the activity.
 */
package com.telnovan.store.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovan.store.R;
import com.telnovan.store.Utils.Tools;
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;
import com.telnovan.store.view.AddClientDialog;
import com.telnovan.store.view.AddClientDialog.OnCustomDialogListener;

import java.net.URLEncoder;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreChukuActivity extends BaseActivity implements OnClickListener {
	public static String TAG = StoreChukuActivity.class.getName();
	private TextView tv_chuku_barcode, tv_chuku_guige, tv_chuku_ckrq,
			tv_chuku_ztms, tv_chuku_zt, tv_departName, tv_deviceId,titlename;
	private EditText tv_customer_telephone, tv_customer_carnumber,
			tv_customer_name, tv_customer_cartype;
	private Button btn_exit, btn_chuku_wtfk, btn_chuku_scan,
			btn_chuku_addclient;
	DecimalFormat df = new DecimalFormat("#.00");
	private static double lng = 0.0;// 经度
	private static double lat = 0.0; // 纬度
	/**
	 * Belongs to each sale screen: starts at 0.1 and changes only in getDistance, so the customer
	 * query compares this starting value against maxdistance until the screen's first scan attempt.
	 */
	private double distance = 0.1;// 距离
	/**
	 * Default only; onCreate replaces it with the stored MAXDISTANCE setting, which falls back to
	 * the same "2000".
	 */
	private static String maxdistance = "2000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = getSharedPreferences("location", MODE_PRIVATE);
		// The stored strings default to "0", so a missing location gives 0.0; a non-numeric stored
		// value would throw NumberFormatException here.
		lng = Double.valueOf(sp.getString("lng", "0"));
		lat = Double.valueOf(sp.getString("lat", "0"));
		SharedPreferences pref = getSharedPreferences("basicInfo",
				Context.MODE_PRIVATE);
		maxdistance = pref.getString("MAXDISTANCE", "2000");
		setContentView(R.layout.activity_storechuku);
		initView();		
	}
	
	/**
	 * Gates the scanner on distance between the cached latitude/longitude and the stored lat/lng,
	 * and launches CaptureActivity with request code 0 only when the distance is within the limit.
	 */
	private void getDistance(){
		DecimalFormat df2 = new DecimalFormat("#");
		distance = Tools.getDistance(Double.parseDouble(mACache.getAsString(
				"latitude")), Double.parseDouble(mACache.getAsString("longitude")), lat, lng);
		// The limit here is Url.MAXDISTANCE, not the maxdistance field; the dialog shows the
		// distance rounded by the "#" pattern, e.g. 2345.6 shows as "2346".
		if (distance > (Double.parseDouble(Url.MAXDISTANCE))) {
			new AlertDialog.Builder(this)
					.setTitle("超出范围，请在店铺所在地操作:")
					.setMessage(df2.format(distance))
					.setPositiveButton("确定", null).show();
			btn_chuku_scan.setClickable(false);
		} else {
			Intent intent = new Intent(StoreChukuActivity.this,
					CaptureActivity.class);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	private void initView() {
		tv_chuku_barcode = (TextView) findViewById(R.id.tv_chuku_barcode);// 条码
		tv_chuku_guige = (TextView) findViewById(R.id.tv_chuku_guige);// 规格
		tv_chuku_ckrq = (TextView) findViewById(R.id.tv_chuku_ckrq);
		tv_chuku_ztms = (TextView) findViewById(R.id.tv_chuku_ztms);
		tv_chuku_zt = (TextView) findViewById(R.id.tv_chuku_zt);

		tv_customer_telephone = (EditText) findViewById(R.id.tv_customer_telephone);// 电话号码
		tv_customer_carnumber = (EditText) findViewById(R.id.tv_customer_carnumber);// 车牌号
		tv_customer_name = (EditText) findViewById(R.id.tv_customer_name);// 车主姓名
		tv_customer_cartype = (EditText) findViewById(R.id.tv_customer_cartype);// 车型

		btn_exit = (Button) findViewById(R.id.btn_exit); // 退出按钮
		btn_chuku_wtfk = (Button) findViewById(R.id.btn_chuku_wtfk); // 问题反馈按钮
		btn_chuku_scan = (Button) findViewById(R.id.btn_chuku_scan); // 出库扫描按钮
		btn_chuku_addclient = (Button) findViewById(R.id.btn_chuku_addclient);// 添加客户按钮

		titlename=(TextView)findViewById(R.id.titlename);
		titlename.setText(R.string.menu_xiaoshou);
		
		tv_departName = (TextView) findViewById(R.id.tv_departName);// 网点
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);

		tv_departName.setText(Url.DESTINATION);
		tv_deviceId.setText(Url.DEVICEID);

		btn_exit.setOnClickListener(this);
		btn_chuku_wtfk.setOnClickListener(this);

		// An empty phone field has length 0, not 11, so the scan button normally starts disabled
		// and dimmed, and its listener is removed so taps do nothing.
		if (tv_customer_telephone.getText().toString().trim() == null
				|| tv_customer_telephone.getText().toString().trim().length() != 11) {
			showToast("请先确定客户再扫描！", Toast.LENGTH_LONG);
			btn_chuku_scan.setClickable(false);
			btn_chuku_scan.setOnClickListener(null);
			btn_chuku_scan.setAlpha(0.5f);
			
		} else {
			btn_chuku_scan.setClickable(true);
			btn_chuku_scan.setOnClickListener(this);
			btn_chuku_scan.setAlpha(1f);
		}
		btn_chuku_addclient.setOnClickListener(this);
	}


	public void onClick(View v) {
		switch (v.getId()) {
		// 点击退出按钮
		case R.id.btn_exit:
			finish();
			this.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			break;
		// 点击问题反馈按钮
		case R.id.btn_chuku_wtfk:
			Intent intent = new Intent(StoreChukuActivity.this,
					AddQuestionActivity.class);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;

		// 点击扫描按钮
		case R.id.btn_chuku_scan:
			// Scanning always goes through the distance check first rather than opening the
			// scanner directly.
			getDistance();
			break;

		case R.id.btn_chuku_addclient:
			String TELPHONE = tv_customer_telephone.getText().toString()
					.trim();
			String CARNUMBER = tv_customer_carnumber.getText().toString()
					.trim();
			String CUSTOMERNAME = tv_customer_name.getText().toString().trim();
			String CARTYPE = tv_customer_cartype.getText().toString().trim();
			// Accepts the input if at least one field looks usable: phone of 11+ characters, car
			// number of 6+, or name of 2+. For example, phone "138" with name "Li" passes on the
			// name alone.
			if (!(TELPHONE.length() >= 11 || CARNUMBER.length() >= 6 || CUSTOMERNAME
					.length() >= 2)) {
				showToast("请输入正确的客户信息！！", Toast.LENGTH_LONG);
				return;
			}
			// The four values arrive as params[0..3]; the query task posts only the first three,
			// so car type is used just to prefill the add-client dialog.
			new QueryCustomersAsyncTask().execute(TELPHONE, CARNUMBER,
					CUSTOMERNAME, CARTYPE);

			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled scans return without RESULT_OK and leave the displayed fields unchanged.
		if (resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			String result = extras.getString("result");
			tv_chuku_barcode.setText(result);
			
			// Only 10-character codes are sent to the server; any other length clears the spec,
			// date and status views and shows a rejection message in the status description view.
			if (result.length() != 10) {
				tv_chuku_guige.setText("");
				tv_chuku_ckrq.setText("");
				tv_chuku_zt.setText("");
				tv_chuku_ztms.setText("该条码不是韩泰轮胎条码！");
			} else {
				new ChukuSaveAsyncTask().execute();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the exit button, with the same reverse slide animation, and returns
		// true so the default handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class ChukuSaveAsyncTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;
		/**
		 * Captured in onPreExecute on the UI thread so doInBackground never reads the TextView
		 * from the worker thread.
		 */
		String barcodeLoc = "";

		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(StoreChukuActivity.this);
			barcodeLoc = tv_chuku_barcode.getText().toString();
			pd.setMessage("正在保存中，请稍候...");
			// Cancelling only hides the dialog; the task keeps running and onPostExecute still
			// updates the views.
			pd.setCancelable(true);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				String url = Url.URL_Chuku_Barcode;
				// The customer ID comes from Url.CUSTOMERID, which is set by a successful customer
				// query.
				String postData = "type=406&mac="+Url.MAC+"&zmdcode="+Url.DEPARTURE_CODE+"&dcode="+Url.DEVICEID+"&customerid="+Url.CUSTOMERID+"&barcode="+barcodeLoc;
				Log.i(TAG, postData);
				result = NetHelper.httpStringPost(url, postData);
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "chuku  result=" + result);
			pd.dismiss();
			// A network exception leaves result as "", so failures end up in the "server access
			// failed" toast branch.
			if (result != null && !"".equals(result)) {
				try {
					JSONObject json = new JSONObject(result);
					String status = json.getString("status");
					if ("success".equals(status)) {
						JSONObject data = json.getJSONObject("data");
						Log.i(TAG,data.toString());
						// Each field is optional; any key that is missing leaves the previous
						// value of its view on screen.
						if (data.has("time")) {
							tv_chuku_ckrq.setText((data.getString("time")));
						}
						if (data.has("guige")) {
							tv_chuku_guige
									.setText(data.getString("guige"));
						}
						if (data.has("ztcode")) {
							tv_chuku_zt.setText(data.getString("ztcode"));
						}
						if (data.has("ztms")) {
							tv_chuku_ztms.setText(data.getString("ztms"));
						}
					} else {
						// On failure the "data" value is shown as the message text; 1 equals
						// Toast.LENGTH_LONG.
						showToast(json.getString("data"), 1);
					}
				} catch (JSONException e) {
					Log.e(TAG, String.valueOf(e.getMessage()));
					e.printStackTrace();
				}
			} else {
				showToast("访问服务器失败！", 1);
			}
		}
	}

	class QueryCustomersAsyncTask extends AsyncTask<String, Integer, String> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				String url = Url.URL_Customer_Query;
				// Unlike the save task, the MAC is read from mACache rather than Url.MAC.
				String postData = "type=407&mac="+mACache.getAsString("MAC")+"&zmdcode="+Url.DEPARTURE_CODE+"&customerphone="+URLEncoder.encode(params[0], "UTF-8")+"&carnumber="+URLEncoder.encode(params[1], "UTF-8")+"&customername="+URLEncoder.encode(params[2], "UTF-8");
				result = NetHelper.httpStringPost(url, postData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null && !"".equals(result)) {
				try {
					JSONObject json = new JSONObject(result);
					String status = json.getString("status");
					if ("success".equals(status)) {
						JSONArray data = json.getJSONArray("data");
						int length = data.length();
						// Every array item overwrites the same fields, so with several matches the
						// last item's values and ID are the ones kept.
						for (int i = 0; i < length; i++) {
							JSONObject item = data.getJSONObject(i);
							if (item.has("TEL")) {
								String phone = item.getString("TEL");
								tv_customer_telephone.setText(phone);
							}
							if (item.has("NAME")) {
								tv_customer_name.setText(item
										.getString("NAME"));
							}
							if (item.has("CARTYPE")) {
								tv_customer_cartype.setText(item
										.getString("CARTYPE"));
							}
							if (item.has("CARNUMBER")) {
								tv_customer_carnumber.setText(item
										.getString("CARNUMBER"));
							}
							if (item.has("ID")) {
								// Stored both globally for ChukuSaveAsyncTask and in the cache
								// under "customerID".
								Url.CUSTOMERID = item.getString("ID");
								mACache.put("customerID",
										item.getString("ID"));
							}
						}

						// Scanning is enabled only if the last computed distance is below the
						// stored limit and Url.LATITUDE is not "0". On a new screen distance is still
						// 0.1, so 0.1 < 2000 passes unless the latitude is "0".
						if (distance < Double.valueOf(maxdistance)
								&& !"0".equals(Url.LATITUDE)) {
							btn_chuku_scan.setClickable(true);
							btn_chuku_scan.setOnClickListener(StoreChukuActivity.this);
							btn_chuku_scan.setAlpha(1f);
						} else {
							btn_chuku_scan.setClickable(false);
							btn_chuku_scan.setOnClickListener(null);
							btn_chuku_scan.setAlpha(0.5f);
						}
					} else {
						// Any non-success status disables scanning, then offers to register the
						// customer in a dialog prefilled with the current field values.
						btn_chuku_scan.setClickable(false);
						btn_chuku_scan.setOnClickListener(null);
						btn_chuku_scan.setAlpha(0.5f);
						showToast(json.getString("data"), 1);
						AddClientDialog cdd = new AddClientDialog(
								StoreChukuActivity.this,Url.DEPARTURE_CODE, new OnCustomDialogListener() {

									public void back(String s) {
										System.out.println(s);
									}
								}, tv_customer_telephone.getText()
										.toString().trim(),
								tv_customer_carnumber.getText().toString()
										.trim(), tv_customer_cartype
										.getText().toString().trim(),
								tv_customer_name.getText().toString().trim());
						cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
						cdd.show();
						// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the
						// dialog's input fields.
						cdd.getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast("访问服务器失败！", 1);
			}
		}
	}
}

/*
 * Launch screen that registers for push and then logs the device in automatically. onCreate stores
 * the device identifier in Constants.MAC and reads the cached location. If the device is online it
 * runs LoginAsyncTask; otherwise it shows a login button for a retry. LoginAsyncTask posts device
 * details from mACache to the login URL. On success it copies the server's store and person fields
 * into Constants, mACache and the basicInfo preferences and opens MainActivity; a rejected or
 * unparsable reply sends the user to RegisterActivity. onResume starts a silent UpdateOnlineApp
 * check each time the screen comes to the front.
 */
package com.telnovan.store;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.telnovan.store.common.Constants;
import com.telnovan.store.common.NetHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
	static final String TAG = WelcomeActivity.class.getSimpleName();
	private Button btn_login;
	private static String lng = null;
	private static String lat = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");

		// Set in onCreate, which runs before onResume, so the update check started there already
		// has a MAC to send.
		Constants.MAC = getImieStatus(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_welcome);

		// The coordinates come from the location preferences; only lat is checked, and a missing
		// or empty value just shows a warning.
		SharedPreferences preferences = getSharedPreferences("location", MODE_PRIVATE);
		lng = preferences.getString("lng", null);
		lat = preferences.getString("lat", null);

		if (lat == null || "".equals(lat)) {
			Toast.makeText(this, "请检查定位设置！！", Toast.LENGTH_LONG).show();
		}

		btn_login = (Button) findViewById(R.id.btn_login);

		// When offline, the automatic login is skipped and btn_login is revealed so onClickMenu
		// can retry.
		if (isOnline()) {
			LoginAsyncTask task = new LoginAsyncTask();
			task.execute();
		} else {
			showToast("未发现可用的网络，请检查网络连接！", Toast.LENGTH_LONG);
			btn_login.setVisibility(View.VISIBLE);
		}

	}

	// 点击事件
	public void onClickMenu(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			LoginAsyncTask task = new LoginAsyncTask();
			task.execute();
			break;
		case R.id.btn_register:
			Intent intent = new Intent(this, RegisterActivity.class);
			this.startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 登录成功
	 */
	private void loginsuccess() {
		Intent intent = new Intent(this, MainActivity.class);
		this.startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		// Finishing removes the welcome screen, so Back does not return to it.
		finish();
	}

	/**
	 * 登录失败
	 */
	private void loginfailed() {
		// A rejection while online leads to registration; if the network has dropped, the user
		// stays here with the retry button.
		if (isOnline()) {
			Intent intent = new Intent(this, RegisterActivity.class);
			this.startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
		} else {
			showToast("未发现可用的网络，请检查网络连接！", Toast.LENGTH_LONG);
			btn_login.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 异步登录
	 */
	private class LoginAsyncTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = new ProgressDialog(WelcomeActivity.this);
			pd.setMessage("正在登录中，请稍候...");
			// Cancelling only hides the dialog: the request keeps running and onPostExecute still
			// acts on the reply.
			pd.setCancelable(true);
			pd.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			try {
				StringBuilder reqBuilder = new StringBuilder();
				reqBuilder.append("zmdcode=ZMDmobile");
				reqBuilder.append("&mac=" + mACache.getAsString("MAC"));
				reqBuilder.append("&phonetype=" + mACache.getAsString("PHONE_TYPE"));
				// Brand and model share one field, joined by ": ".
				reqBuilder.append("&phonebrand=" + mACache.getAsString("PHONE_BRAND") + ": " + mACache.getAsString("PHONE_MODEL"));
				reqBuilder.append("&systemversion=" + mACache.getAsString("SDK_VERSION"));
				reqBuilder.append("&channelid=" + mACache.getAsString("channelID"));
				reqBuilder.append("&appversion=" + mACache.getAsString("APP_VERSION"));
				result = NetHelper.httpStringPost(Constants.URL_LOGIN, reqBuilder.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result != null && !"".equals(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					if ("success".equals(status)) {
						// data must be a JSON object here, unlike the update reply, where it
						// arrives as a string.
						JSONObject json_result = jsonObject.getJSONObject("data");
						SharedPreferences preferences = getSharedPreferences("basicInfo", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						// Optional fields are copied only when present, so earlier Constants
						// values survive when the server omits them.
						if (json_result.has("saletype")) {
							Constants.SALE_TYPE = json_result.getString("saletype");
						}
						if (json_result.has("dls")) {
							Constants.DLS = json_result.getString("dls");
						}
						if (json_result.has("zhidian")) {
							Constants.ZHIDIAN = json_result.getString("zhidian");
						}
						if (json_result.has("MODIFY_ADD")) {
							Constants.ADDRESS = json_result.getString("MODIFY_ADD");
						}
						if (json_result.has("IMAGE_NAME")) {
							// IMAGE_NAME is a comma list: the first entry is photo 1, the second
							// (if any) is photo 2, and further entries are ignored. Example:
							// "a.jpg,b.jpg" sets both, while "a.jpg" leaves REGISTE_PHOTO2
							// unchanged.
							Constants.REGISTE_PHOTO1 = json_result.getString("IMAGE_NAME").split(",")[0];
							editor.putString("REGISTE_PHOTO1", Constants.REGISTE_PHOTO1);
							if (json_result.getString("IMAGE_NAME").split(",").length > 1) {
								Constants.REGISTE_PHOTO2 = json_result.getString("IMAGE_NAME").split(",")[1];
								editor.putString("REGISTE_PHOTO2", Constants.REGISTE_PHOTO2);
							}
						}
						if (json_result.has("MODIFY_LAT")) {
							Constants.MODIFY_LATITUDE = json_result.getString("MODIFY_LAT");
							// MODIFY_LLI is read only when MODIFY_LAT exists, and a missing
							// MODIFY_LLI throws a JSONException, which is handled as a failed
							// login.
							Constants.MODIFY_LONGITUDE = json_result.getString("MODIFY_LLI");

						}
						// 经纬度
						if (json_result.has("latitude")) {
							Constants.LATITUDE = json_result.getString("latitude");
							// longitude is required whenever latitude is present.
							Constants.LONGITUDE = json_result.getString("longitude");
							mACache.put("latitude", Constants.LATITUDE);
							mACache.put("longitude", Constants.LONGITUDE);
							editor.putString("LATITUDE", Constants.LATITUDE);
							editor.putString("LONGITUDE", Constants.LONGITUDE);
						}

						// Without a server latitude, both Constants fall back to "0", while
						// mACache and the preferences keep their earlier values.
						if (!json_result.has("latitude")) {
							Constants.LATITUDE = "0";
							Constants.LONGITUDE = "0";
						}
						// These keys are mandatory. If any is absent, getString throws and the
						// editor is never committed, though the Constants and mACache values set
						// above stay changed, and the user is sent to registration.
						Constants.MAXDISTANCE = json_result.getString("maxdistance");
						Constants.DESTINATION = json_result.getString("DESTINATION");
						Constants.DEPARTURE_CODE = json_result.getString("DEPARTURE_CODE");
						Constants.DEVICEID = json_result.getString("CODE");
						Constants.PERSONNAME = json_result.getString("PERSON_NAME");
						Constants.TELEPHONE = json_result.getString("PERSON_TEL");
						Constants.ZMDTYPE = json_result.getString("zmdtype");
						mACache.put("zmdcode", json_result.getString("DEPARTURE_CODE"));
						mACache.put("zmdname", json_result.getString("DESTINATION"));
						mACache.put("deviceID", json_result.getString("CODE"));
						mACache.put("telephone", json_result.getString("PERSON_TEL"));
						mACache.put("personname", json_result.getString("PERSON_NAME"));
						mACache.put("maxdistance", json_result.getString("maxdistance"));
						mACache.put("zmdtype", json_result.getString("zmdtype"));
						// 保存在Preference
						editor.putString("ZMDNAME", json_result.getString("DESTINATION"));
						editor.putString("ZMDCODE", json_result.getString("DEPARTURE_CODE"));
						editor.putString("CODE", json_result.getString("CODE"));
						editor.putString("MAXDISTANCE", json_result.getString("maxdistance"));
						editor.putString("PERSON_NAME", json_result.getString("PERSON_NAME"));
						editor.putString("PERSON_TEL", json_result.getString("PERSON_TEL"));
						editor.putString("ZMDTYPE", json_result.getString("zmdtype"));
						// commit writes synchronously on the UI thread, so the preferences are
						// saved before MainActivity opens.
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
				// No reply means the request failed, not that the device is unregistered.
				showToast("连接服务器失败，请稍后重试！", Toast.LENGTH_LONG);
				btn_login.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (isOnline()) {
			// Passing 0 keeps an up-to-date result silent, so only an available update, a failed
			// check or a server message is shown. The check runs on every resume, and because
			// UpdateOnlineApp's Handler is created here on the main thread, its messages are
			// handled there.
			UpdateOnlineApp myApp = new UpdateOnlineApp(WelcomeActivity.this, 0);
			myApp.Start();
		} else {
			showToast("请检查网络连接！！", Toast.LENGTH_LONG);
		}
	}
}

/*
 * Registration screen for a store device, with a shortcut that logs in again. The user enters a
 * store code (forced to upper case while typing), an owner name and an 11-character phone number,
 * and takes two photos. onClick checks these in order and starts RegisterAsyncTask, which scales
 * both photos to 640 px wide and posts them with the form fields and the saved coordinates.
 * LoginAsyncTask instead posts device details cached in mACache and, on success, copies the
 * returned store profile into Url's static fields, mACache and the "basicInfo" preferences before
 * opening MainActivity. Both tasks show a progress dialog while running and dismiss it first in
 * onPostExecute.
 */
package com.telnovan.store.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.telnovan.store.R;
import com.telnovan.store.Utils.PermissionUtil;
import com.telnovan.store.Utils.PhotoUtil;
import com.telnovan.store.Utils.Tools;
import com.telnovan.store.Utils.UpdateOnlineApp;
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_register_loginagin, tv_device_mac, tv_device_app_version;
	private EditText et_store_code, et_store_owner, et_telephone_number;
	private Button btn_exit, btn_register_save;
	private ImageView im_register_left, im_register_right;
	/**
	 * Set on each photo tap and read in onActivityResult to decide which slot receives the
	 * returned photo.
	 */
	private boolean isLeft;// true:左边图片，false:右边图片
	/**
	 * Each flag becomes true only once a file for that side has come back; registration is refused
	 * until both are true.
	 */
	private boolean isImageLeft = false;
	private boolean isImageRight = false;
	private File leftFile, rigthFile;
	/**
	 * Read once in initView from the "location" preferences. They are sent as lat and lon and
	 * copied into Url after a successful registration.
	 */
	private String lng, lat;
	TextWatcher tw;

	@Override
	protected void onResume() {
		super.onResume();
		// getAddress runs only when every listed permission is granted, while the update check
		// runs on every resume regardless.
		if (PermissionUtil.checkPermission(
				this,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			getAddress();
		}

		if (isOnline()) {
			new UpdateOnlineApp(this).Start();
		} else {
			showToast("请检查网络连接！！", 1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN keeps the focused field visible above the keyboard. STATE_HIDDEN keeps the
		// keyboard closed on entry, even though initView requests focus for the store code field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_register);
		initView();
		btn_exit.setOnClickListener(this);
		btn_register_save.setOnClickListener(this);
		tv_register_loginagin.setOnClickListener(this);
	}

	private void initView() {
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
		tv_device_mac.setText("MAC地址：" + Tools.getMac(this));
		tv_device_app_version.setText("APP版本号："
				+ mACache.getAsString("APP_VERSION"));
		tv_register_loginagin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The watcher removes itself before setText, because setText would fire onTextChanged
		// again and recurse without end. It then moves the cursor to the end of the new text and
		// attaches itself again.
		tw = new TextWatcher() {
			// 输入框内容发生改变的时候 会执行此方法

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 去除监听
				et_store_code.removeTextChangedListener(this);
				// 设置值
				String text = s.toString().toUpperCase();// 得到输入框中的字符串并转换成大写
				et_store_code.setText(text);
				// 设置光标显示的位置
				et_store_code.setSelection(s.toString().length());
				// 添加监听
				et_store_code.addTextChangedListener(this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		// 添加输入框内容变化的监听
		et_store_code.addTextChangedListener(tw);
		et_store_code.requestFocus();
		// 获取保存的地理位置
		SharedPreferences locationPref = getSharedPreferences("location", MODE_PRIVATE);
		// These defaults are used only when no location has been saved, and they are sent as they
		// stand.
		lng = locationPref.getString("lng", "000.000000");
		lat = locationPref.getString("lat", "00.000000");
	}

	/**
	 * Scales to resizeWidth while keeping the aspect ratio; the height factor uses the target
	 * height truncated to an int. For example, 1280x1001 at 640 gives rate 0.782 and needHeight
	 * 500.5, so the x factor is 0.5 and the y factor 500/1001, and the result is about 640x500.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int resizeWidth) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float imgWidth = width;
		float imgHeight = height;
		float rate = imgHeight / imgWidth;
		float needWidth = resizeWidth;
		float needHeight = needWidth * rate;
		Matrix matrix = new Matrix();
		matrix.postScale(needWidth / imgWidth, (int) needHeight / imgHeight);
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return resizeBitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			quitSystem();
			break;
		case R.id.btn_register_save:
			String code = et_store_code.getText().toString();
			String owner = et_store_owner.getText().toString();
			String number = et_telephone_number.getText().toString();
			// The checks run in order, and the first failure shows a toast and stops: code, owner,
			// phone, left photo, right photo, network. They test the raw text here; the task trims
			// it later.
			if ("".equals(code)) {
				showToast("请输入专卖店代码！", 1);
				return;
			}
			if ("".equals(owner)) {
				showToast("请输入店主姓名！", 1);
				return;
			}
			// Together, the two length tests accept exactly 11 characters: 11 passes, while 10 or
			// 12 fail. The characters themselves are not checked.
			if ("".equals(number) || !(number.length() >= 11)
					|| !(number.length() <= 11)) {
				showToast("请输入正确的手机号码！", 1);
				return;
			}
			if (!isImageLeft) {
				showToast("请继续拍照", 1);
				return;
			}
			if (!isImageRight) {
				showToast("请继续拍照", 1);
				return;
			}
			if (!isOnline()) {
				showToast("未发现可用的网络，请检查网络连接！", 1);
				return;
			}
			new RegisterAsyncTask().execute();
			break;
		case R.id.im_register_left:
			// The camera is launched before isLeft is set. The result arrives later through
			// onActivityResult on the same main thread, so the flag is already in place by then.
			PhotoUtil.camera(this);
			isLeft = true;
			break;
		case R.id.im_register_right:
			PhotoUtil.camera(this);
			isLeft = false;
			break;
		case R.id.tv_register_loginagin:
			new LoginAsyncTask().execute();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an existing file returned by PhotoUtil changes any state; otherwise both photo
		// slots and flags stay as they were.
		File file = PhotoUtil.onActivityResult(this, requestCode, resultCode,
				data);
		if (file != null && file.exists()) {
			if (isLeft) {
				im_register_left.setImageURI(Uri.fromFile(file));
				leftFile = file;
				isImageLeft = true;
			} else {
				isImageRight = true;
				rigthFile = file;
				im_register_right.setImageURI(Uri.fromFile(file));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key calls quitSystem like the exit button, and returning true consumes the
			// event.
			quitSystem();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void loginsuccess() {
		Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
		finish();
	}

	private void loginfailed() {
		showToast("重新登录失败，请稍后重试..", 1);
	}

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
			String data = null;
			try {
				// The body uses a fixed zmdcode value plus device properties from mACache. Brand
				// and model are joined with ": " into the single phonebrand value.
				data = NetHelper.httpStringPost(Url.URL_LOGIN, "zmdcode="
						+ "ZMDmobile" + "&mac=" + mACache.getAsString("MAC")
						+ "&phonetype=" + mACache.getAsString("PHONE_TYPE")
						+ "&phonebrand="
						+ mACache.getAsString("PHONE_BRAND") + ": "
						+ mACache.getAsString("PHONE_MODEL") + "&"
						+ "systemversion=" + mACache.getAsString("SDK_VERSION")
						+ "&" + "channelid=" + mACache.getAsString("channelID")
						+ "&" + "appversion=" + mACache.getAsString("APP_VERSION"));
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// A null or empty reply, a non-success status and a JSON error all end in loginfailed.
			if (result != null && !"".equals(result)) {
				try {
					JSONObject object = new JSONObject(result);
					if ("success".equals(object.getString("status"))) {
						JSONObject ob = object.getJSONObject("data");
						// Editor changes wait for the commit below. If a required getString throws
						// first, nothing reaches "basicInfo", though Url fields assigned before
						// the throw keep their new values.
						SharedPreferences.Editor editor = getSharedPreferences("basicInfo", MODE_PRIVATE)
								.edit();
						if (ob.has("saletype")) {
							Url.SALE_TYPE = ob.getString("saletype");
							mACache.put("saletype", Url.SALE_TYPE);
						}
						if (ob.has("dls")) {
							Url.DLS = ob.getString("dls");
							mACache.put("dls", Url.DLS);
						}
						if (ob.has("zhidian")) {
							Url.ZHIDIAN = ob.getString("zhidian");
							mACache.put("zhidian", Url.ZHIDIAN);
						}
						if (ob.has("IMAGE_NAME")) {
							// IMAGE_NAME is split on commas, and its first and second parts become
							// the first and second registration photo names; a single name leaves
							// the second as it was.
							Url.REGISTE_PHOTO1 = ob.getString("IMAGE_NAME").split(",")[0];
							if (ob.getString("IMAGE_NAME").split(",").length > 1)
								Url.REGISTE_PHOTO2 = ob.getString("IMAGE_NAME").split(",")[1];
							mACache.put("registe_photo1", Url.REGISTE_PHOTO1);
							mACache.put("registe_photo2", Url.REGISTE_PHOTO2);
							editor.putString("REGISTE_PHOTO1",
									Url.REGISTE_PHOTO1);
							editor.putString("REGISTE_PHOTO2",
									Url.REGISTE_PHOTO2);
						}
						// Only MODIFY_LAT's presence is checked, but MODIFY_LLI is read with it;
						// likewise, longitude is read whenever latitude exists.
						if (ob.has("MODIFY_LAT")
								&& !"".equals(ob.get("MODIFY_LAT"))) {
							Url.MODIFY_LATITUDE = ob.getString("MODIFY_LAT");
							Url.MODIFY_LONGITUDE = ob.getString("MODIFY_LLI");
							mACache.put("modify_latitude",
									Url.MODIFY_LATITUDE);
							mACache.put("modify_longitude",
									Url.MODIFY_LONGITUDE);
						}
						if (ob.has("MODIFY_STATUS")) {
							Url.MODIFY_STATUS = ob.getString("MODIFY_STATUS");
							mACache.put("modify_status", Url.MODIFY_STATUS);
						}
						if (ob.has("latitude")) {
							Url.LATITUDE = ob.getString("latitude");
							Url.LONGITUDE = ob.getString("longitude");
							mACache.put("latitude", Url.LATITUDE);
							mACache.put("longitude", Url.LONGITUDE);
							editor.putString("LATITUDE", Url.LATITUDE);
							editor.putString("LONGITUDE", Url.LONGITUDE);
						}
						// With no latitude in the reply, Url's coordinates are set to "0" so
						// earlier values do not linger; the cache and preferences keep their
						// previous entries.
						if (!ob.has("latitude")) {
							Url.LATITUDE = "0";
							Url.LONGITUDE = "0";
						}
						if (ob.has("MODIFY_ADD")) {
							Url.ADDRESS = ob.getString("MODIFY_ADD");
						}
						// These keys are read with no has() check, so each one but PERSON_TEL is
						// required: a missing key throws JSONException, skips the commit and ends
						// in loginfailed.
						Url.MAXDISTANCE = ob.getString("maxdistance");
						Url.DESTINATION = ob.getString("DESTINATION");
						Url.DEPARTURE_CODE = ob.getString("DEPARTURE_CODE");
						Url.DEVICEID = ob.getString("CODE");
						Url.PERSONNAME = ob.getString("PERSON_NAME");
						if (ob.has("PERSON_TEL"))
							Url.TELEPHONE = ob.getString("PERSON_TEL");
						Url.ZMDTYPE = ob.getString("zmdtype");
						mACache.put("zmdcode", ob.getString("DEPARTURE_CODE"));
						mACache.put("zmdname", ob.getString("DESTINATION"));
						mACache.put("deviceID", ob.getString("CODE"));
						mACache.put("telephone", ob.optString("PERSON_TEL"));
						mACache.put("personname", ob.getString("PERSON_NAME"));
						mACache.put("maxdistance", ob.getString("maxdistance"));
						mACache.put("zmdtype", ob.getString("zmdtype"));
						editor.putString("ZMDNAME",
								ob.getString("DESTINATION"));
						editor.putString("ZMDCODE",
								ob.getString("DEPARTURE_CODE"));
						editor.putString("CODE", ob.getString("CODE"));
						editor.putString("MAXDISTANCE",
								ob.getString("maxdistance"));
						editor.putString("PERSON_NAME",
								ob.getString("PERSON_NAME"));
						editor.putString("PERSON_TEL",
								ob.optString("PERSON_TEL"));
						editor.putString("ZMDTYPE", ob.getString("zmdtype"));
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

	class RegisterAsyncTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;
		String zmdcodeloc = "";
		String zmdpersonnameloc = "";
		String phonenumberloc = "";
		Bitmap leftBitmap, rightBitmap;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(RegisterActivity.this);
			// 变量赋值
			zmdcodeloc = et_store_code.getText().toString().trim();
			zmdpersonnameloc = et_store_owner.getText().toString().trim();
			phonenumberloc = et_telephone_number.getText().toString().trim();
			pd.setMessage("正在注册中，请稍候...");
			pd.setCancelable(true);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String data = null;
			try {
				Map<String, String> registerParams = new HashMap<String, String>();
				// The form carries type 401, the device MAC, the trimmed entries, Url.DEVICEID and
				// the stored coordinates, with pic0 and pic1 both sent as "1".
				registerParams.put("type", "401");
				registerParams.put("mac", Url.MAC);
				registerParams.put("zmdcode", zmdcodeloc);
				registerParams.put("zmdpersonname", zmdpersonnameloc);
				registerParams.put("phonenumber", phonenumberloc);
				registerParams.put("dcode", Url.DEVICEID);
				registerParams.put("lat", lat);
				registerParams.put("lon", lng);
				registerParams.put("pic0", "1");
				registerParams.put("pic1", "1");
				// Both photos are decoded and scaled to 640 px wide before upload. Any exception
				// leaves data null, which onPostExecute reports as a connection failure.
				leftBitmap = resizeBitmap(Tools.getBitmapForFile(leftFile.getPath()), 640);
				rightBitmap = resizeBitmap(Tools.getBitmapForFile(rigthFile.getPath()), 640);
				data = NetHelper.postByBitmap(Url.URL_Register, registerParams, leftBitmap, rightBitmap, null,null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject object = new JSONObject(result);
					if ("success".equals(object.getString("status"))) {
						// On success, the code is read again from the field and the stored
						// coordinates become Url's values; then LoginAsyncTask fetches the
						// store's profile and opens MainActivity.
						Url.DEPARTURE_CODE = et_store_code.getText().toString().trim();
						Url.LATITUDE = lat;
						Url.LONGITUDE = lng;
						new LoginAsyncTask().execute();
					} else {
						// On a non-success status the server's data text is shown in a long toast.
						// A JSON error is only printed and shows no message.
						String errorMessage = "";
						if (object.getString("data") != null) {
							errorMessage = object.getString("data");
						} else {
							errorMessage = "注册失败，请稍后再试！";
						}
						Toast.makeText(RegisterActivity.this, errorMessage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast("连接服务器失败！", 1);
			}
		}
	}
}

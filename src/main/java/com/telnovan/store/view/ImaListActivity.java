/*
 * The store check (店铺检查): a grid of the store's photos, each with its upload time, its kind,
 * the store's address and the store's position. The two registration photos come first, then
 * the store photos PHOTO1 to PHOTO7 that the photo-list request names; slots without a photo are
 * left out. A photo's time is its file name without the extension and without any "_" suffix,
 * since uploads are named by their yyyyMMddHHmmss time (the server suffixes a second file of the
 * same name, e.g. yyyyMMddHHmmss_1.jpg); ImaListAdapter formats it. Address and position are the ones login
 * stored in Url.
 */
package com.telnovan.store.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.telnovan.store.R;
import com.telnovan.store.adapter.ImaListAdapter;
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.bean.GridItem;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImaListActivity extends BaseActivity implements View.OnClickListener {
	private static String TAG = "ImaListActivity";
	private Button btn_exit;
	private TextView titlename, tv_departName, tv_deviceId;
	private GridView gv_imalist;
	private List<GridItem> imaList = new ArrayList<GridItem>();
	private ImaListAdapter imaListAdapter;

	/**
	 * Captions of PHOTO1 to PHOTO7, index 0 for PHOTO1; the same captions the store screen gives
	 * those slots.
	 */
	private String[] photoType = { "侧面照片", "侧面照片", "整体照片", "整体照片", "内部照片",
			"内部照片", "内部照片" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imalist);
		initView();

		// The registration photo names are known only after a login that returned them.
		if (Url.REGISTE_PHOTO1 != null) {
			addPhoto(Url.REGISTE_PHOTO1, "注册照片");
		}
		if (Url.REGISTE_PHOTO2 != null) {
			addPhoto(Url.REGISTE_PHOTO2, "注册照片");
		}
		imaListAdapter = new ImaListAdapter(this, imaList);
		gv_imalist.setAdapter(imaListAdapter);

		new StorePhotoListAsyncTask().execute();
	}

	private void initView() {
		btn_exit = (Button) findViewById(R.id.btn_exit);
		titlename = (TextView) findViewById(R.id.titlename);
		tv_departName = (TextView) findViewById(R.id.tv_departName);
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
		gv_imalist = (GridView) findViewById(R.id.gv_imalist);

		titlename.setText("店铺检查");
		tv_departName.setText("" + Url.DESTINATION);
		tv_deviceId.setText("" + Url.DEVICEID);
		btn_exit.setOnClickListener(this);
	}

	/**
	 * Adds one photo of the store's photo folder, by file name, with its caption.
	 */
	private void addPhoto(String name, String type) {
		String time = name;
		if (name.lastIndexOf('.') >= 0) {
			time = name.substring(0, name.lastIndexOf('.'));
		}
		time = time.split("_")[0];
		imaList.add(new GridItem(Url.StorePhoto_URL + Url.DEPARTURE_CODE + "/" + name,
				time, type, Url.ADDRESS, Url.LONGITUDE, Url.LATITUDE));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		}
	}

	/**
	 * Fetches the store photo names (the same request as the store screen) and appends one cell
	 * per named slot.
	 */
	class StorePhotoListAsyncTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(ImaListActivity.this);
			pd.setMessage("正在加载图片...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String httpResul = null;
			try {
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
			Log.i(TAG, "result=" + result);
			if (result != null && !"".equals(result)) {
				try {
					JSONObject jo = new JSONObject(result);
					if ("success".equals(jo.getString("status"))) {
						JSONArray jsonarray = jo.getJSONArray("data");
						JSONObject itemdata = jsonarray.getJSONObject(0);
						for (int i = 1; i < 8; i++) {
							String photo = itemdata.optString("PHOTO" + i);
							if (!"".equals(photo)) {
								addPhoto(photo, photoType[i - 1]);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast("访问服务器失败！！", 1);
			}
			imaListAdapter.notifyDataSetChanged();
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
}

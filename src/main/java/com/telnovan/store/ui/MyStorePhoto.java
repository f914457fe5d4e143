/*
 * Displays one store photo full screen and lets the user replace it. MyStoreActivity passes the
 * image URL and a slot index. ImageLoader shows the URL, and for slots other than -1 and 0 an edit
 * button starts the camera through PhotoUtil. onActivityResult takes the captured file from
 * PhotoUtil, previews it and starts uploadPhotoAsyncTask, which scales the bitmap and posts it
 * with the slot index.
 */
package com.telnovan.store.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.telnovan.store.R;
import com.telnovan.store.Utils.PhotoUtil;
import com.telnovan.store.Utils.Tools;
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class MyStorePhoto extends BaseActivity implements View.OnClickListener {
	private Button btn_exit;
	private ImageButton photo_edit;
	private PhotoView photoView1;
	/**
	 * Both come from intent extras; index arrives as a decimal string such as "-1" or "3".
	 */
	String image = "";
	String index = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_photoview);
		image = getIntent().getStringExtra("imageName");
		index = getIntent().getStringExtra("index");
		initView();
	}

	private void initView() {
		photo_edit = (ImageButton) findViewById(R.id.photo_edit);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		photoView1 = (PhotoView) findViewById(R.id.photoView1);

		btn_exit.setOnClickListener(this);
		photo_edit.setOnClickListener(this);

		// Integer.valueOf throws a NumberFormatException for a null or non-numeric index, so
		// callers must always supply one. Slots -1 and 0 are the two registration photos, which
		// get no edit button.
		if (Integer.valueOf(index) == 0 || Integer.valueOf(index) == -1) {
			photo_edit.setVisibility(View.GONE);
		}

		// One drawable serves for loading, empty and failed URIs. RGB_565 stores two bytes per
		// pixel instead of the four of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.photo_zhuce)
				.showImageForEmptyUri(R.drawable.photo_zhuce)
				.showImageOnFail(R.drawable.photo_zhuce).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoader.getInstance().displayImage(image, photoView1, options);
	}

	private File file;
	private DisplayImageOptions options;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_edit: // 修改图片
			PhotoUtil.camera(this);
			break;
		case R.id.btn_exit:// 退出
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The upload starts only when a file exists. The task reads this field in doInBackground,
		// so it must be assigned before execute.
		file = PhotoUtil.onActivityResult(MyStorePhoto.this, requestCode,
				resultCode, data);

		if (file != null && file.exists()) {
			photoView1.setImageURI(Uri.fromFile(file));

			new uploadPhotoAsyncTask().execute();
		}
	}

	class uploadPhotoAsyncTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(MyStorePhoto.this);
			pd.setMessage("正在更新图片，请稍候...");
			pd.setCancelable(false);
			pd.show();
		}

		BitmapFactory.Options options;

		@Override
		protected String doInBackground(String... params) {
			String httpResul = null;
			try {
				Map<String, String> param = new HashMap<String, String>();
				param.put("type", "420");
				param.put("mac", Url.MAC);
				param.put("zmdcode", Url.DEPARTURE_CODE);
				// Sends the slot index received from MyStoreActivity, so grid position 2 uploads
				// with photoindex "1".
				param.put("photoindex", index);
				param.put("storephoto", "1");
				options = new BitmapFactory.Options();
				// Any decode, scale or upload exception is caught, and the task then returns null.
				Bitmap mbitmap = Tools.getBitmapForFile(file.getPath());
				mbitmap = resizeBitmap(mbitmap, 640);
				httpResul = NetHelper.postByBitmap( Url.URL_Zmd_Change_Photo, param, mbitmap, null,
						null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return httpResul;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// String.valueOf lets a null result be logged as "null".
			Log.e("ss", String.valueOf(result));
			pd.dismiss();
			// Both statuses show the server's "data" text. A null or empty result, as after a
			// failed decode or upload, shows that the update failed.
			if (result != null && !"".equals(result)) {
				try {
					JSONObject jo = new JSONObject(result);
					if ("success".equals(jo.getString("status"))) {
						String data = jo.getString("data");
						showToast(data, 1);
					} else {
						showToast(jo.getString("data"), 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast("更新失败！", 1);
			}
		}
	}
}

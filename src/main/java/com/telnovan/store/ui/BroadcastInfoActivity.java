/*
 * Shows one broadcast's title, content, time and attachment list, loaded by id from the server.
 * onCreate reads broadcastId from the launching intent's extras, binds the photo adapter to
 * broadcastphotolist and runs QueryBroadcastInfoAsyncTask. Its onPostExecute fills the text views,
 * the photo list and finalimagepath. A tap on an attachment opens BroadcastPhotoActivity with that
 * photo's name and the stored image path, so every tap sends the path set by the last parsed item.
 */
package com.telnovan.store.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.telnovan.store.R;
import com.telnovan.store.adapter.BroadcastPhotoListAdapter;
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.bean.BroadcastPhotoBean;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;
import com.telnovan.store.view.ListViewForBroadcast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告信息
 */
public class BroadcastInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/** 公告title */
	private TextView tv_broadcast_title;
	/** 公告内容 */
	private TextView tv_broadcast_content;
	final String TAG = BroadcastInfoActivity.class.getSimpleName();
	/** 公告时间 */
	private TextView tv_broadcast_time, broadcast_pic1, titlename;
	private Button btn_exit;
	private TextView tv_departName, tv_deviceId;
	private List<BroadcastPhotoBean> broadcastphotolist = new ArrayList<BroadcastPhotoBean>();
	private BroadcastPhotoListAdapter broadcastPhotoListAdapter;
	private ListViewForBroadcast photo_broadcastlist;
	/**
	 * Starts as "/" and is replaced by IMAGE_PATH once a reply item with IMAGE_NAME is parsed, so
	 * a tap before the reply arrives sends "/".
	 */
	private String finalimagepath = "/";
	/**
	 * One bundle reused for every tap; each tap overwrites both keys before the next screen
	 * starts.
	 */
	Bundle mbundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boadcast_info);
		initView();

		broadcastPhotoListAdapter = new BroadcastPhotoListAdapter(
				BroadcastInfoActivity.this, broadcastphotolist);
		photo_broadcastlist.setAdapter(broadcastPhotoListAdapter);

		Intent intent = this.getIntent();
		// Precondition: the launching intent must carry extras holding a "broadcastId" string, as
		// BroadcastActivity supplies.
		Bundle bundle = intent.getExtras();
		String broadcastId = bundle.getString("broadcastId");

		new QueryBroadcastInfoAsyncTask().execute(broadcastId);

		photo_broadcastlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// As on the list screen, the row id is used as the index into broadcastphotolist.
				String photoname = broadcastphotolist.get((int) id)
						.getPhotoname();

				mbundle.putString("pic1_name", photoname.toString());
				mbundle.putString("imagepath", finalimagepath);
				startSubActivity(BroadcastPhotoActivity.class, mbundle);

			}
		});
	}

	private void initView() {
		btn_exit = (Button) findViewById(R.id.btn_exit);

		this.tv_broadcast_content = (TextView) findViewById(R.id.tv_broadcast_content);
		tv_broadcast_title = (TextView) findViewById(R.id.tv_broadcast_title);
		this.tv_broadcast_time = (TextView) findViewById(R.id.tv_broadcast_time);

		tv_departName = (TextView) findViewById(R.id.tv_departName);
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
		tv_departName.setText("" + Url.DESTINATION);
		tv_deviceId.setText("" + Url.DEVICEID);

		photo_broadcastlist = (ListViewForBroadcast) findViewById(R.id.photo_broadcastlist);
		broadcast_pic1 = (TextView) findViewById(R.id.broadcast_pic1);

		 titlename = (TextView)findViewById(R.id.titlename);
		 titlename.setText(R.string.menu_gonggao);

		btn_exit.setText(" 返回公告 ");
		this.btn_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_exit) {
			finish();
			this.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
		}
	}

	class QueryBroadcastInfoAsyncTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = new ProgressDialog(BroadcastInfoActivity.this);
			pd.setMessage("正在加载中，请稍候...");
			pd.setCancelable(true);
			pd.show();

		}

		@Override
		protected String doInBackground(String... params) {
			// Starts as null, so a failed request reaches onPostExecute as null; null and an empty
			// string both lead to the failure toast.
			String content = null;
			String url = Url.URL_BoardcastInfo_Query;

			try {

				// Sends the broadcast id under the key ggid along with the zmdcode and mac values.
				String param = "type=417&zmdcode=" + Url.DEPARTURE_CODE
						+ "&mac=" + Url.MAC + "&ggid=" + params[0];
				content = NetHelper.httpStringPost(url, param);

			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "queryBroadcastInfo=" + result);
			pd.dismiss();

			// Cleared before parsing so a failed load shows no stale attachments.
			broadcastphotolist.clear();

			if (result != null && !"".equals(result)) {

				JSONObject jobj;
				try {
					jobj = new JSONObject(result);
					String status = jobj.getString("status");

					if ("success".equals(status)) {
						JSONArray broadcastinfoArray = jobj
								.getJSONArray("data");

						// Every element writes the same title, content and time views, so when
						// data holds several items the last one stays on screen, while photos from
						// all items build up in the list.
						for (int i = 0; i < broadcastinfoArray.length(); i++) {

							JSONObject broadcastinfoobj = broadcastinfoArray
									.getJSONObject(i);

							String broadcast_content = broadcastinfoobj
									.getString("CONTENT");

							String broadcast_time = broadcastinfoobj
									.getString("CREATETIME");

							String broadcast_title = broadcastinfoobj
									.getString("TITLE");

							tv_broadcast_title.setText(broadcast_title);
							tv_broadcast_content.setText(broadcast_content);

							// A value longer than 10 characters shows only its first 10 characters
							// with no label; for example, a 19-character value shows characters 0
							// to 9. A shorter value is shown whole after the label.
							if (broadcast_time != null) {
								if (broadcast_time.length() > 10) {
									tv_broadcast_time.setText(broadcast_time
											.substring(0, 10));
								} else {
									tv_broadcast_time.setText("发布时间： "
											+ broadcast_time);
								}
							}

							if (broadcastinfoobj.has("IMAGE_NAME")) {
								String imageName = broadcastinfoobj
										.getString("IMAGE_NAME");

								// Names arrive as one comma-separated string; "a.jpg,b.jpg" gives
								// two entries and a count of 2. An empty string still yields one
								// empty entry and a count of 1.
								String[] arrayimagename = imageName.split(",");

								// getString throws JSONException when IMAGE_PATH is absent, which
								// ends parsing of the remaining items.
								String imagePath = broadcastinfoobj
										.getString("IMAGE_PATH");

								finalimagepath = imagePath;

								for (int j = 0; j < arrayimagename.length; j++) {
									broadcastphotolist
											.add(new BroadcastPhotoBean(
													arrayimagename[j]));
								}

								broadcast_pic1.setText("附件（"
										+ arrayimagename.length + "个）：");

							} else {
								// Hidden when the item has no attachments; nothing in this class
								// sets it visible again.
								broadcast_pic1.setVisibility(View.GONE);
							}
						}
					} else {
						String data = jobj.getString("data");
						showToast(data, 1);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast("访问服务器获取公告内容失败！",
						1);
			}
			// Called on every path so the attachment list matches the cleared or refilled data.
			broadcastPhotoListAdapter.notifyDataSetChanged();
		}
	}

	// 点击Back键,关闭当前页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			this.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}

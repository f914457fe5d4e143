/*
 * Shows a list of broadcast notices fetched from the server and records each one the user opens.
 * onCreate binds the adapter to the shared broadcastlist, starts BoardcastAsyncTask and wires item
 * clicks. The task's onPostExecute refills that same list on the UI thread and then notifies the
 * adapter. A click reads the id and title from the list, starts BoardcastClickLogAsyncTask to post
 * a view record, and opens BroadcastInfoActivity with the id in a bundle. Both the exit button and
 * the Back key finish the screen with the same slide animation.
 */
package com.telnovan.store.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.telnovan.store.R;
import com.telnovan.store.Utils.DateUtil;
import com.telnovan.store.adapter.BroadcastListAdapter;
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.bean.BroadcastBean;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;
import com.telnovan.store.view.ScrollListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告模块
 */
public class BroadcastActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_exit;
	private ScrollListView lv_broadcastlist;
	private BroadcastListAdapter broadcastlistAdapter;
	/**
	 * Backing list shared by reference with the adapter; it is changed only in onPostExecute on
	 * the UI thread, and each change is followed by notifyDataSetChanged.
	 */
	private List<BroadcastBean> broadcastlist = new ArrayList<BroadcastBean>();
	private TextView tv_departName, tv_deviceId,titlename;
	public static String TAG = BroadcastActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boadcast);
		initView();

		// The adapter has to exist before the fetch task starts, because onPostExecute calls
		// notifyDataSetChanged on it.
		broadcastlistAdapter = new BroadcastListAdapter(
				BroadcastActivity.this, broadcastlist);
		lv_broadcastlist.setAdapter(broadcastlistAdapter);

		new BoardcastAsyncTask().execute();

		lv_broadcastlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row id is used as the list index, so this relies on the adapter reporting
				// each row's position as its id.
				String broadcastId = broadcastlist.get((int) id)
						.getBroadcastid();
				String broadcastTitle = broadcastlist.get((int) id).getTitle();
//				广播浏览日志
				new BoardcastClickLogAsyncTask().execute(broadcastId,
						broadcastTitle);

				// The log task runs independently, and its reply does not hold back opening the
				// detail screen.
				Log.i(TAG, "broadcastId：：" + broadcastId);
				Bundle bundle = new Bundle();
				bundle.putString("broadcastId", broadcastId);
				startSubActivity(BroadcastInfoActivity.class, bundle);
			}
		});
	}

	/**
	 * Looks up the views and fills the header from the static Url values; the "" + concatenation
	 * turns a null value into the text "null" rather than an empty label. onCreate uses
	 * lv_broadcastlist only after this returns.
	 */
	private void initView() {
		btn_exit = (Button) findViewById(R.id.btn_exit);

		tv_departName = (TextView) findViewById(R.id.tv_departName);
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
		tv_departName.setText("" + Url.DESTINATION);
		tv_deviceId.setText("" + Url.DEVICEID);
		
		titlename = (TextView)findViewById(R.id.titlename);
		titlename.setText(R.string.menu_gonggao);

		btn_exit.setText("返回主页");

		btn_exit.setOnClickListener(this);
		lv_broadcastlist = (ScrollListView) findViewById(R.id.lv_broadcastlist);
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

	/**
	 * Fetches the title list; the progress dialog is created in onPreExecute and dismissed in
	 * onPostExecute, and both run on the UI thread.
	 */
	class BoardcastAsyncTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = new ProgressDialog(BroadcastActivity.this);
			pd.setMessage("正在查询中，请稍候...");
			pd.setCancelable(true);
			pd.show();

		}

		@Override
		protected String doInBackground(String... params) {

			String result = "";

			try {

				String url = Url.URL_BoardcastTitle_Query;
				// The date parameter is DateUtil.getLastYear() with every hyphen removed, so a
				// value shaped yyyy-MM-dd is sent as yyyyMMdd.
				String param = "type=416&mac=" + Url.MAC + "&zmdcode="
						+ Url.DEPARTURE_CODE + "&dcode=" + Url.DEVICEID
						+ "&date="
						+ DateUtil.getLastYear().replace("-", "");

				Log.i(TAG, param);
				// Any exception leaves result as the empty string, which onPostExecute treats as a
				// failed request.
				result = NetHelper.httpStringPost(url, param);
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			Log.i(TAG, "查询公告列表=" + result);

			pd.dismiss();
			// Clearing before parsing means a failed or rejected reply leaves the list empty
			// rather than showing stale rows.
			broadcastlist.clear();

			if (result != null && !"".equals(result)) {

				JSONObject jobj;
				try {
					jobj = new JSONObject(result);
					String status = jobj.getString("status");

					// Only the status "success" carries an array in data; any other status is read
					// as a message string in data and shown as a toast.
					if ("success".equals(status)) {

						JSONArray broadcastarray = jobj.getJSONArray("data");
						for (int i = 0; i < broadcastarray.length(); i++) {

							JSONObject broadcastjobj = broadcastarray
									.getJSONObject(i);

							String broadcast_title = broadcastjobj
									.getString("TITLE");

							String broadcast_id = broadcastjobj.getString("ID");

							String broadcast_creattime = broadcastjobj
									.getString("CREATETIME");

							// A JSONException on any element ends the loop, and the rows added
							// before it are kept.
							broadcastlist.add(new BroadcastBean(
									broadcast_title, broadcast_id,
									broadcast_creattime));
						}

					} else {
						String data = jobj.getString("data");
						showToast(data, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				showToast("访问服务器获取公告失败！",
						1);
			}
			// Runs on every path, so the list view always reflects the cleared or refilled list.
			broadcastlistAdapter.notifyDataSetChanged();
		}
	}

//	点击公告时的浏览记录
	class BoardcastClickLogAsyncTask extends AsyncTask<String, Integer, String> {

		/**
		 * Posts the view record; params[0] is the broadcast id and params[1] the title, in the
		 * order the item click listener passes them.
		 */
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				String url = Url.URL_BoardcastClick_Log;
				String param = "type=" + "4112" + "&mac=" + Url.MAC
						+ "&zmdcode=" + Url.DEPARTURE_CODE + "&dcode="
						+ Url.DEVICEID + "&personname=" + URLEncoder.encode(Url.PERSONNAME, "UTF-8")
						+ "&zmdname=" + URLEncoder.encode(Url.DESTINATION, "UTF-8") + "&broadcast_id="
						+ URLEncoder.encode(params[0], "UTF-8") + "&broadcast_title="
						+ URLEncoder.encode(params[1], "UTF-8");
				Log.i(TAG, param);
				result = NetHelper.httpStringPost(url, param);
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "点击公告历史记录=" + result);

			// The reply is only logged; a failed or rejected request changes nothing on screen.
			if (result != null && !"".equals(result)) {
				JSONObject jobj;
				try {
					jobj = new JSONObject(result);
					String status = jobj.getString("status");
					if ("success".equals(status)) {
						String data = jobj.getString("data");
						Log.i(TAG, data);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles Back here so it uses the same finish animation as the exit button, and returns
		// true to consume the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}

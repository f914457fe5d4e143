/*
 * Shows one notice, fetched by its id. onCreate reads "broadcastId" from the launching intent and
 * starts QueryBroadcastInfoAsyncTask. That task posts a type=417 request in the background, then
 * on the UI thread fills the title, content and time views and rebuilds the attachment list.
 * broadcastphotolist is shared with the adapter, so the task clears and refills it and then calls
 * notifyDataSetChanged. Tapping an attachment row sends its name and finalimagepath to
 * BroadcastPhotoActivity. The exit button and the hardware back key both finish with the same
 * slide animation.
 */
package com.telnovan.store;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovan.store.ui.BroadcastPhotoActivity;
import com.telnovan.store.adapter.BroadcastPhotoListAdapter;
import com.telnovan.store.bean.BroadcastPhotoBean;
import com.telnovan.store.common.Constants;
import com.telnovan.store.common.NetHelper;
import com.telnovan.store.view.ListViewForBroadcast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告内容
 *
 */
public class BroadcastInfoActivity extends BaseActivity implements View.OnClickListener {

	final String TAG = BroadcastInfoActivity.class.getSimpleName();
	private Button btn_exit;
	private TextView tv_broadcast_content, broadcast_pic1;
	private TextView tv_broadcast_title, tv_broadcast_time;

	private TextView tv_departName;
	private TextView tv_deviceId;
	private TextView titlename;

	private ListViewForBroadcast photo_broadcastlist;
	/**
	 * The adapter holds this same list, so it is changed only in onPostExecute on the UI thread,
	 * and notifyDataSetChanged always follows.
	 */
	private List<BroadcastPhotoBean> broadcastphotolist=new ArrayList<BroadcastPhotoBean>();
	private BroadcastPhotoListAdapter broadcastPhotoListAdapter;
    /**
     * Stays "/" until a record carrying IMAGE_NAME arrives; each such record overwrites it, so the
     * last one wins for every photo.
     */
    private String finalimagepath="/";
	/**
	 * One bundle is reused for every tap; each tap overwrites the same two keys before starting
	 * the photo screen.
	 */
	Bundle mbundle = new Bundle();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boadcast_info);
		initView();
		// The adapter is attached before the task starts, because onPostExecute calls
		// notifyDataSetChanged on it.
		broadcastPhotoListAdapter=new BroadcastPhotoListAdapter(this, broadcastphotolist);
		photo_broadcastlist.setAdapter(broadcastPhotoListAdapter);
		// The launching intent must carry extras with "broadcastId"; with no extras, getExtras
		// returns null and the next line throws.
		Bundle bundle = BroadcastInfoActivity.this.getIntent().getExtras();
		String ggid=bundle.getString("broadcastId");
		new QueryBroadcastInfoAsyncTask().execute(ggid);
		photo_broadcastlist
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Indexes the list by the row id cast to int, so this relies on the adapter's item
				// ids matching list positions.
				final String photoname=broadcastphotolist.get((int)id).getPhotoname();
				mbundle.putString("pic1_name",photoname.toString());
				mbundle.putString("imagepath",finalimagepath);
				startSubActivity(BroadcastPhotoActivity.class, mbundle);
			}
		});
	}

	private void initView() {
		btn_exit = (Button) findViewById(R.id.btn_exit);
		tv_broadcast_content = (TextView) findViewById(R.id.tv_broadcast_content);
		tv_broadcast_title = (TextView) findViewById(R.id.tv_broadcast_title);
		tv_broadcast_time = (TextView) findViewById(R.id.tv_broadcast_time);

		tv_departName = (TextView) findViewById(R.id.tv_departName);
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);

		// The header shows the store name and device id held in Constants.
		tv_departName.setText(Constants.DESTINATION);
		tv_deviceId.setText(Constants.DEVICEID);
		
		photo_broadcastlist=(ListViewForBroadcast)findViewById(R.id.photo_broadcastlist);
		broadcast_pic1=(TextView)findViewById(R.id.broadcast_pic1);
		titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(R.string.menu_gonggao);

		btn_exit.setText(" 返回公告 ");
		btn_exit.setOnClickListener(this);
		
	}

 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			// The transition is overridden right after finish so this screen slides out to the
			// right.
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like the exit button; returning true consumes the key so the default
		// back handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	class QueryBroadcastInfoAsyncTask extends
			AsyncTask<String, Integer, String> {

		/**
		 * Created in onPreExecute and dismissed in onPostExecute; setCancelable only lets the user
		 * close the dialog, and the task keeps running.
		 */
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(BroadcastInfoActivity.this);
			pd.setMessage("正在加载中，请稍候...");
			pd.setCancelable(true);
			pd.show();
		}

		/**
		 * params0 公告id
		 */
		@Override
		protected String doInBackground(String... params) {
			String queryBroadcastInfo = null;
			try {
				String url = Constants.URL_BoardcastInfo_Query;
				// The form body is a type 417 query keyed by store code, MAC and the notice id
				// passed as params[0].
				String data = "type=417" + "&zmdcode="
						+ Constants.DEPARTURE_CODE 
						+ "&mac=" + Constants.MAC + "&ggid=" + params[0];
				queryBroadcastInfo = NetHelper.httpStringPost(url, data);

			} catch (Exception e) {
				// Any failure leaves the result null, which onPostExecute reports with the
				// server-failure toast.
				Log.e(TAG, String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			return queryBroadcastInfo;
		}

		@Override
		protected void onPostExecute(String queryBroadcastInfo) {
			super.onPostExecute(queryBroadcastInfo);

			Log.i(TAG, "queryBroadcastInfo=" + queryBroadcastInfo);
			pd.dismiss();

			// Cleared before parsing, so a failed or unsuccessful response leaves no stale
			// attachments once the adapter is notified.
			broadcastphotolist.clear();
			if (queryBroadcastInfo != null && !"".equals(queryBroadcastInfo)) {
				try {
					JSONObject jsonObject = new JSONObject(queryBroadcastInfo);
					String responsed_status = jsonObject.getString("status");
					if ("success".equals(responsed_status)) {

						JSONArray jsonArray = jsonObject.getJSONArray("data");
                        
						// Every record writes to the same title, content and time views, so the
						// last record is what shows, while attachments from all records pile up in
						// the list.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);

							// 公告内容
							String content = object.getString("CONTENT");
							// 创建时间
							String create_time = object.getString("CREATETIME");

							// 标题
							String title = object.getString("TITLE");

							tv_broadcast_title.setText(title);
							tv_broadcast_content.setText(content);

							if (create_time != null) {
								// A value longer than 10 characters keeps only characters 0–9 and
								// gets no label; shorter values are shown whole after the "发布时间："
								// prefix.
								if (create_time.length() > 10) {

									tv_broadcast_time.setText(create_time
											.substring(0, 10));
								} else {
									tv_broadcast_time
											.setText("发布时间： " + create_time);
								}
								
								// IMAGE_NAME is comma-separated, and each piece becomes one row.
								// For example, "a.jpg,b.jpg" gives two rows and the label
								// "附件（2个）：". IMAGE_PATH must also be present, or getString throws
								// and the catch below ends parsing.
								if(object.has("IMAGE_NAME")){
									String image_name = object.getString("IMAGE_NAME");
									String image_path = object.getString("IMAGE_PATH");
									finalimagepath=image_path;
										String[] str= image_name.split(",");
										for(String a:str){
											BroadcastPhotoBean mbpb=new BroadcastPhotoBean(a);
											broadcastphotolist.add(mbpb);
										}
										broadcast_pic1.setText("附件（"+str.length+"个）：");
								}
								else{
									// The label is hidden when a record has no IMAGE_NAME, and
									// nothing here makes it visible again.
									broadcast_pic1.setVisibility(View.GONE);
								}								
							}
						}

					} else {
						// When the status is not "success", the "data" field is read as an error
						// message string.
						showToast(jsonObject.getString("data"), Toast.LENGTH_LONG);
					}

				} catch (JSONException e) {
					// JSON errors are only printed, and views keep whatever was set before the
					// failure.
					e.printStackTrace();
				}

			} else {
				showToast("访问服务器获取公告内容失败！", Toast.LENGTH_LONG);
			}
			// Runs on every path, so the list view always matches the cleared or refilled list.
			broadcastPhotoListAdapter.notifyDataSetChanged();
		}
	}

}

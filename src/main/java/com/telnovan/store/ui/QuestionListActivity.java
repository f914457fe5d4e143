/*
 * Shows a read-only list of questions and their replies for the current store. onCreate binds
 * QuestionListAdapter to the questionlist field. QuestionListAsyncTask then posts a request off
 * the main thread, fills that same list from the JSON reply in onPostExecute and tells the adapter
 * to redraw. The header shows Url.DESTINATION and Url.DEVICEID, which a login task
 * (WelcomeActivity's or RegisterActivity's) fills, so this screen relies on a login having run
 * first.
 */
package com.telnovan.store.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnovan.store.R;
import com.telnovan.store.Utils.DateUtil;
import com.telnovan.store.adapter.QuestionListAdapter;
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.bean.QuestionBean;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;
import com.telnovan.store.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListActivity extends BaseActivity implements View.OnClickListener {
	private static String TAG = QuestionListActivity.class.getSimpleName();
	private Button btn_exit;
	private TextView titlename, tv_departName, tv_deviceId;
	private ScrollListView lv_questionlist;
	/**
	 * Shared by the adapter and the task: the task appends to this list in place, so the adapter
	 * must be built over this same instance. The list is never cleared, so each run of the task
	 * adds to what is already there.
	 */
	private List<QuestionBean> questionlist = new ArrayList<QuestionBean>();
	private QuestionListAdapter questionlistAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionlist);
		initView();
		// The adapter has to exist before the task starts, because onPostExecute calls
		// notifyDataSetChanged on it on every outcome.
		questionlistAdapter = new QuestionListAdapter(this, questionlist);
		lv_questionlist.setAdapter(questionlistAdapter);

		new QuestionListAsyncTask().execute();
	}

	private void initView() {
		btn_exit = (Button) findViewById(R.id.btn_exit);
		tv_departName = (TextView) findViewById(R.id.tv_departName);
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
		tv_departName.setText(Url.DESTINATION);
		tv_deviceId.setText(Url.DEVICEID);
		titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(R.string.menu_wtfk);
		btn_exit.setOnClickListener(this);
		lv_questionlist = (ScrollListView) findViewById(R.id.lv_questionlist);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled like the exit button, so both leave with the same slide
		// animation; returning true stops the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class QuestionListAsyncTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(QuestionListActivity.this);
			pd.setMessage("正在加载中，请稍候...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Starts empty, so a failed request, already logged in the catch, reaches
			// onPostExecute as "" and skips parsing.
			String data = "";
			try {
				// The body is a hand-built form string: type 418, the device MAC, the current date
				// from DateUtil and the store code held in Url.DEPARTURE_CODE.
				data = NetHelper.httpStringPost(Url.URL_Question_List, "type=418&mac=" + Url.MAC + "&date="
						+ DateUtil.getCurrentDate() + "&zmdcode=" + Url.DEPARTURE_CODE);
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "QuestionListAsyncTask=" + result);
			pd.dismiss();
			if (null != result && !"".equals(result)) {
				try {
					JSONObject object = new JSONObject(result);
					if ("success".equals(object.getString("status"))) {
						JSONArray jsonArray = object.getJSONArray("data");
						// Each array element becomes one QuestionBean. A missing key keeps its
						// placeholder, so the question and reply columns always have some text.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject ob = jsonArray.getJSONObject(i);
							String id = "";
							String question = "空";
							String create_time = "";
							String replycontent = "没有回复..";
							String reply_time = "";
							String reply_person = "";
							if (ob.has("ID")) {
								id = ob.getString("ID");
							}
							if (ob.has("QUESTION")) {
								question = ob.getString("QUESTION");
							}
							if (ob.has("CREATETIME") && !"".equals(ob.get("CREATETIME"))) {
								String temp = ob.getString("CREATETIME");
								// Drops the last six characters of the timestamp, so a
								// 25-character value keeps its first 19. An empty value is already
								// skipped by the check above.
								create_time = temp.substring(0, temp.length() - 6);
							}
							if (!ob.isNull("REPLYTIME") && !"".equals(ob.get("REPLYTIME"))) {
								String temp = ob.getString("REPLYTIME");
								reply_time = temp.substring(0, temp.length() - 6);
							}
							if (ob.has("REPLYCONTENT")) {
								replycontent = ob.getString("REPLYCONTENT");
							}
							if (ob.has("REPLYPERSON")) {
								reply_person = ob.getString("REPLYPERSON");
							}
							questionlist.add(new QuestionBean(id, question, create_time, replycontent, reply_time, reply_person));
						}
					} else {
						// On a non-success status, the server's data field is used as the toast
						// text.
						showToast(object.getString("data"), 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Runs on every outcome, including an empty or unparseable reply, so the list redraws
			// whatever it currently holds.
			questionlistAdapter.notifyDataSetChanged();
		}
	}
}

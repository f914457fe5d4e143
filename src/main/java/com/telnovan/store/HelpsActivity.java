/*
 * Shows the help text, following the same steps as the introduction screen: onCreate binds views
 * and starts IntroduceAsyncTask. The task posts type=4113 with code APP_HELP and, on success,
 * writes data.introduce into tv_help_introduce in the dark color. It reuses the introduction
 * layout, so the same view ids apply.
 */
package com.telnovan.store;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnovan.store.common.Constants;
import com.telnovan.store.common.NetHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpsActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_help_introduce;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because the layout is shared, every id looked up in initView must exist in
		// activity_help_introduce.
		setContentView(R.layout.activity_help_introduce);//与介绍页面共用xml
 
		initView();	
		new IntroduceAsyncTask().execute();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Only this view is kept in a field, because onPostExecute writes to it later; the others
		// are set up once here.
		tv_help_introduce = (TextView) findViewById(R.id.tv_help_introduce);
		((Button) findViewById(R.id.btn_exit)).setOnClickListener(this);
		((TextView) findViewById(R.id.titlename)).setText("帮助");
		((TextView) findViewById(R.id.tv_departName)).setText(Constants.DESTINATION);
		((TextView) findViewById(R.id.tv_deviceId)).setText(Constants.DEVICEID);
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
		// Back behaves like the exit button and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	
	class IntroduceAsyncTask extends AsyncTask<String, Integer, String> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Dismissed in onPostExecute on every path, so the dialog never outlives the task's
			// result.
			pd = new ProgressDialog(HelpsActivity.this);
			pd.setMessage("正在查询中，请稍候...");
			pd.setCancelable(true);
			pd.show();

		}

		@Override
		protected String doInBackground(String... params) {

			String message = null;
			try {

				String url = Constants.URL_Store_introduce;

                // The same request as the introduction screen; only the code value differs.
                String data ="type=4113" + "&mac=" + Constants.MAC +"&zmdcode="+Constants.DEPARTURE_CODE+
                		 "&code="+"APP_HELP";
				
				message = NetHelper.httpStringPost(url, data);

			} catch (Exception e) {
				// Any failure leaves message null, so nothing is displayed.
				e.printStackTrace();
			}
			return message;
		}

		@Override
		protected void onPostExecute(String mesage) {
			super.onPostExecute(mesage);

			pd.dismiss();
			if (mesage != null && !"".equals(mesage)) {

				try {

					JSONObject jsonObject = new JSONObject(mesage);
					String responsed_status = jsonObject.getString("status");
					// Non-success statuses are ignored, with no message to the user.
					if ("success".equals(responsed_status)) {
						JSONObject object = jsonObject.getJSONObject("data");
						
						String introduce=object.getString("introduce");
						tv_help_introduce.setText(introduce);
						// The color is applied only after help text arrives.
						tv_help_introduce.setTextColor(getResources().getColor(R.color.dark));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}
}

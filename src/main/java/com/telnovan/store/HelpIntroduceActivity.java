/*
 * Fetches and shows the store app's introduction text. onCreate binds the views, then starts
 * IntroduceAsyncTask. The task posts a type=4113 request with code APP_INTRODUCE in the
 * background, and on success puts data.introduce into tv_help_introduce in the dark text color. A
 * failed or unsuccessful response leaves the text view as the layout set it, with no toast. The
 * exit button and the back key finish with a slide animation.
 */
package com.telnovan.store;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnovan.store.common.Constants;
import com.telnovan.store.common.NetHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpIntroduceActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_exit;
	private TextView titlename;

	private TextView tv_departName;

	private TextView tv_deviceId;

	private TextView tv_help_introduce;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_introduce);

		initView();	
		// Started after initView so tv_help_introduce is bound by the time onPostExecute writes to
		// it.
		new IntroduceAsyncTask().execute();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btn_exit = (Button) findViewById(R.id.btn_exit);
		titlename = (TextView) findViewById(R.id.titlename);
		tv_departName = (TextView) findViewById(R.id.tv_departName);
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
		tv_help_introduce = (TextView) findViewById(R.id.tv_help_introduce);
		btn_exit.setOnClickListener(this);
		titlename.setText("介绍");
		tv_departName.setText(Constants.DESTINATION);
		tv_deviceId.setText(Constants.DEVICEID);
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	
	class IntroduceAsyncTask extends AsyncTask<String, Integer, String> {

		/**
		 * Created in onPreExecute and dismissed first thing in onPostExecute, whatever the result.
		 */
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = new ProgressDialog(HelpIntroduceActivity.this);
			pd.setMessage("正在查询中，请稍候...");
			pd.setCancelable(true);
			pd.show();

		}

		@Override
		protected String doInBackground(String... params) {

			String message = null;
			try {

				String url = Constants.URL_Store_introduce;

                // The code value picks the content; HelpsActivity sends the same request with
                // APP_HELP.
                String data ="type=4113" + "&mac=" + Constants.MAC +"&zmdcode="+Constants.DEPARTURE_CODE+
                		 "&code="+"APP_INTRODUCE";
				
                Log.i("test", data);
				message = NetHelper.httpStringPost(url, data);

			} catch (Exception e) {
				// Any failure leaves message null, so onPostExecute changes nothing.
				Log.e(TAG, String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			return message;
		}

		@Override
		protected void onPostExecute(String mesage) {
			super.onPostExecute(mesage);

			pd.dismiss();
			// A null or empty response is ignored silently.
			if (mesage != null && !"".equals(mesage)) {

				try {

					JSONObject jsonObject = new JSONObject(mesage);
					String responsed_status = jsonObject.getString("status");
					if ("success".equals(responsed_status)) {
						// Here "data" is a single object holding "introduce", not an array as in
						// the list screens.
						JSONObject object = jsonObject.getJSONObject("data");
						
						String introduce=object.getString("introduce");
						tv_help_introduce.setText(introduce);
						// The color changes only once real content arrives.
						tv_help_introduce.setTextColor(getResources().getColor(R.color.dark));
					}

				} catch (JSONException e) {
					// Parse errors are only printed; the text view stays as it was.
					e.printStackTrace();
				}
			}

		}
	}
}

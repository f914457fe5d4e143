/*
 * Shows a store's points and sales counts on one screen. onCreate binds the views through init,
 * then starts four background tasks at once: points, month-to-date sales counts, today's sales
 * counts and a projected points value for the month. Each task posts form fields built from Url's
 * static store code and MAC through NetHelper. Its onPostExecute then parses the JSON reply on the
 * UI thread and writes only its own TextViews, so the tasks share no state and may finish in any
 * order. The exit button and the back key both close the screen with the same slide animation.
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
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPointsActivity extends BaseActivity {

	/**
	 * Log tag, used only when the points task logs the returned data array.
	 */
	private static String TAG = MyPointsActivity.class.getSimpleName();
	private TextView tv_points_storename;
	private TextView tv_points_currentpoints;
	private TextView tv_points_lastmonthpoints;
	private TextView tv_points_unusedpoints;
	private TextView tv_month_pridect;
	private TextView today_OE,today_quan,today_xin,month_quan,month_OE,month_xin;
	private TextView titlename,tv_departName,tv_deviceId;
	private Button btn_exit;
	private MonthSalesNumberAsyncTask monthSalesNumberAsyncTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_points);
		// init must run before the tasks start, because every onPostExecute writes into the views
		// it assigns.
		init();
		//查积分信息
		QueryPointsAsyncTask queryPointsAsyncTask = new QueryPointsAsyncTask();
		// The four tasks run independently. Only the month-count task shows a blocking dialog, so
		// the other figures may appear before or after it closes.
		queryPointsAsyncTask.execute();
		//查当月销量
		monthSalesNumberAsyncTask = new MonthSalesNumberAsyncTask();
		monthSalesNumberAsyncTask.execute();
		DaySalesNumberAsyncTask daySalesNumberAsyncTask = new DaySalesNumberAsyncTask();
		daySalesNumberAsyncTask.execute();
		//查当月预计积分
		MonthSalesAsyncTask monthSalesAsyncTask = new MonthSalesAsyncTask();
		monthSalesAsyncTask.execute();
	}
	
	private void init() {
		tv_points_storename = (TextView) findViewById(R.id.tv_points_storename);
		// The header shows Url.DESTINATION and Url.DEPARTURE_CODE joined by a full-width colon;
		// both are read from static fields, not from the intent.
		tv_points_storename.setText(Url.DESTINATION+"："+Url.DEPARTURE_CODE);
		tv_points_storename.setTextColor(getResources().getColor(R.color.dark));
		tv_points_currentpoints = (TextView) findViewById(R.id.tv_points_currentpoints);
		tv_points_lastmonthpoints = (TextView) findViewById(R.id.tv_points_lastmonthpoints);
		tv_points_unusedpoints = (TextView) findViewById(R.id.tv_points_unusedpoints);
		tv_month_pridect = (TextView) findViewById(R.id.tv_month_pridect);

		today_OE = (TextView) findViewById(R.id.today_OE);
		today_quan = (TextView) findViewById(R.id.today_quan);
		today_xin = (TextView) findViewById(R.id.today_xin);

		month_quan = (TextView) findViewById(R.id.month_quan);
		month_OE = (TextView) findViewById(R.id.month_OE);
		month_xin = (TextView) findViewById(R.id.month_xin);

		btn_exit = (Button) this.findViewById(R.id.btn_exit);
		titlename = (TextView) this.findViewById(R.id.titlename);
		tv_departName = (TextView) this.findViewById(R.id.tv_departName);
		tv_deviceId = (TextView) this.findViewById(R.id.tv_deviceId);
		tv_departName.setText(""+Url.DESTINATION);
		tv_deviceId.setText(""+Url.DEVICEID);
		titlename.setText(R.string.menu_wdjf);

		// Closes the screen with the same left-to-right slide that onKeyDown uses for the back
		// key.
		btn_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyPointsActivity.this.finish();
				MyPointsActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
	}

	class QueryPointsAsyncTask extends AsyncTask<String, Integer, String> {
		
		public QueryPointsAsyncTask(){
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Stays null if the post throws, and onPostExecute then skips parsing, so the points
			// views keep their layout text.
			String result = null;
			try {
				String URL_Zmd_MyPoints = Url.URL_Zmd_MyPoints;
				String strPost = "type=423&zmdcode="+Url.DEPARTURE_CODE+"&mac="+Url.MAC;
				result = NetHelper.httpStringPost(URL_Zmd_MyPoints, strPost);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Parsing runs only for a non-empty reply. Malformed JSON or a missing status or data
			// key throws JSONException, which is only printed.
			if(result!=null && !"".equals(result)){
				try {
					JSONObject jsonObj = new JSONObject(result);
					String status = jsonObj.getString("status");
					if("success".equals(status)){
						JSONArray resultJsonArray = jsonObj.getJSONArray("data");
						Log.i(TAG, "resultJsonArray-------"+resultJsonArray);
						// Every pass reads element 0, so the three views always show the first
						// entry's values. An empty array sets nothing.
						for(int i = 0; i < resultJsonArray.length(); i++){
							JSONObject jsonObject = resultJsonArray.getJSONObject(0);
							
							if (jsonObject.has("POINTSTOTAL")) {
								String pointstotal = jsonObject.getString("POINTSTOTAL");	//总积分
								tv_points_currentpoints.setText(pointstotal);
							}else{
								tv_points_currentpoints.setText("0");
							}
							
							if (jsonObject.has("POINTSPASS")) {
								String pointspass = jsonObject.getString("POINTSPASS");	//将过期积分
								// POINTSPASSDATE is read only when POINTSPASS is present. If it is
								// missing, getString throws, and the POINTSADD view below is left
								// unset for that reply.
								String pointsdate = jsonObject.getString("POINTSPASSDATE");	//过期时间
								tv_points_unusedpoints.setText(pointspass+ "（过期时间为："+pointsdate+")");
							}else{
								tv_points_unusedpoints.setText("0");
							}
							
							if (jsonObject.has("POINTSADD")) {
								String pointsadd = jsonObject.getString("POINTSADD");
								tv_points_lastmonthpoints.setText(pointsadd);
							}else{
								tv_points_lastmonthpoints.setText("0");
							}
							
						}
					}else{
						// A non-success status clears the three points views instead of writing
						// "0", which marks a missing field in a success reply.
						tv_points_currentpoints.setText("");
						tv_points_lastmonthpoints.setText("");
						tv_points_unusedpoints.setText("");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	
	}
	
	class MonthSalesNumberAsyncTask extends AsyncTask<String, Integer, String> {
		
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, or in onDestroy when the screen
		 * closes first. It is not cancelable, so it blocks the screen until this task's reply
		 * arrives.
		 */
		ProgressDialog pd;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(MyPointsActivity.this);
			pd.setMessage("正在更新积分数据，请稍候...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				String URL_Zmd_MonthSales = Url.URL_Zmd_SalesNumber;
				// Dashes are stripped from DateUtil's current date, so the server gets the date as
				// one run of digits.
				String currentdate = DateUtil.getCurrentDate().replace("-", "");
				// 本月1日
				String monthStart = currentdate.substring(0,currentdate.length()-2)+"01";
				// Same type and URL as the daily task. Only startdate differs, widening the range
				// from today to month-to-date.
				String strPost = "type=422&mac="+Url.MAC+"&zmdcode="+Url.DEPARTURE_CODE+"&currentdate="+currentdate+"&startdate="+monthStart;
				
				result = NetHelper.httpStringPost(URL_Zmd_MonthSales,strPost);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String result) {
			// Dismissed before any check, so the dialog closes even when the post failed and
			// result is null.
			pd.dismiss();
			super.onPostExecute(result);
			if (result != null && !"".equals(result)) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					String status = jsonObj.getString("status");
					// A non-success status leaves the month views as they were, with no message
					// shown.
					if("success".equals(status)){
						JSONArray resultJsonArray = jsonObj.getJSONArray("data");
						for(int i = 0; i < resultJsonArray.length(); i++){
							// As in the points task, only the first array entry is read, and an
							// empty array leaves the month views untouched.
							JSONObject jsonObject = resultJsonArray.getJSONObject(0);
							
							if (jsonObject.has("OENUMBERSDAY")) {
								String result1 = jsonObject.getString("OENUMBERSDAY");
								month_OE.setText(result1);
							}else{
								month_OE.setText("0");
							}
							
							if (jsonObject.has("XINNUMBERSDAY")) {
								String result1 = jsonObject.getString("XINNUMBERSDAY");
								month_xin.setText(result1);
							}else{
								month_xin.setText("0");
							}
							
							if (jsonObject.has("QUANNUMBERSDAY")) {
								String result1 = jsonObject.getString("QUANNUMBERSDAY");
								month_quan.setText(result1);
							}else{
								month_quan.setText("0");
							}
						}
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class DaySalesNumberAsyncTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				String URL_Zmd_OneSales = Url.URL_Zmd_SalesNumber;
				String currentdate = DateUtil.getCurrentDate().replace("-", "");
				// startdate equals currentdate, so the range covers today only.
				String strPost = "type=422&mac="+Url.MAC+"&zmdcode="+Url.DEPARTURE_CODE+"&currentdate="+currentdate+"&startdate="+currentdate;
				
				result = NetHelper.httpStringPost(URL_Zmd_OneSales,strPost);	
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !"".equals(result)) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					String status = jsonObj.getString("status");
					if("success".equals(status)){
						JSONArray resultJsonArray = jsonObj.getJSONArray("data");
						for(int i = 0; i < resultJsonArray.length(); i++){
							// Fills the today_ views from the same keys the month task uses for
							// the month_ views.
							JSONObject jsonObject = resultJsonArray.getJSONObject(0);
							
							if (jsonObject.has("OENUMBERSDAY")) {
								String result1 = jsonObject.getString("OENUMBERSDAY");
								today_OE.setText(result1);
							}else{
								today_OE.setText("0");
							}
							
							if (jsonObject.has("XINNUMBERSDAY")) {
								String result1 = jsonObject.getString("XINNUMBERSDAY");
								today_xin.setText(result1);
							}else{
								today_xin.setText("0");
							}
							
							if (jsonObject.has("QUANNUMBERSDAY")) {
								String result1 = jsonObject.getString("QUANNUMBERSDAY");
								today_quan.setText(result1);
							}else{
								today_quan.setText("0");
							}
						}
					}else{
						// Unlike the other tasks, a non-success status shows the reply's data
						// field as a toast. This assumes data is a string there; otherwise
						// getString converts or throws.
						showToast(jsonObj.getString("data"),1);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class MonthSalesAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Starts as an empty string rather than null; either way, the emptiness check in
			// onPostExecute skips parsing when the post throws.
			String result = "";
			try {
				String URL_Zmd_SalesNumberPridect = Url.URL_Zmd_SalesNumberPridect;
				String currentdate = DateUtil.getCurrentDate().replace("-", "");
				// Sends type 4222 to the projection URL with today as both start and end date.
				String strPost = "type=4222&mac="+Url.MAC+"&zmdcode="+Url.DEPARTURE_CODE+"&currentdate="+currentdate+"&startdate="+currentdate;

				result = NetHelper.httpStringPost(URL_Zmd_SalesNumberPridect,strPost);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !"".equals(result)) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					String status = jsonObj.getString("status");
					if("success".equals(status)){
						// Here data is read as an object, not an array, and its result field is
						// shown after a fixed label.
						JSONObject jsonObject = jsonObj.getJSONObject("data");
						String result1 = jsonObject.getString("result");
						tv_month_pridect.setText("当月预计积分："+result1);
						// The dark colour is set only on success, so a failed reply leaves the
						// view's layout style in place.
						tv_month_pridect.setTextColor(getResources().getColor(R.color.dark));
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here to add the slide animation. Returning true stops the default back
		// handling, and every other key goes to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);//加动画切换
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The month-count dialog belongs to this window: close it with the screen, and cancel the
		// task so that its late reply does not dismiss it again.
		monthSalesNumberAsyncTask.cancel(true);
		monthSalesNumberAsyncTask.pd.dismiss();
		super.onDestroy();
	}
}

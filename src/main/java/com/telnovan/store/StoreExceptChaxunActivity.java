/*
 * Queries a remote service for exception records between two dates and shows them in a list.
 * onCreate binds the views, builds the adapter over the shared exceptchaxunList and runs
 * ExceptQueryAsyncTask once at start; the query button runs a new task each time. The task reads
 * both date fields on the UI thread, posts them in the background, then clears and refills the
 * shared list from the JSON reply and notifies the adapter. The two picker listeners keep the end
 * date from falling before the start date, and a shared touch listener keeps the header's
 * horizontal scroll in step with drags.
 */
package com.telnovan.store;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovan.store.adapter.StoreExceptChaxunAdapter;
import com.telnovan.store.bean.StoreExceptChaxunBean;
import com.telnovan.store.common.Constants;
import com.telnovan.store.common.NetHelper;
import com.telnovan.store.common.Tools;
import com.telnovan.store.view.DateTimePickerDialog;
import com.telnovan.store.view.DateTimePickerDialog.OnDateTimeSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreExceptChaxunActivity extends BaseActivity implements OnClickListener{
    private static String TAG = StoreExceptChaxunActivity.class.getSimpleName();
	private Button btn_exit;
	private Button btn_rkcx_chaxun;
	private ListView lv_except_chaxun;
	/**
	 * onPostExecute clears and refills this same object rather than assigning a new one, then
	 * calls notifyDataSetChanged on the adapter built over it in onCreate.
	 */
	private List<StoreExceptChaxunBean> exceptchaxunList = new ArrayList<StoreExceptChaxunBean>();
	private StoreExceptChaxunAdapter storeExceptChaxunAdapter;
	private TextView titlename;
	private TextView tv_departName,tv_deviceId;
	private EditText et_except_date,et_except_startdate;//设置查询条件
	RelativeLayout mHead;
	ListView mListView1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storeexceptchaxun);
		initView();
		btn_exit.setOnClickListener(this);
		btn_rkcx_chaxun.setOnClickListener(this);
		// The header and the list both get the touch listener below, so a drag on either is
		// forwarded to the header's horizontal scroll view; mHead is also handed to the adapter.
		mHead = (RelativeLayout) findViewById(R.id.store_yccx_head);
		mHead.setFocusable(true);
		mHead.setClickable(true);
		mHead.setBackgroundColor(getResources().getColor(R.color.head_bg));
		mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		mListView1 = (ListView) findViewById(R.id.lv_except_chaxun);
		mListView1.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		// 生成适配器
		storeExceptChaxunAdapter = new StoreExceptChaxunAdapter(
				StoreExceptChaxunActivity.this, R.layout.store_item_ycckcx,
				exceptchaxunList,mHead);
		// initView must have run before this line, because it assigns lv_except_chaxun and the
		// date fields the first query reads.
		lv_except_chaxun.setAdapter(storeExceptChaxunAdapter);
		// Both date fields were just set to today, so the first query covers a single day.
		new ExceptQueryAsyncTask().execute();
	}

	/**
	 * Both date fields refuse keyboard input and open a date picker on tap, so their text always
	 * comes from Tools.getCurrentDate or getStringDate.
	 */
	private void initView(){
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_rkcx_chaxun = (Button)findViewById(R.id.btn_rkcx_chaxun);
		lv_except_chaxun = (ListView)findViewById(R.id.lv_except_chaxun);
		titlename = (TextView)findViewById(R.id.titlename);
		titlename.setText(R.string.menu_yccx);
		et_except_date = (EditText)findViewById(R.id.et_except_date);
		et_except_date.setText(Tools.getCurrentDate());
		et_except_date.setFocusable(true);
		et_except_date.setFocusableInTouchMode(true);
		et_except_date.requestFocus();
		et_except_date.setInputType(InputType.TYPE_NULL); // 禁止键盘输入
		et_except_date.setOnClickListener(new etReqDate());//为et_except_date添加日期选择响应
		et_except_startdate = (EditText)findViewById(R.id.et_except_startdate);
		et_except_startdate.setText(Tools.getCurrentDate());
		et_except_startdate.setFocusable(true);
		et_except_startdate.setFocusableInTouchMode(true);
		et_except_startdate.requestFocus();
		et_except_startdate.setInputType(InputType.TYPE_NULL); // 禁止键盘输入
		et_except_startdate.setOnClickListener(new etStartDate());//为et_except_startdate添加日期选择响应
		
		tv_departName  = (TextView)findViewById(R.id.tv_departName);
		tv_deviceId = (TextView)findViewById(R.id.tv_deviceId);
		tv_departName.setText(Constants.DESTINATION);
		tv_deviceId.setText(Constants.DEVICEID);
		
	}
	/**
	 * Turns a yyyy-MM-dd field value into epoch milliseconds in the default time zone, used to
	 * open the picker on the date already shown.
	 */
	private Long dateTime(String str){
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
		Date date=null;
		try {
			date = sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
	/**
	 * Formats milliseconds back to yyyy-MM-dd, dropping any time of day the picker returns.
	 */
	private String getStringDate(long data){
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
		String dateString = sdf.format(data);
		return dateString;
	}
	
	/**
	 * Each query creates a new task because an AsyncTask instance can be executed only once.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_exit:
				StoreExceptChaxunActivity.this.finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
				break;
			case R.id.btn_rkcx_chaxun://查询
				new ExceptQueryAsyncTask().execute();
				break;
			default:
				break;
		}

	}
	/**
	 * The back key repeats the exit button's finish and slide animation, and returning true
	 * consumes the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			StoreExceptChaxunActivity.this.finish();
			overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The date fields are copied in onPreExecute on the UI thread so that doInBackground never
	 * touches views.
	 */
	class ExceptQueryAsyncTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;
		String startDateLoc = "";
		String endDateLoc = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(StoreExceptChaxunActivity.this);
			// Removing the dashes sends each date as eight digits in yyyyMMdd order.
			startDateLoc = et_except_startdate.getText().toString().replaceAll("-", "");
			endDateLoc = et_except_date.getText().toString().replaceAll("-", "");
			pd.setMessage("正在查询中，请稍候...");
			// Cancelling the dialog does not cancel the task, so onPostExecute still runs and
			// replaces the list.
			pd.setCancelable(true);
			pd.show();
		}
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				String httpUrl = Constants.URL_Errors_Query;
				// The request is sent as a form-style parameter string built from the device
				// constants and the two stripped dates.
				String httpArg = "type=414&mac=" + Constants.MAC + "&zmdcode="
						+ Constants.DEPARTURE_CODE + "&dcode="
						+ Constants.DEVICEID+"&startdate="+startDateLoc+"&enddate="+endDateLoc;
				Log.i("test", httpArg);
				// If the post throws, result stays null and onPostExecute skips parsing.
				result = NetHelper.httpStringPost(httpUrl, httpArg);
				} 
			catch (Exception e) {
					Log.e(TAG, String.valueOf(e.getMessage()));
					e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "abnormal query result="+result);
			pd.dismiss();
			// Clearing before parsing means a null, empty, failed or malformed reply leaves an
			// empty list on screen.
			exceptchaxunList.clear();
			// 解析json返回值
			if (result != null && !"".equals(result)){
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("status");
					// On any other status, "data" holds a text message that is shown as a toast
					// instead of rows.
					if ("success".equals(code)) {
						// 解析数据成功
						JSONArray datas = jsonObject.getJSONArray("data");
						// Every element must carry all five keys; a missing one throws
						// JSONException and ends the loop, keeping the rows already added.
						for(int i=0;i<datas.length();i++){
							JSONObject stgObj = datas.getJSONObject(i);
							String matrn = stgObj.getString("MATRN");
							String barcode = stgObj.getString("BARCODE");
							String datetime = stgObj.getString("DATETIME");
							String status = stgObj.getString("STATUS");
							String descr = stgObj.getString("DESCR");
							exceptchaxunList.add(new StoreExceptChaxunBean(matrn,barcode,datetime,status,descr));
						}
					} else {
						showToast(jsonObject.getString("data"), Toast.LENGTH_LONG);
					}
				} catch (JSONException e) {
					e.printStackTrace();
			}
		}
			// Runs on every path, so the cleared or refilled list is always redrawn.
			storeExceptChaxunAdapter.notifyDataSetChanged();
		}
			
	}
		//弹出日期时间选择器
		private class etStartDate implements OnClickListener{
			/**
			 * Opens the picker on the current start date; the id check makes the callback act only
			 * when this listener is attached to the start field.
			 */
			public void onClick(final View v) {
				final int viewId = v.getId();
				DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(
						StoreExceptChaxunActivity.this, dateTime(et_except_startdate.getText().toString()));
				dateTimePicKDialog.setOnDateTimeSetListener(new OnDateTimeSetListener() {
					@Override
					public void OnDateTimeSet(AlertDialog dialog,long date) {
						String dateString = getStringDate(date);
						switch(viewId){
						case R.id.et_except_startdate:
							et_except_startdate.setText(dateString);
							// Stripping dashes turns yyyyMMdd into a number whose order matches
							// date order, since year, month and day are fixed width; if the end
							// date is now earlier, it is moved up to the new start date.
							if(Long.parseLong(et_except_date.getText().toString().replace("-", "")) < 
									Long.parseLong(dateString.replace("-", ""))){
								et_except_date.setText(et_except_startdate.getText().toString());
								Toast.makeText(StoreExceptChaxunActivity.this,"选择正确的日期！",Toast.LENGTH_LONG).show();
							}
							break;
						default:
							break;
					}
						
					}
				});
				dateTimePicKDialog.show();
			}
		}
		
		//弹出日期时间选择器
		private class etReqDate implements OnClickListener{
			/**
			 * Opens the picker on the current end date and acts only for the end field.
			 */
			public void onClick(final View v) {
				final int viewId = v.getId();
				DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(
						StoreExceptChaxunActivity.this, dateTime(et_except_date.getText().toString()));
				dateTimePicKDialog.setOnDateTimeSetListener(new OnDateTimeSetListener() {
					@Override
					public void OnDateTimeSet(AlertDialog dialog,long date) {
						String dateString = getStringDate(date);
						switch(viewId){
						case R.id.et_except_date:
							et_except_date.setText(dateString);
							// If the chosen end date is before the start date, the end field is
							// reset to the start date and a toast asks for a valid date, so the
							// range never runs backwards.
							if(Long.parseLong(dateString.replace("-", "")) < 
									Long.parseLong(et_except_startdate.getText().toString().replace("-", ""))){
								et_except_date.setText(et_except_startdate.getText().toString());
								Toast.makeText(StoreExceptChaxunActivity.this,"选择正确的日期！",Toast.LENGTH_LONG).show();
							}
							break;
							default:
								break;
						}
						
					}
				});
				dateTimePicKDialog.show();
			}
		}
		
		/**
		 * Looks up the header's HorizontalScrollView on every touch and feeds it the event, then
		 * returns false so the touched view still handles the event itself.
		 */
		class ListViewAndHeadViewTouchLinstener implements OnTouchListener {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 当在列表头 Head上触屏时，让它动态的跟随左右移动
				HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead.findViewById(R.id.horizontalScrollView1);
				headSrcrollView.onTouchEvent(event);
				return false;
				
			}
		}
}

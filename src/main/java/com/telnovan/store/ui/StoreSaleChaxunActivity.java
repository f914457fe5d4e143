/*
 * Shows a count list for a date range, one row per record pairing a PRO label with a COUNT, built
 * by the same steps as the stock-in query screen. Both date fields start at today and change only
 * through picker dialogs, whose listeners keep the end date no earlier than the start date. On
 * creation and on each press of the query button, ChukuQueryAsyncTask captures the dates as
 * yyyyMMdd and posts them with type=415. It then refills the shared chukuchaxunList and notifies
 * the adapter. The back key and the exit button both finish with a slide-out animation.
 */
package com.telnovan.store.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovan.store.R;
import com.telnovan.store.Utils.DateUtil;
import com.telnovan.store.adapter.StoreChukuChaxunAdapter;
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.bean.StoreChukuChaxunBean;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;
import com.telnovan.store.view.DateTimePickerDialog;
import com.telnovan.store.view.DateTimePickerDialog.OnDateTimeSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreSaleChaxunActivity extends BaseActivity implements
		OnClickListener {

	private Button btn_exit;
	private Button btn_rkcx_chaxun;
	private TextView titlename;
	private EditText et_ckcx_startdate;
	private EditText et_ckcx_date;

	private ListView lv_chuku_chaxun;

	private TextView tv_departName, tv_deviceId;

	/**
	 * This list is never reassigned: each task clears it and adds to it in place, then notifies
	 * the adapter that holds it.
	 */
	private List<StoreChukuChaxunBean> chukuchaxunList = new ArrayList<StoreChukuChaxunBean>();

	private StoreChukuChaxunAdapter storeChukuChaxunAdapter;

	private static String TAG = "StoreSaleChaxunActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storesalechaxuntest);
		initView();

		btn_exit.setOnClickListener(this);
		btn_rkcx_chaxun.setOnClickListener(this);
		// The adapter must exist before a task completes, because onPostExecute calls
		// notifyDataSetChanged on it.
		storeChukuChaxunAdapter = new StoreChukuChaxunAdapter(
				StoreSaleChaxunActivity.this, chukuchaxunList);

		lv_chuku_chaxun.setAdapter(storeChukuChaxunAdapter);
		// The first query runs with both dates set to today by initView.
		new ChukuQueryAsyncTask().execute();
	}

	private void initView() {
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_rkcx_chaxun = (Button) findViewById(R.id.btn_rkcx_chaxun);
		lv_chuku_chaxun = (ListView) findViewById(R.id.lv_chuku_chaxun);
		titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(R.string.menu_xscx);
		// date fields are filled only through the picker dialog
		et_ckcx_date = (EditText) findViewById(R.id.et_ckcx_date);
		// The dateTime parser and the picker listeners both read this text as yyyy-MM-dd.
		et_ckcx_date.setText(DateUtil.getCurrentDate());
		et_ckcx_date.setFocusable(true);
		et_ckcx_date.setFocusableInTouchMode(true);
		et_ckcx_date.requestFocus();
		// TYPE_NULL keeps the soft keyboard closed, so the date changes only through the click
		// listener's picker.
		et_ckcx_date.setInputType(InputType.TYPE_NULL);
		et_ckcx_date.setOnClickListener(new etReqDate());

		et_ckcx_startdate = (EditText) findViewById(R.id.et_ckcx_startdate);
		et_ckcx_startdate.setText(DateUtil.getCurrentDate());
		et_ckcx_startdate.setFocusable(true);
		et_ckcx_startdate.setFocusableInTouchMode(true);
		et_ckcx_startdate.requestFocus();
		et_ckcx_startdate.setInputType(InputType.TYPE_NULL);
		et_ckcx_startdate.setOnClickListener(new etStartDate());

		tv_departName = (TextView) findViewById(R.id.tv_departName);
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
		tv_departName.setText(Url.DESTINATION);
		tv_deviceId.setText(Url.DEVICEID);
	}

	/**
	 * Parses yyyy-MM-dd text into epoch milliseconds in the default time zone, which the picker
	 * uses as its starting value.
	 */
	private Long dateTime(String datetime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdf.parse(datetime);
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	// 时间戳转换为日期
	private String getStringDate(long datetime) {
		// Formats the picker's milliseconds back into the yyyy-MM-dd text that the fields hold.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(datetime);
		return date;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so only this finish-with-animation path runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.btn_rkcx_chaxun:
			// Each press starts a new task that reads the dates as they stand at that moment.
			new ChukuQueryAsyncTask().execute();
			break;
		default:
			break;
		}

	}

	class ChukuQueryAsyncTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;
		String startDateLoc = "", endDateLoc = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(StoreSaleChaxunActivity.this);
			// The fields are read on the UI thread before the background step. Hyphens are
			// removed, so yyyy-MM-dd becomes yyyyMMdd.
			endDateLoc = et_ckcx_date.getText().toString().replaceAll("-", "");
			startDateLoc = et_ckcx_startdate.getText().toString()
					.replaceAll("-", "");
			pd.setMessage("正在查询中，请稍候...");
			// The dialog cannot be dismissed by the user, so it blocks the screen until
			// onPostExecute dismisses it.
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// If the post throws, this stays empty, and onPostExecute skips parsing and shows an
			// emptied list.
			String jsonString = "";
			try {
				String url = Url.URL_Chuku_Query;
				// The MAC value is read from mACache under the key "MAC" each time a query runs.
				// All values are joined as they stand.
				String param = "type=415" + "&mac=" + mACache.getAsString("MAC")
						+ "&zmdcode=" + Url.DEPARTURE_CODE + "&dcode="
						+ Url.DEVICEID + "&enddate=" + endDateLoc
						+ "&startdate=" + startDateLoc;
				Log.i(TAG, param);
				jsonString = NetHelper.httpStringPost(url, param);
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "chuku query result=" + result);
			pd.dismiss();
			// Clearing first means a failed or non-success reply shows no rows from the previous
			// query.
			chukuchaxunList.clear();
			if (result != null && !"".equals(result)) {
				try {
					JSONObject json = new JSONObject(result);

					// On success, data is an array of objects holding PRO and COUNT. Otherwise
					// data is a message string passed to showToast.
					if ("success".equals(json.getString("status"))) {
						JSONArray jsonArray = json.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							String pro = jsonObj.getString("PRO");
							String pcount = jsonObj.getString("COUNT");
							chukuchaxunList.add(new StoreChukuChaxunBean(pro, pcount));
						}
					} else {
						String msg = json.getString("data");
						showToast(msg, 1);
					}

				} catch (JSONException e) {
					// A missing key partway through leaves the rows already added in the list.
					e.printStackTrace();
				}
			}
			// This runs on every path, so the view always reflects the cleared or refilled list.
			storeChukuChaxunAdapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * Seeds the picker from the current start date. If the new start date comes after the end
	 * date, the end date is moved up to match it and a warning is shown.
	 */
	private class etStartDate implements OnClickListener{

	    @Override
	    public void onClick(final View v) {
	        final int viewId = v.getId();
	        DateTimePickerDialog dialog = new DateTimePickerDialog(StoreSaleChaxunActivity.this, dateTime(et_ckcx_startdate.getText().toString()));
	        dialog.setOnDateTimeSetListener(new OnDateTimeSetListener() {
	            @Override
	            public void OnDateTimeSet(AlertDialog dialog, long date) {
	                String datetemp = getStringDate(date);
	                if(viewId == R.id.et_ckcx_startdate){
	                    et_ckcx_startdate.setText(datetemp);
	                    // keep the end date from falling before the start date
	                    if(Long.valueOf(et_ckcx_date.getText().toString().replace("-", "")) < Long.valueOf(datetemp.replace("-", ""))){
	                        et_ckcx_date.setText(et_ckcx_startdate.getText().toString());
	                        Toast.makeText(StoreSaleChaxunActivity.this, "选择正确的日期！", Toast.LENGTH_LONG).show();
	                    }
	                }
	            }
	        });
	        dialog.show();
	    }
	}

	/**
	 * Seeds the picker from the current end date. The picked end date is written first and then
	 * reset to the start date if it comes earlier.
	 */
	private class etReqDate implements OnClickListener {

	    @Override
	    public void onClick(final View v) {
	        final int viewId = v.getId();
	        DateTimePickerDialog dialog = new DateTimePickerDialog(StoreSaleChaxunActivity.this, dateTime(et_ckcx_date.getText().toString()));
	        dialog.setOnDateTimeSetListener(new OnDateTimeSetListener() {
	            @Override
	            public void OnDateTimeSet(AlertDialog dialog, long date) {
	                String datetemp = getStringDate(date);
	                if(viewId == R.id.et_ckcx_date){
	                    et_ckcx_date.setText(datetemp);
	                    // If the new end date is earlier, the field takes the start text, so the
	                    // range never stays reversed.
	                    if(Long.valueOf(datetemp.replace("-", "")) < Long.valueOf(et_ckcx_startdate.getText().toString().replace("-", ""))){
	                        et_ckcx_date.setText(et_ckcx_startdate.getText().toString());
	                        Toast.makeText(StoreSaleChaxunActivity.this, "选择正确的日期！", Toast.LENGTH_LONG).show();
	                    }
	                }
	            }
	        });
	        dialog.show();
	    }
	}

}

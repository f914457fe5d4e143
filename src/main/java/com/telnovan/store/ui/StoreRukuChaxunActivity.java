/*
 * Shows a server-side count list for a date range, one row per record pairing a PROBLEM label with
 * a COUNT. Both date fields start at today's date and change only through a picker dialog, whose
 * listeners keep the end date from falling before the start date. On creation and on each press of
 * the query button, RukuQueryAsyncTask reads both dates on the UI thread and posts them as
 * yyyyMMdd with type=404. It then refills the shared rukuchaxunList and tells the adapter to
 * redraw. The back key and the exit button both finish with a slide-out animation.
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
import com.telnovan.store.adapter.StoreRukuChaxunAdapter;
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.bean.StoreRukuChaxunBean;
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

public class StoreRukuChaxunActivity extends BaseActivity implements
		OnClickListener {

	private Button btn_exit;
	private Button btn_rkcx_chaxun;
	private TextView titlename;

	private ListView lv_ruku_chaxun;
	private EditText et_rkcx_date;
	private EditText et_rkcx_startdate;
	private TextView tv_departName, tv_deviceId;

	/**
	 * This list is never reassigned: the query task clears it and adds rows to the same object,
	 * then notifies the adapter it was handed to.
	 */
	private List<StoreRukuChaxunBean> rukuchaxunList = new ArrayList<StoreRukuChaxunBean>();

	private StoreRukuChaxunAdapter storeRukuChaxunAdapter;

	private static String TAG = "StoreRukuChaxunActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storerukuchaxun);
		initView();

		btn_exit.setOnClickListener(this);
		btn_rkcx_chaxun.setOnClickListener(this);

		// The adapter is assigned before any task starts, because every onPostExecute calls
		// notifyDataSetChanged on it.
		storeRukuChaxunAdapter = new StoreRukuChaxunAdapter(
				StoreRukuChaxunActivity.this, rukuchaxunList);

		lv_ruku_chaxun.setAdapter(storeRukuChaxunAdapter);

		// The first query runs with both fields set to today by initView, so it covers a single
		// day.
		new RukuQueryAsyncTask().execute();
	}

	private void initView() {
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_rkcx_chaxun = (Button) findViewById(R.id.btn_rkcx_chaxun);
		btn_exit.setText(" 返 回 ");
		lv_ruku_chaxun = (ListView) findViewById(R.id.lv_ruku_chaxun);
		titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(R.string.menu_rkcx);
		// date fields are filled only through the picker dialog
		et_rkcx_date = (EditText) findViewById(R.id.et_rkcx_date);
		// Both the dateTime parser and the picker listeners read this text as yyyy-MM-dd.
		et_rkcx_date.setText(DateUtil.getCurrentDate());
		et_rkcx_date.setFocusable(true);
		et_rkcx_date.setFocusableInTouchMode(true);
		et_rkcx_date.requestFocus();
		// With TYPE_NULL no soft keyboard opens, so the field is changed only by the click
		// listener's picker.
		et_rkcx_date.setInputType(InputType.TYPE_NULL);
		et_rkcx_date.setOnClickListener(new etReqDate());

		et_rkcx_startdate = (EditText) findViewById(R.id.et_rkcx_startdate);
		et_rkcx_startdate.setText(DateUtil.getCurrentDate());
		et_rkcx_startdate.setFocusable(true);
		et_rkcx_startdate.setFocusableInTouchMode(true);
		et_rkcx_startdate.requestFocus();
		et_rkcx_startdate.setInputType(InputType.TYPE_NULL);
		et_rkcx_startdate.setOnClickListener(new etStartDate());

		tv_departName = (TextView) findViewById(R.id.tv_departName);
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
		// These labels are filled from the Url values as they stand at creation and are not
		// refreshed later.
		tv_departName.setText(Url.DESTINATION);
		tv_deviceId.setText(Url.DEVICEID);
	}

	/**
	 * Turns yyyy-MM-dd text into epoch milliseconds in the default time zone, which the picker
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
		// This is the inverse of dateTime: the picker's milliseconds become yyyy-MM-dd text, the
		// same form the fields and the query expect.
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
			// Each press starts a new task, which picks up whatever dates the fields hold at that
			// moment.
			new RukuQueryAsyncTask().execute();
			break;
		default:
			break;
		}

	}

	/**
	 * Its params are unused. All inputs come from the date fields captured in onPreExecute and
	 * from the static Url values.
	 */
	class RukuQueryAsyncTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;
		String startDateLoc = "", endDateLoc = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(StoreRukuChaxunActivity.this);
			// The fields are read here on the UI thread, not in doInBackground. Removing the
			// hyphens turns yyyy-MM-dd into the eight digits yyyyMMdd.
			startDateLoc = et_rkcx_startdate.getText().toString()
					.replaceAll("-", "");
			endDateLoc = et_rkcx_date.getText().toString().replaceAll("-", "");
			pd.setMessage("正在查询中，请稍候...");
			// Cancelling only dismisses the dialog. The task is not cancelled and still refills
			// the list when it finishes.
			pd.setCancelable(true);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// If the post throws, this stays null, and onPostExecute then skips parsing and just
			// shows an emptied list.
			String jsonString = null;
			try {
				String url = Url.URL_Ruku_Query;
				// The form body is built by plain concatenation, so every value is sent exactly as
				// held.
				String param = "type=404" + "&mac=" + Url.MAC + "&zmdcode="
						+ Url.DEPARTURE_CODE + "&dcode=" + Url.DEVICEID
						+ "&enddate=" + endDateLoc + "&startdate="
						+ startDateLoc;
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
			Log.i(TAG, "ruku query result=" + result);
			pd.dismiss();
			// The list is cleared before parsing, so an empty, failed or non-success reply leaves
			// no rows from the previous query.
			rukuchaxunList.clear();
			if (result != null && !"".equals(result)) {
				try {
					JSONObject json = new JSONObject(result);

					// The reply is expected to carry status "success" with data as an array of
					// objects holding PROBLEM and COUNT. Any other status puts a message string in
					// data.
					if ("success".equals(json.getString("status"))) {
						JSONArray jsonArray = json.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							String problem = jsonObj.getString("PROBLEM");
							String pcount = jsonObj.getString("COUNT");
							rukuchaxunList.add(new StoreRukuChaxunBean(
									problem, pcount));
						}
					} else {
						String msg = json.getString("data");
						Toast.makeText(StoreRukuChaxunActivity.this, msg, Toast.LENGTH_LONG)
								.show();
					}

				} catch (JSONException e) {
					// If a later element lacks a key, the rows already added stay, so the list can
					// be partly filled.
					e.printStackTrace();
				}
			}
			// This runs on every path, so the view always matches the list after the clear.
			storeRukuChaxunAdapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * Opens a picker seeded from the current start date. After the user picks, the new start date
	 * is written and checked against the end date.
	 */
	private class etStartDate implements OnClickListener{

	    @Override
	    public void onClick(final View v) {
	        final int viewId = v.getId();
	        DateTimePickerDialog dialog = new DateTimePickerDialog(StoreRukuChaxunActivity.this, dateTime(et_rkcx_startdate.getText().toString()));
	        dialog.setOnDateTimeSetListener(new OnDateTimeSetListener() {
	            @Override
	            public void OnDateTimeSet(AlertDialog dialog, long date) {
	                String datetemp = getStringDate(date);
	                if(viewId == R.id.et_rkcx_startdate){
	                    et_rkcx_startdate.setText(datetemp);
	                    // keep the end date from falling before the start date
	                    if(Long.valueOf(et_rkcx_date.getText().toString().replace("-", "")) < Long.valueOf(datetemp.replace("-", ""))){
	                        et_rkcx_date.setText(et_rkcx_startdate.getText().toString());
	                        Toast.makeText(StoreRukuChaxunActivity.this, "选择正确的日期！", Toast.LENGTH_LONG).show();
	                    }
	                }
	            }
	        });
	        dialog.show();
	        
	    }
	    
	}
	
	/**
	 * Opens a picker seeded from the current end date. The new end date is written first and then
	 * reset to the start date if it comes earlier.
	 */
	private class etReqDate implements OnClickListener {
	    @Override
	    public void onClick(final View v) {
	        final int viewId = v.getId();
	        DateTimePickerDialog dialog = new DateTimePickerDialog(StoreRukuChaxunActivity.this, dateTime(et_rkcx_date.getText().toString()));
	        dialog.setOnDateTimeSetListener(new OnDateTimeSetListener() {
	            @Override
	            public void OnDateTimeSet(AlertDialog dialog, long date) {
	                String datetemp = getStringDate(date);
	                if(viewId == R.id.et_rkcx_date){
	                    et_rkcx_date.setText(datetemp);
	                    // If the chosen end date is earlier, the end field is overwritten with the
	                    // start text, so the range never stays reversed.
	                    if(Long.valueOf(datetemp.replace("-", "")) < Long.valueOf(et_rkcx_startdate.getText().toString().replace("-", ""))){
	                        et_rkcx_date.setText(et_rkcx_startdate.getText().toString());
	                        Toast.makeText(StoreRukuChaxunActivity.this, "选择正确的日期！", Toast.LENGTH_LONG).show();
	                    }
	                }
	            }
	        });
	        dialog.show();
	    }

	}


}

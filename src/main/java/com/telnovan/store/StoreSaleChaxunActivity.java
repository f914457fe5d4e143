/*
 * Shows a store's sales query screen with the same flow as the inbound query: two read-only date
 * fields start at the current date and open a picker. The query button, and onCreate once at
 * startup, run ChukuQueryAsyncTask. That task posts a type=415 request to the Chuku query URL and
 * turns each returned PRO and COUNT pair into a row of chukuchaxunList. The list is created once,
 * shared with the adapter, and refilled in place. Back and exit both finish the screen with a
 * slide animation.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovan.store.adapter.StoreChukuChaxunAdapter;
import com.telnovan.store.bean.StoreChukuChaxunBean;
import com.telnovan.store.common.Constants;
import com.telnovan.store.common.NetHelper;
import com.telnovan.store.common.Tools;
import com.telnovan.store.view.DateTimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店销售查询
 * 
 *
 */
public class StoreSaleChaxunActivity extends BaseActivity implements
		View.OnClickListener {
	private static String TAG = "StoreSaleChaxunActivity";
	private Button btn_exit; // 退出按钮
	private Button btn_rkcx_chaxun; // 查询按钮
	private TextView titlename;// 标题栏

	private TextView tv_departName; // 门店名称
	private TextView tv_deviceId; // 设备ID
	private EditText et_ckcx_date; // 日期
	private EditText et_ckcx_startdate; // 起始日期
	private ListView lv_chuku_chaxun; // 出库查询列表

	/**
	 * Shared by reference with storeChukuChaxunAdapter; only onPostExecute clears or fills it, and
	 * that runs on the UI thread.
	 */
	private List<StoreChukuChaxunBean> chukuchaxunList = new ArrayList<StoreChukuChaxunBean>();
	private StoreChukuChaxunAdapter storeChukuChaxunAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storesalechaxuntest);

		initView();
		btn_exit.setOnClickListener(this); // 退出按钮
		btn_rkcx_chaxun.setOnClickListener(this); // 查询按钮

		// Built before the first task starts, because onPostExecute calls notifyDataSetChanged on
		// this adapter.
		storeChukuChaxunAdapter = new StoreChukuChaxunAdapter(
				StoreSaleChaxunActivity.this, chukuchaxunList); // 查询列表的适配器
		lv_chuku_chaxun.setAdapter(storeChukuChaxunAdapter);
		// Runs a first query right away, using the default dates set in initView.
		ChukuQueryAsyncTask chukuQueryAsyncTask = new ChukuQueryAsyncTask();
		chukuQueryAsyncTask.execute();

	}

	private void initView() {
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_rkcx_chaxun = (Button) findViewById(R.id.btn_rkcx_chaxun);
		lv_chuku_chaxun = (ListView) findViewById(R.id.lv_chuku_chaxun);
		titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(R.string.menu_xscx);
		et_ckcx_date = (EditText) findViewById(R.id.et_ckcx_date);
		// dateTime later parses this text with the pattern yyyy-MM-dd; text that does not match
		// makes the picker open at epoch time 0.
		et_ckcx_date.setText(Tools.getCurrentDate());
		// 获取焦点
		et_ckcx_date.setFocusable(true);
		et_ckcx_date.setFocusableInTouchMode(true);
		et_ckcx_date.requestFocus();
		// 不可编辑
		et_ckcx_date.setInputType(InputType.TYPE_NULL);
		// TYPE_NULL keeps the soft keyboard away, so the date changes only through this
		// listener's picker.
		et_ckcx_date.setOnClickListener(new etReqDate());

		et_ckcx_startdate = (EditText) findViewById(R.id.et_ckcx_startdate);
		et_ckcx_startdate.setText(Tools.getCurrentDate());
		// 获取焦点
		et_ckcx_startdate.setFocusable(true);
		et_ckcx_startdate.setFocusableInTouchMode(true);
		// Requested after et_ckcx_date, so this field is the one left focused.
		et_ckcx_startdate.requestFocus();
		// 不可编辑
		et_ckcx_startdate.setInputType(InputType.TYPE_NULL);
		et_ckcx_startdate.setOnClickListener(new etStartDate());
		tv_departName = (TextView) findViewById(R.id.tv_departName);
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
		tv_departName.setText(Constants.DESTINATION);
		tv_deviceId.setText(Constants.DEVICEID);

	}

	/**
	 * Opens the picker at the current start date and writes the chosen day back into the start
	 * field as yyyy-MM-dd.
	 */
	private class etStartDate implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Captured for the callback's switch, which acts only when this listener sits on
			// et_ckcx_startdate; otherwise the pick is ignored.
			final int viewId = v.getId();

			DateTimePickerDialog dialog = new DateTimePickerDialog(
					StoreSaleChaxunActivity.this,
					dateTime(et_ckcx_startdate.getText().toString()));
			dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

				@Override
				public void OnDateTimeSet(AlertDialog dialog,
                                          long datetime) {
					String date = getStringDate(datetime);
					switch (viewId) {
					case R.id.et_ckcx_startdate:
						et_ckcx_startdate.setText(date);
						long startDateTime = Long.parseLong(date.replace("-", ""));
						long endDateTime = Long
								.parseLong(et_ckcx_date.getText().toString()
										.replace("-", ""));

						// An end date now before the new start date is moved up to it.
						if (endDateTime < startDateTime) {
							et_ckcx_date.setText(et_ckcx_startdate.getText()
									.toString());
							Toast.makeText(StoreSaleChaxunActivity.this, "选择正确的日期！",
									Toast.LENGTH_LONG).show();
						}

						break;
					}
				}
			});
			dialog.show();

		}

	}

	/**
	 * Handles the end-date field: after a pick, an end date earlier than the start date is
	 * replaced by the start date and a toast asks for a correct date.
	 */
	private class etReqDate implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			final int viewId = v.getId();

			DateTimePickerDialog dialog = new DateTimePickerDialog(
					StoreSaleChaxunActivity.this,
					dateTime(et_ckcx_date.getText().toString()));
			dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

				@Override
				public void OnDateTimeSet(AlertDialog dialog,
                                          long datetime) {
					String date = getStringDate(datetime);
					switch (viewId) {
					case R.id.et_ckcx_date:
						et_ckcx_date.setText(date);
						// Dashes are removed so each date reads as a yyyyMMdd number for the
						// comparison below.
						long endDateTime = Long.parseLong(date.replace("-", ""));
						long startDateTime = Long.parseLong(et_ckcx_startdate
								.getText().toString().replace("-", ""));
						if (endDateTime < startDateTime) {
							et_ckcx_date.setText(et_ckcx_startdate.getText()
									.toString());
							Toast.makeText(StoreSaleChaxunActivity.this, "选择正确的日期！",
									Toast.LENGTH_LONG).show();
						}
						break;
					}
				}

			});
			dialog.show();

		}

	}

	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出按钮
		case R.id.btn_exit:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		// 查询按钮
		case R.id.btn_rkcx_chaxun:
			// A fresh task is built for every press, because an AsyncTask instance can be executed
			// only once.
			ChukuQueryAsyncTask chukuQueryAsyncTask = new ChukuQueryAsyncTask();
			chukuQueryAsyncTask.execute();
			break;
		default:
			break;
		}

	}

	/**
	 * 点击返回键时关闭当前界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the exit animation matches the exit button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 销售查询的AsyncTask
	 * 
	 *
	 */
	class ChukuQueryAsyncTask extends AsyncTask<String, Integer, String> {

		/**
		 * Shown in onPreExecute and dismissed in onPostExecute, both on the UI thread.
		 */
		ProgressDialog pd;
		String startDateLoc = "";
		String endDateLoc = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(StoreSaleChaxunActivity.this);
			// Both dates are read on the UI thread and stored in fields, so doInBackground does
			// not touch the views.
			endDateLoc = et_ckcx_date.getText().toString().replaceAll("-", "");
			startDateLoc = et_ckcx_startdate.getText().toString()
					.replaceAll("-", "");

			pd.setMessage("正在查询中，请稍候...");
			// Not cancelable, so the user waits for the reply before the dialog closes.
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Starts empty rather than null; if the post throws, onPostExecute sees "" and skips
			// parsing.
			String result = "";
			// The body is a form string: type 415, the MAC read from mACache under "MAC", store
			// code and device id from Constants, then both dates as yyyyMMdd.
			try {
				// type 查询门店销售数据415
				result = NetHelper.httpStringPost(
						Constants.URL_Chuku_Query,
						"type=415&mac=" + mACache.getAsString("MAC")
								+ "&zmdcode=" + Constants.DEPARTURE_CODE
								+ "&dcode=" + Constants.DEVICEID + "&enddate="
								+ endDateLoc + "&startdate=" + startDateLoc);
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			// Cleared before parsing, so an empty or failed reply leaves an empty list on screen.
			chukuchaxunList.clear();

			if (result != null && !"".equals(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					// On success, every element of data must have PRO and COUNT strings; a missing
					// key throws JSONException, which stops the loop and keeps the rows added so
					// far.
					if ("success".equals(status)) {
						JSONArray mJsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < mJsonArray.length(); i++) {
							JSONObject newJsonObject = mJsonArray
									.getJSONObject(i);
							String strPro = newJsonObject.getString("PRO");
							String strCount = newJsonObject.getString("COUNT");

							StoreChukuChaxunBean oneBean = new StoreChukuChaxunBean(
									strPro, strCount);
							chukuchaxunList.add(oneBean);
						}
					} else {
						// For any other status, the server's data text is shown through showToast.
						String data = jsonObject.getString("data");
						showToast(data, Toast.LENGTH_LONG);
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			// Runs on every path, errors included, so the list view always reflects the current
			// list contents.
			storeChukuChaxunAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * Parses yyyy-MM-dd in the default time zone into epoch milliseconds for the picker; on
	 * failure it logs and returns 0. The unchecked android.net.ParseException is caught with the
	 * checked java.text one.
	 */
	private Long dateTime(String date) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date sdate = null;
		try {
			sdate = simpleDateFormat.parse(date);

		} catch (ParseException | java.text.ParseException e) {
			e.printStackTrace();
		}
		return sdate != null ? sdate.getTime() : 0;
	}

	/**
	 * Turns picker milliseconds back into yyyy-MM-dd; the long is boxed because
	 * SimpleDateFormat.format accepts an Object, which must be a Date or Number.
	 */
	private String getStringDate(long datetime) {
		String date = "";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Long time = datetime;
		date = simpleDateFormat.format(time);

		return date;
	}

}

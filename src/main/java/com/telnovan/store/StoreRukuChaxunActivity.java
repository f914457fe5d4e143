/*
 * Shows a store's inbound-stock query screen: two read-only date fields start at the current date
 * and each opens a date picker. The query button, and onCreate once at startup, run
 * RukuQueryAsyncTask. The task reads both dates on the UI thread, posts a type=404 request in the
 * background, then refills the shared rukuchaxunList from the JSON reply and makes the adapter
 * redraw. The list object is created once and handed to the adapter, so it is cleared and refilled
 * in place rather than replaced. The back key and the exit button both finish the screen with the
 * same slide animation.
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

import com.telnovan.store.adapter.StoreRukuChaxunAdapter;
import com.telnovan.store.bean.StoreRukuChaxunBean;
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
 * 门店入库查询
 *
 */
public class StoreRukuChaxunActivity extends BaseActivity implements
		View.OnClickListener {
	private static String TAG = "StoreRukuChaxunActivity";
	private Button btn_exit; // 退出按钮
	private Button btn_rkcx_chaxun; // 查询按钮
	private TextView titlename;// 标题栏

	private TextView tv_departName; // 门店名称
	private TextView tv_deviceId; // 设备ID
	private EditText et_rkcx_date; // 日期
	private EditText et_rkcx_startdate; // 起始日期
	private ListView lv_ruku_chaxun; // 入库查询结果列表

	/**
	 * Shared by reference with storeRukuChaxunAdapter; only onPostExecute clears or fills it, and
	 * that runs on the UI thread.
	 */
	private List<StoreRukuChaxunBean> rukuchaxunList = new ArrayList<StoreRukuChaxunBean>();
	private StoreRukuChaxunAdapter storeRukuChaxunAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storerukuchaxun);

		initView();
		btn_exit.setOnClickListener(this); // 退出按钮
		btn_rkcx_chaxun.setOnClickListener(this); // 查询按钮

		// The adapter must exist before the first task starts, because onPostExecute calls
		// notifyDataSetChanged on it.
		storeRukuChaxunAdapter = new StoreRukuChaxunAdapter(
				StoreRukuChaxunActivity.this, rukuchaxunList); // 查询列表的适配器
		lv_ruku_chaxun.setAdapter(storeRukuChaxunAdapter);
		// Runs a first query as soon as the screen opens, using the default dates set in initView.
		RukuQueryAsyncTask rukuQueryAsyncTask = new RukuQueryAsyncTask();
		rukuQueryAsyncTask.execute();
	}

	private void initView() {
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_rkcx_chaxun = (Button) findViewById(R.id.btn_rkcx_chaxun);
		btn_exit.setText(" 返 回 ");
		lv_ruku_chaxun = (ListView) findViewById(R.id.lv_ruku_chaxun);
		titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(R.string.menu_rkcx);
		et_rkcx_date = (EditText) findViewById(R.id.et_rkcx_date);
		// The picker later parses this text with the pattern yyyy-MM-dd in dateTime; if the text
		// does not match, the picker opens at epoch time 0 instead.
		et_rkcx_date.setText(Tools.getCurrentDate());
		// 获取焦点
		et_rkcx_date.setFocusable(true);
		et_rkcx_date.setFocusableInTouchMode(true);
		et_rkcx_date.requestFocus();
		// 不可编辑
		et_rkcx_date.setInputType(InputType.TYPE_NULL);

		// TYPE_NULL keeps the soft keyboard away, so the date changes only through the picker
		// this listener opens.
		et_rkcx_date.setOnClickListener(new etReqDate());

		et_rkcx_startdate = (EditText) findViewById(R.id.et_rkcx_startdate);
		et_rkcx_startdate.setText(Tools.getCurrentDate());
		// 获取焦点
		et_rkcx_startdate.setFocusable(true);
		et_rkcx_startdate.setFocusableInTouchMode(true);
		// This request comes after the same call on et_rkcx_date, so this field is the one left
		// holding focus.
		et_rkcx_startdate.requestFocus();
		// 不可编辑
		et_rkcx_startdate.setInputType(InputType.TYPE_NULL);
		et_rkcx_startdate.setOnClickListener(new etStartDate());

		tv_departName = (TextView) findViewById(R.id.tv_departName);
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
		tv_departName.setText(Constants.DESTINATION);
		tv_deviceId.setText(Constants.DEVICEID);

	}

	/**
	 * Opens the picker preset to the current start date and writes the chosen day back into the
	 * start field as yyyy-MM-dd.
	 */
	private class etStartDate implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The id is captured for the callback's switch, which acts only when the listener sits
			// on et_rkcx_startdate; on any other view the picked date is dropped.
			final int viewId = v.getId();

			DateTimePickerDialog dialog = new DateTimePickerDialog(
					StoreRukuChaxunActivity.this,
					dateTime(et_rkcx_startdate.getText().toString()));
			dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

				@Override
				public void OnDateTimeSet(AlertDialog dialog,
						long datetime) {

					String date = getStringDate(datetime);
					switch (viewId) {
					case R.id.et_rkcx_startdate:
						et_rkcx_startdate.setText(date);
						long startDateTime = Long.parseLong(date.replace("-", ""));
						long endDateTime = Long.parseLong(et_rkcx_date
								.getText().toString().replace("-", ""));

						// An end date now before the new start date is moved up to it.
						if (endDateTime < startDateTime) {
							et_rkcx_date.setText(et_rkcx_startdate.getText()
									.toString());
							Toast.makeText(StoreRukuChaxunActivity.this, "选择正确的日期！",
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
					StoreRukuChaxunActivity.this,
					dateTime(et_rkcx_date.getText().toString()));
			dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

				@Override
				public void OnDateTimeSet(AlertDialog dialog,
						long datetime) {

					String date = getStringDate(datetime);
					switch (viewId) {
					case R.id.et_rkcx_date:
						et_rkcx_date.setText(date);
						// Dashes are stripped so each date reads as a yyyyMMdd number for the
						// comparison below.
						long endDateTime = Long.parseLong(date.replace("-", ""));
						long startDateTime = Long
								.parseLong(et_rkcx_startdate.getText().toString()
										.replace("-", ""));
						if (endDateTime < startDateTime) {
							et_rkcx_date.setText(et_rkcx_startdate.getText()
									.toString());
							Toast.makeText(StoreRukuChaxunActivity.this, "选择正确的日期！",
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

			// A new task is built for every press, because an AsyncTask instance can be executed
			// only once.
			RukuQueryAsyncTask rukuQueryAsyncTask = new RukuQueryAsyncTask();
			rukuQueryAsyncTask.execute();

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
		// Consumes the back key so the same exit animation as the exit button is applied.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 入库查询的AsyncTask
	 *
	 */
	class RukuQueryAsyncTask extends AsyncTask<String, Integer, String> {

		/**
		 * Created and shown in onPreExecute and dismissed in onPostExecute; both run on the UI
		 * thread.
		 */
		ProgressDialog pd;
		String startDateLoc = "";
		String endDateLoc = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(StoreRukuChaxunActivity.this);
			// Both dates are read here on the UI thread and kept in fields, so doInBackground
			// never touches the views.
			startDateLoc = et_rkcx_startdate.getText().toString()
					.replaceAll("-", "");
			endDateLoc = et_rkcx_date.getText().toString().replaceAll("-", "");
			pd.setMessage("正在查询中，请稍候...");
			pd.setCancelable(true);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null if the post throws; onPostExecute then skips parsing and shows an empty
			// list.
			String result = null;
			// The body is a form string: type 404, then the MAC, store code and device id from
			// Constants, then both dates as yyyyMMdd.
			try {
				// type 入库查询404
				result = NetHelper.httpStringPost(
						Constants.URL_Ruku_Query,
						"type=404&mac=" + Constants.MAC + "&zmdcode="
								+ Constants.DEPARTURE_CODE + "&dcode=" + Constants.DEVICEID
								+ "&enddate=" + endDateLoc + "&startdate="
								+ startDateLoc);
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
			// Old rows are cleared before parsing, so a failed or empty reply leaves an empty list
			// on screen.
			rukuchaxunList.clear();

			if (result != null && !"".equals(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					// On success, each element of data must carry PROBLEM and COUNT strings; a
					// missing key throws JSONException, which ends the loop but keeps the rows
					// already added.
					if ("success".equals(status)) {
						JSONArray mJsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < mJsonArray.length(); i++) {
							JSONObject newJsonObject = mJsonArray
									.getJSONObject(i);

							String str_PROBLEM = newJsonObject.getString("PROBLEM");
							String str_COUNT = newJsonObject.getString("COUNT");
							StoreRukuChaxunBean oneBean = new StoreRukuChaxunBean(
									str_PROBLEM, str_COUNT);
							rukuchaxunList.add(oneBean);
						}
					} else {
						// For any other status, the server's data field is shown to the user as
						// the message.
						String data = jsonObject.getString("data");
						Toast.makeText(StoreRukuChaxunActivity.this, data, Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Runs on every path, errors included, so the list view always matches the cleared or
			// refilled data.
			storeRukuChaxunAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * Parses yyyy-MM-dd in the default time zone into epoch milliseconds for the picker; a bad
	 * string is logged and yields 0. android.net.ParseException is unchecked and is caught next to
	 * the checked java.text one.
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
	 * SimpleDateFormat.format takes an Object, which must be a Date or Number.
	 */
	private String getStringDate(long datetime) {
		String date = "";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Long time = datetime;
		date = simpleDateFormat.format(time);

		return date;
	}

}

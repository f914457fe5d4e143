/*
 * Shows, for the current store, how many items were scanned in a chosen month, grouped either by
 * inch or by specification. The user picks the month with previous and next buttons or with a
 * year-month picker, and picks the grouping with two tabs. Each tab tap, and the search button,
 * starts SpecQueryAsyncTask. The task posts the month and device identifiers, parses both
 * groupings from one reply into inchList and descrList, then points adapterList at the list that
 * matches type. SpecSearchAdapter reads adapterList and type for every row, so the two are changed
 * together, on the main thread, in onPostExecute and in the tab handlers.
 */
package com.telnovan.store;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovan.store.bean.SpecBean;
import com.telnovan.store.common.Constants;
import com.telnovan.store.common.NetHelper;
import com.telnovan.store.common.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 规格查询
 */

public class SpecActivity extends BaseActivity implements View.OnClickListener {
	private TextView titlename;
	private Button btn_exit;
	private TextView tv_departName,tv_deviceId;

	private ListView ggcx_lv_delivery;
	private TextView ggcx_tv_date;
	private TextView search_tv_saomiaonum;
	private TextView ggcx_tv_inch, ggcx_tv_spec;
	private Button ggcx_btn_search;
	private SpecSearchAdapter adapter;
	private TextView ggcx_tv_type;
	/**
	 * Chooses the grouping the tabs show. The adapter reads it on every getView, and onPostExecute
	 * reads it to decide which parsed list to show.
	 */
	private int type = 0;// 0：英寸别 1：规格别

	/**
	 * Both groupings are filled by every successful query, whichever tab is active.
	 */
	private List<SpecBean> descrList = new ArrayList<SpecBean>();// 规格别数据
	private List<SpecBean> inchList = new ArrayList<SpecBean>();// 英寸别数据
	/**
	 * After a successful query or a tab tap this is reassigned to inchList or descrList, so it can be
	 * the same object as one of them. Clearing that list then empties the adapter as well.
	 */
	private List<SpecBean> adapterList = new ArrayList<SpecBean>();// 适配器集合数据

	/**
	 * Kept exactly as the reply sends them and empty until the first successful query, which is
	 * why the tab handlers show a total only when it is non-empty.
	 */
	private String descrsum = "";// 规格别扫描总条数
	private String inchsum = "";// 英寸别扫描总条数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spec);
		initView();
		initListener();
		// Must run after initView, because it attaches the adapter to the ListView that initView
		// looks up.
		initDate();
	}

	/** 初始化数据 */
	private void initDate() {
		adapter = new SpecSearchAdapter();
		ggcx_lv_delivery.setAdapter(adapter);
	}

	/** 添监听记录器 */
	private void initListener() {
		btn_exit.setOnClickListener(this);
		ggcx_tv_inch.setOnClickListener(this);
		ggcx_tv_spec.setOnClickListener(this);
		ggcx_tv_date.setOnClickListener(this);
		ggcx_btn_search.setOnClickListener(this);
	}

	/** 初始化控件 */
	private void initView() {
		titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(R.string.menu_ggcx);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		tv_departName = (TextView) findViewById(R.id.tv_departName);
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
		
		tv_departName.setText(Constants.DESTINATION);
		tv_deviceId.setText(Constants.DEVICEID);
		
		ggcx_lv_delivery = (ListView) findViewById(R.id.ggcx_lv_delivery);
		ggcx_tv_date = (TextView) findViewById(R.id.ggcx_tv_date);// 年月
		// The date text is kept in yyyy-MM form, because the query strips the dash from it and the
		// picker writes it back in the same form.
		ggcx_tv_date.setText(Tools.getFormatTime("yyyy-MM"));// 初始化时间
		search_tv_saomiaonum = (TextView) findViewById(R.id.search_tv_saomiaonum);// 当月扫描总条数
		ImageButton ggcx_ib_date_pri = (ImageButton) findViewById(R.id.ggcx_ib_date_pri);// 月份前一个
		ggcx_ib_date_pri.setOnClickListener(this);
		ImageButton ggcx_ib_date_next = (ImageButton) findViewById(R.id.ggcx_ib_date_next);// 月份后一个
		ggcx_ib_date_next.setOnClickListener(this);

		ggcx_tv_inch = (TextView) findViewById(R.id.ggcx_tv_inch);// 英寸别
		ggcx_tv_spec = (TextView) findViewById(R.id.ggcx_tv_spec);// 规格别

		ggcx_btn_search = (Button) findViewById(R.id.ggcx_btn_search);
		ggcx_tv_type = (TextView) findViewById(R.id.ggcx_tv_type);
	}

	@Override
	public void onClick(View v) {
		// Read before the switch so the previous and next month buttons can step from the month
		// currently shown.
		String date = ggcx_tv_date.getText().toString().trim();

		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			break;
		case R.id.ggcx_ib_date_pri:
			ggcx_tv_date.setText(Tools.BackMonth(date));
			break;
		case R.id.ggcx_ib_date_next:
			ggcx_tv_date.setText(Tools.AddMonth(date));
			break;
		case R.id.ggcx_tv_inch:
			type = 0;
			// The shown list follows the grouping at once, so a failed query below never draws
			// the other grouping's rows with this one's getters.
			adapterList = inchList;
			adapter.notifyDataSetChanged();
			ggcx_tv_type.setText("英寸别");
			ggcx_tv_inch.setTextColor(Color.rgb(255, 255, 255));
			ggcx_tv_inch.setBackgroundColor(Color.rgb(255, 142, 8));
			ggcx_tv_spec.setTextColor(Color.rgb(255, 142, 8));
			ggcx_tv_spec.setBackgroundColor(Color.argb(0, 0, 0, 0));// 透明通道
			// The query runs asynchronously, so the total set just below comes from the previous
			// reply. onPostExecute overwrites it when the new result arrives.
			new SpecQueryAsyncTask().execute();
			if (!TextUtils.isEmpty(this.inchsum)) {
				search_tv_saomiaonum.setText("当月扫描总条数：" + inchsum + "条");
			}
			break;
		case R.id.ggcx_tv_spec:
			ggcx_tv_type.setText("规格别");
			type = 1;
			adapterList = descrList;
			adapter.notifyDataSetChanged();
			ggcx_tv_spec.setTextColor(Color.rgb(255, 255, 255));
			ggcx_tv_spec.setBackgroundColor(Color.rgb(255, 142, 8));
			ggcx_tv_inch.setTextColor(Color.rgb(255, 142, 8));
			ggcx_tv_inch.setBackgroundColor(Color.argb(0, 0, 0, 0));// 透明通道
			new SpecQueryAsyncTask().execute();
			if (!TextUtils.isEmpty(this.descrsum)) {
				search_tv_saomiaonum.setText("当月扫描总条数：" + descrsum + "条");
			}
			break;
		case R.id.ggcx_btn_search:// 搜索
			new SpecQueryAsyncTask().execute();
			break;
		case R.id.ggcx_tv_date:// 设置日期

			// The picker always opens at today's date, not at the month already shown in
			// ggcx_tv_date.
			final Calendar c = Calendar.getInstance(Locale.getDefault());
			c.setTime(new Date(System.currentTimeMillis()));
			final DatePicker mDatePicker = new DatePicker(this);
			mDatePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH), null);
			// 下面的代码，表示只显示年月
			((ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0))
					.getChildAt(2).setVisibility(View.GONE);

			AlertDialog dialog = new AlertDialog.Builder(this)
					.setView(mDatePicker)
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// DatePicker months are zero-based, so one is added. A
									// single-digit month is zero-padded to keep the yyyy-MM form;
									// for example, index 2 becomes month 3 and is written as
									// YYYY-03.
									int month = mDatePicker.getMonth() + 1;
									if (month < 10) {
										ggcx_tv_date.setText((String.format(
												"%s-0%s", mDatePicker.getYear(),
												month)));
									} else {
										ggcx_tv_date.setText((String.format(
												"%s-%s", mDatePicker.getYear(),
												month)));
									}

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();

			dialog.show();
			break;

		default:
			break;
		}
	}

	/** 数据适配器 */
	private class SpecSearchAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		/**
		 * Holds no data of its own. Every row comes from the activity's adapterList and type
		 * fields at the moment the row is drawn.
		 */
		public SpecSearchAdapter() {
		}

		@Override
		public int getCount() {
			return adapterList.size();
		}

		@Override
		public Object getItem(int position) {
			return adapterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				// A new row is inflated only when there is no recycled view. Its two TextViews are
				// looked up once and cached in the tag, so reused rows skip findViewById.
				convertView = LayoutInflater.from(SpecActivity.this).inflate(
						R.layout.item_lv_sales_search, null);
				viewHolder = new ViewHolder();
				viewHolder.item_ggcx_tv_type = (TextView) convertView
						.findViewById(R.id.item_ggcx_tv_type);
				viewHolder.item_ggcx_tv_num = (TextView) convertView
						.findViewById(R.id.item_ggcx_tv_num);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Inch beans are built with only their first two constructor values and spec beans
			// with only their last two, so the type check picks the pair of getters that matches
			// the list in use.
			SpecBean specBean = adapterList.get(position);
			// A recycled row is blanked first, so an empty field never shows an earlier row's text.
			viewHolder.item_ggcx_tv_type.setText("");
			viewHolder.item_ggcx_tv_num.setText("");
			if (specBean != null) {
				if (type == 0) {// 0表示是英寸别
					String inch = specBean.getInch();
					if (!TextUtils.isEmpty(inch)) {
						viewHolder.item_ggcx_tv_type.setText(inch);
					}
					String inchqty = specBean.getInchqty();
					if (!TextUtils.isEmpty(inchqty)) {
						viewHolder.item_ggcx_tv_num.setText(inchqty);
					}
				} else {// 1表示规格别
					String descr = specBean.getDescr();
					if (!TextUtils.isEmpty(descr)) {
						viewHolder.item_ggcx_tv_type.setText(descr);
					}
					String descrqty = specBean.getDescrqty();
					if (!TextUtils.isEmpty(descrqty)) {
						viewHolder.item_ggcx_tv_num.setText(descrqty);
					}
				}

			}

			return convertView;
		}

		private class ViewHolder {
			TextView item_ggcx_tv_type;
			TextView item_ggcx_tv_num;
		}
	}

	/** 规格查询 */
	class SpecQueryAsyncTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;
		/**
		 * Captured on the UI thread in onPreExecute so the background work never touches views.
		 * The dash is removed, turning YYYY-07 into YYYY07.
		 */
		String dateLoc = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(SpecActivity.this);
			dateLoc = ggcx_tv_date.getText().toString().replaceAll("-", "");
			pd.setMessage("正在查询中，请稍候...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				String url = Constants.URL_guige_Query;
				// Sent as a form-style body with the MAC from the activity's cache and the store
				// code from Constants. Any exception leaves the result empty, which onPostExecute
				// reports as no data.
				String param = "type=4223" + "&mac="
						+ mACache.getAsString("MAC") + "&zmdcode="
						+ Constants.DEPARTURE_CODE + "&querydate=" + dateLoc;
				Log.i(TAG, param);
				result = NetHelper.httpStringPost(url, param);
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				e.printStackTrace();
				result = "";
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "guige query result=" + result);
			// Dismissed before parsing, so the dialog closes even when the reply is not valid
			// JSON.
			pd.dismiss();
			JSONObject json;
			// A null or empty reply, including one from a failed request, shows a toast and skips
			// parsing, leaving the lists untouched.
			if (result != null && !"".equals(result)) {
				try {
					json = new JSONObject(result);
					String status = json.getString("status");
					if ("success".equals(status)) {
						JSONObject dataObj = json.getJSONObject("data");
						// 英寸别 规格别数据条数
						descrsum = dataObj.getString("descrsum");
						inchsum = dataObj.getString("inchsum");

						JSONArray descrlist = dataObj.getJSONArray("descrlist");// 规格别
						JSONArray inchlist = dataObj.getJSONArray("inchlist");// 英寸别

						// All three lists are cleared before refilling. A JSONException after this
						// point leaves them empty or holding only the rows added so far.
						inchList.clear();
						descrList.clear();
						adapterList.clear();

						// An empty group only shows a warning; the other group is still parsed.
						if (inchlist.length() == 0) {
							showToast("没有英寸数据!", Toast.LENGTH_LONG);
						} else {
							for (int e = 0; e < inchlist.length(); e++) {
								JSONObject inchObj = inchlist.getJSONObject(e);
								String INCH = inchObj.getString("INCH");
								String INCHQTY = inchObj.getString("INCHQTY");
								SpecBean specBean = new SpecBean(INCH, INCHQTY,
										null, null);// 英寸别实体
								inchList.add(specBean);
							}
						}

						if (descrlist.length() == 0) {
							showToast("没有规格数据!", Toast.LENGTH_LONG);
						} else {
							for (int d = 0; d < descrlist.length(); d++) {
								JSONObject descrObj = descrlist.getJSONObject(d);
								String DESCRQTY = descrObj.getString("DESCRQTY");
								String DESCR = descrObj.getString("DESCR");
								SpecBean specBean = new SpecBean(null, null,
										DESCRQTY, DESCR);// 规格别实体
								descrList.add(specBean);
							}
						}

						// adapterList is pointed at a filled list only when both totals are
						// present. Otherwise it stays the cleared list and no rows are shown.
						if (!TextUtils.isEmpty(inchsum)
								&& !TextUtils.isEmpty(descrsum)) {// 判空
							
							if (type == 0) {
								search_tv_saomiaonum.setText("当月扫描总条数："
										+ inchsum + "条");
								adapterList = inchList;
							} else {
								search_tv_saomiaonum.setText("当月扫描总条数："
										+ descrsum + "条");
								adapterList = descrList;
							}
						}


					} else {
						// On a non-success status the data field is shown as the message text. If
						// it is missing, getString throws and the catch below handles it.
						showToast(json.getString("data"), Toast.LENGTH_LONG);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast("没有数据!", Toast.LENGTH_LONG);
			}
			// Runs on every path, including failures, so the ListView always redraws from whatever
			// adapterList currently holds.
			adapter.notifyDataSetChanged();// 更新ListView适配器
		}

	}

}

/*
 * Home screen that shows the destination and device id, two fixed entry panels for stock-in and
 * sales shipment, and a grid of ten menu tiles that each open another activity. Grid rows are
 * built from the parallel icon and iconName arrays, and each tile's drawable id also serves as its
 * action key in the click handler. On every resume the screen re-checks connectivity and GPS. The
 * exit button and the back key both end in quitSystem.
 */
package com.telnovan.store;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovan.store.common.Constants;
import com.telnovan.store.common.NetHelper;
import com.telnovan.store.ui.BroadcastActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	public static String TAG = "MainActivity";

	private Button btn_exit;
	private TextView tv_departName, tv_deviceId;
	private LinearLayout ll_menu_rk, ll_menu_xs;

	private TextView titlename;

	private GridView gview;
	/**
	 * Adapter rows; each map holds "image" (a drawable id) and "text" (the label).
	 */
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	/**
	 * icon[i] pairs with iconName[i], so the two arrays must have equal length. getData loops over
	 * icon's length, and a shorter iconName would throw ArrayIndexOutOfBoundsException. Adding a
	 * tile needs an entry in both arrays and a matching case in onItemClick.
	 */
	private int[] icon = { R.drawable.gonggao, R.drawable.wdd, R.drawable.my_points, R.drawable.rkcx, R.drawable.yccx,
			R.drawable.wtfk,
			R.drawable.xscx, R.drawable.khgl, R.drawable.settings, R.drawable.ggcx };
	private String[] iconName = { "公告", "我的店", "我的积分", "入库查询", "入库异常", "问题反馈", "销售查询", "客户管理", "帮助", "规格查询" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When online, this starts the login task, refreshes both labels from Constants and runs
		// the update check; offline it only shows a toast.
		if (isOnline()) {
			new LoginAsyncTask().execute();
			tv_departName.setText(Constants.DESTINATION);
			tv_deviceId.setText(Constants.DEVICEID);
			new UpdateOnlineApp(this, 0).Start();
		} else {
			showToast("请检查网络连接！！ \t", Toast.LENGTH_LONG);
		}

		// The GPS check runs whatever the network result, so a device that is offline and has GPS
		// off gets the toast and the dialog.
		if (!isOpenGPS(this)) {
			Toast.makeText(LocationApplication.applicationContext, "应用需要打开GPS和数据网络！！", Toast.LENGTH_LONG).show();
			new AlertDialog.Builder(this).setTitle("警告:").setMessage("应用需要打开GPS和数据网络！！").setPositiveButton("确定", null)
					.show();
		}

	}

	/**
	 * Called once from onCreate; it binds the views, sets the click listeners and builds the grid.
	 */
	private void initView() {
		btn_exit = (Button) findViewById(R.id.btn_exit);
		tv_departName = (TextView) findViewById(R.id.tv_departName);
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
		ll_menu_rk = (LinearLayout) findViewById(R.id.ll_menu_rk);
		ll_menu_xs = (LinearLayout) findViewById(R.id.ll_menu_xs);
		titlename = (TextView) findViewById(R.id.titlename);
		ll_menu_rk.setOnClickListener(this);
		ll_menu_xs.setOnClickListener(this);
		btn_exit.setText(" 退 出 ");
		btn_exit.setOnClickListener(this);
		// Set here at creation and set again in onResume whenever the device is online.
		tv_departName.setText(Constants.DESTINATION);
		tv_deviceId.setText(Constants.DEVICEID);

		 gview = (GridView) findViewById(R.id.gv_menu);
		// 新建List
		data_list = new ArrayList<>();
		// 获取数据
		getData();
		// 新建适配器
		String[] from = { "image", "text" };
		// from and to match by position: "image" fills iv_menu and "text" fills iv_text.
		int[] to = { R.id.iv_menu, R.id.iv_text };
		sim_adapter = new SimpleAdapter(this, data_list, R.layout.item_menu, from, to);
		// 配置适配器
		gview.setAdapter(sim_adapter);

		// 点击菜单项打开对应页面
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dispatches on the drawable id stored in the row, not on the position, so
				// reordering the arrays does not change what each tile opens. A tile whose id has
				// no case does nothing.
				switch ((Integer) data_list.get(position).get("image")) {
				case R.drawable.rkcx:
					MainActivity.this.startActivity(new Intent(MainActivity.this, StoreRukuChaxunActivity.class));
					MainActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				case R.drawable.xscx:
					MainActivity.this.startActivity(new Intent(MainActivity.this, StoreSaleChaxunActivity.class));
					MainActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				case R.drawable.yccx:
					MainActivity.this.startActivity(new Intent(MainActivity.this, StoreExceptChaxunActivity.class));
					MainActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				case R.drawable.gonggao:
					MainActivity.this.startActivity(new Intent(MainActivity.this, BroadcastActivity.class));
					MainActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				case R.drawable.wdd:
					Intent intent = new Intent(MainActivity.this, MyStoreActivity.class);
					MainActivity.this.startActivity(intent);
					MainActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				case R.drawable.my_points:
					MainActivity.this.startActivity(new Intent(MainActivity.this, MyPointsActivity.class));
					MainActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				case R.drawable.khgl:
					MainActivity.this.startActivity(new Intent(MainActivity.this, ClientsActivity.class));
					MainActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				case R.drawable.wtfk:
					MainActivity.this.startActivity(new Intent(MainActivity.this, AddQuestionActivity.class));
					MainActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				case R.drawable.settings:
					MainActivity.this.startActivity(new Intent(MainActivity.this, HelpActivity.class));
					MainActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				 case R.drawable.ggcx:
					 MainActivity.this.startActivity(new Intent(MainActivity.this,
					 SpecActivity.class));
					 MainActivity.this.overridePendingTransition(R.anim.in_from_right,
					 R.anim.out_to_left);
					 break;
				}

			}
		});
	}

	/**
	 * Appends rather than replaces, so a second call would duplicate all ten tiles; only initView
	 * calls it.
	 */
	public List<Map<String, Object>> getData() {

		for (int i = 0; i < icon.length; i++) {
			Map<String, Object> map = new HashMap<>();
			map.put("image", icon[i]);
			map.put("text", iconName[i]);
			data_list.add(map);
		}

		return data_list;
	}

	@Override
	public void onClick(View view) {

		// The two panels open the stock-in and shipment screens with the same slide transition the
		// grid uses.
		switch (view.getId()) {
		case R.id.btn_exit:
			/**
			 * 退出APP
			 */
			quitSystem();
			break;
		case R.id.ll_menu_rk:
			this.startActivity(new Intent(this, StoreRukuActivity.class));
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.ll_menu_xs:
			// 销售出货
			this.startActivity(new Intent(this, StoreChukuActivity.class));
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		default:
			break;
		}
	}

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	 // Returning true consumes the back key, so the default back handling never runs and leaving
	 // is left to quitSystem. All other keys fall through to the superclass.
	 if (keyCode == KeyEvent.KEYCODE_BACK) {
		 quitSystem();

	 return true;
	 }
		return super.onKeyDown(keyCode, event);
	 }

	/**
	 * 静默重新登录: posts the cached device details to the login endpoint and, on success, copies
	 * the store profile into Constants and refreshes the two header labels; a failure keeps what
	 * the start-up login left.
	 */
	class LoginAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = NetHelper.httpStringPost(Constants.URL_LOGIN, "zmdcode=ZMDmobile" + "&mac=" + mACache.getAsString("MAC")
						+ "&phonetype=" + mACache.getAsString("PHONE_TYPE") + "&phonebrand=" + mACache.getAsString("PHONE_BRAND") + ": "
						+ mACache.getAsString("PHONE_MODEL") + "&systemversion=" + mACache.getAsString("SDK_VERSION") + "&channelid="
						+ mACache.getAsString("channelID") + "&appversion=" + mACache.getAsString("APP_VERSION"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null || "".equals(result)) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (!"success".equals(jsonObject.getString("status"))) {
					return;
				}
				JSONObject data = jsonObject.getJSONObject("data");
				Constants.SALE_TYPE = data.optString("saletype", Constants.SALE_TYPE);
				Constants.DLS = data.optString("dls", Constants.DLS);
				Constants.ZHIDIAN = data.optString("zhidian", Constants.ZHIDIAN);
				Constants.ADDRESS = data.optString("MODIFY_ADD", Constants.ADDRESS);
				if (data.has("IMAGE_NAME")) {
					Constants.REGISTE_PHOTO1 = data.getString("IMAGE_NAME").split(",")[0];
					if (data.getString("IMAGE_NAME").split(",").length > 1) {
						Constants.REGISTE_PHOTO2 = data.getString("IMAGE_NAME").split(",")[1];
					}
				}
				if (data.has("MODIFY_LAT")) {
					Constants.MODIFY_LATITUDE = data.getString("MODIFY_LAT");
					Constants.MODIFY_LONGITUDE = data.getString("MODIFY_LLI");
				}
				if (data.has("latitude")) {
					Constants.LATITUDE = data.getString("latitude");
					Constants.LONGITUDE = data.getString("longitude");
					mACache.put("latitude", Constants.LATITUDE);
					mACache.put("longitude", Constants.LONGITUDE);
				}
				Constants.MAXDISTANCE = data.getString("maxdistance");
				Constants.DESTINATION = data.getString("DESTINATION");
				Constants.DEPARTURE_CODE = data.getString("DEPARTURE_CODE");
				Constants.DEVICEID = data.getString("CODE");
				Constants.PERSONNAME = data.getString("PERSON_NAME");
				Constants.TELEPHONE = data.getString("PERSON_TEL");
				Constants.ZMDTYPE = data.getString("zmdtype");
				tv_departName.setText(Constants.DESTINATION);
				tv_deviceId.setText(Constants.DEVICEID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Lists the store's clients and lets staff add new ones. onCreate binds ClientsAdapter to
 * clientlist and starts CustomerListAsyncTask. That task posts a type=411 request with the store
 * and device identifiers, then rebuilds clientlist from the response's "data" array. The add
 * button opens AddClientDialog, whose back callback starts a fresh CustomerListAsyncTask so the
 * list reloads after an add. The exit button and the hardware back key both finish with a slide
 * animation.
 */
package com.telnovan.store;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovan.store.adapter.ClientsAdapter;
import com.telnovan.store.bean.ClientBean;
import com.telnovan.store.common.Constants;
import com.telnovan.store.common.NetHelper;
import com.telnovan.store.view.AddClientDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientsActivity extends BaseActivity implements View.OnClickListener {

	public static String TAG = ClientsActivity.class.getSimpleName();

 
	private Button btn_exit;
	private Button btn_add_client;

	private ListView lv_client_list;
	/**
	 * Shared with the adapter by reference; it is changed only in onPostExecute, followed by
	 * notifyDataSetChanged.
	 */
	private List<ClientBean> clientlist = new ArrayList<ClientBean>();
	private ClientsAdapter clientlistAdapter;

	private TextView tv_departName;

	private TextView tv_deviceId;

	private TextView titlename;
	
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置当前视图
		setContentView(R.layout.activity_clients);
		// 初始化控件
		initView();

		clientlistAdapter = new ClientsAdapter(this, clientlist);

		lv_client_list.setAdapter(clientlistAdapter);

		// The initial load. No parameters are passed, and doInBackground does not read any.
		new CustomerListAsyncTask().execute();

	} 

	/**
	 * 初始化控件
	 */
	private void initView() {
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_add_client = (Button) findViewById(R.id.btn_add_client);
		lv_client_list = (ListView) findViewById(R.id.lv_client_list);

		tv_departName = (TextView) findViewById(R.id.tv_departName);
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
		titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(R.string.menu_khgl);
		tv_departName.setText(Constants.DESTINATION);
		tv_deviceId.setText(Constants.DEVICEID);

		btn_exit.setOnClickListener(this);
		btn_add_client.setOnClickListener(this);
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.btn_add_client:
			// The dialog gets the store code; the string its callback returns is only printed.
			AddClientDialog AddCustomDialog = new AddClientDialog(this,
					Constants.DEPARTURE_CODE, new AddClientDialog.OnCustomDialogListener() {

						@Override
						public void back(String string) {
							// Each callback starts a new task with its own progress dialog;
							// because onPostExecute clears before refilling, repeated reloads
							// never duplicate rows.
							new CustomerListAsyncTask().execute();
							System.out.println(string);
						}

					});
			// 去除dialog的标题
			AddCustomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 显示dialog
			AddCustomDialog.show();
			// 去掉flag
			AddCustomDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back behaves like the exit button and consumes the key.
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	public class CustomerListAsyncTask extends AsyncTask<String, Integer, String> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(ClientsActivity.this);
			pd.setMessage("正在更新客户信息中，请稍候...");
			pd.setCancelable(true);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Starts as "" rather than null; onPostExecute treats both alike, so a failed post
			// just shows an empty list and no toast.
			String result = "";
			try {
				String url = Constants.URL_Customer_List;

				// The body carries the MAC, store code, device id, store name and person name from
				// Constants; the two names are URL-encoded as UTF-8.
				String data ="type=411" + "&mac=" + Constants.MAC
						+"&zmdcode=" + Constants.DEPARTURE_CODE
						+"&dcode="+Constants.DEVICEID
						+"&zmdname="+URLEncoder.encode(Constants.DESTINATION, "UTF-8")
						+"&zmdpersonname="+ URLEncoder.encode(Constants.PERSONNAME, "UTF-8");

				Log.i("test", data);
				result = NetHelper.httpStringPost(url, data);

			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i(TAG, "customer list result=" + result);
			pd.dismiss();

			// Cleared first, so any failure or a non-success status leaves an empty list rather
			// than stale rows.
			clientlist.clear();

			if (result != null && !"".equals(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					if ("success".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);

							// Keys are upper-cased at runtime, for example "id" becomes "ID". A
							// missing key throws JSONException, which ends the loop but keeps the
							// rows already added, and shows an error message.
							String clientId = object.getString("id".toUpperCase());
							String cartype = object.getString("cartype".toUpperCase());
							String carnumber = object.getString("carnumber"
									.toUpperCase());

							String name = object.getString("name".toUpperCase());
							String phonenumber = object
									.getString("phonenumber".toUpperCase());

							// The constructor takes id, name, phone, car type, car number, which
							// is not the order the fields are read above.
							clientlist.add(new ClientBean(clientId, name, phonenumber,
									cartype, carnumber));
						}
					} else {

						// On a non-success status, the "data" field is the message to show.
						showToast(jsonObject.getString("data"), Toast.LENGTH_LONG);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showToast("客户数据解析失败！", Toast.LENGTH_LONG);
				}
			}

			// Always refreshes, so the view matches the list even after an error.
			clientlistAdapter.notifyDataSetChanged();
		}

	}
}

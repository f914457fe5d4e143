/*
 * Lists the store's customers and lets the user add new ones. onCreate binds ClientsAdapter to
 * clientlist and starts CustomerListAsyncTask. The add button opens AddClientDialog, whose back
 * callback starts a new CustomerListAsyncTask so the list reloads after an add. Each run clears
 * and refills the shared clientlist on the UI thread and then notifies the adapter.
 */
package com.telnovan.store.ui;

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

import com.telnovan.store.R;
import com.telnovan.store.adapter.ClientsAdapter;
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.bean.ClientBean;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;
import com.telnovan.store.view.AddClientDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户管理界面
 */
public class ClientsActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_add_client;
	private Button btn_exit;
	private ListView lv_client_list;
	/**
	 * Shared by reference with the adapter and changed only in onPostExecute, so every change is
	 * followed by a notify.
	 */
	private List<ClientBean> clientlist = new ArrayList<ClientBean>();
	private ClientsAdapter clientlistAdapter;
	private TextView tv_departName, tv_deviceId,titlename;
	public static String TAG = ClientsActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clients);

		initView();

		clientlistAdapter = new ClientsAdapter(ClientsActivity.this,
				clientlist);
		lv_client_list.setAdapter(clientlistAdapter);

		new CustomerListAsyncTask().execute();
	}

	private void initView() {
		btn_exit = (Button) findViewById(R.id.btn_exit);

		btn_add_client = (Button) findViewById(R.id.btn_add_client);
		lv_client_list = (ListView) findViewById(R.id.lv_client_list);
		tv_departName = (TextView) findViewById(R.id.tv_departName);
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
		titlename = (TextView)findViewById(R.id.titlename);
		titlename.setText(R.string.menu_khgl);
		
		tv_departName.setText("" + Url.DESTINATION);
		tv_deviceId.setText("" + Url.DEVICEID);

		btn_exit.setOnClickListener(this);
		btn_add_client.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			this.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			break;
		case R.id.btn_add_client:
			// 新增客户
			AddClientDialog addClientDialog = new AddClientDialog(
					ClientsActivity.this,Url.DEPARTURE_CODE,
					new AddClientDialog.OnCustomDialogListener() {
						@Override
						public void back(String s) {
							// Every callback starts a new task; each run clears the list before
							// refilling it, so the reply handled last decides what is shown.
							new CustomerListAsyncTask().execute();
							System.out.println(s);
						}
					});
			// Requested before show(), because a window feature cannot be requested once the
			// dialog's content has been added.
			addClientDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			addClientDialog.show();

			// Clearing FLAG_ALT_FOCUSABLE_IM after show lets the dialog's text fields bring up the
			// soft keyboard.
			addClientDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

			break;

		}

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
			String result = "";
			try {
				String url = Url.URL_Customer_List;
				// Besides the codes sent by the other screens, this request also carries the
				// zmdname and zmdpersonname values from Url.
				String param = "type=" + "411" + "&mac=" + Url.MAC
						+ "&zmdcode=" + Url.DEPARTURE_CODE + "&dcode="
						+ Url.DEVICEID + "&zmdname=" + URLEncoder.encode(Url.DESTINATION, "UTF-8")
						+ "&zmdpersonname=" + URLEncoder.encode(Url.PERSONNAME, "UTF-8");
				Log.i("test", param);
				result = NetHelper.httpStringPost(url, param);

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
			clientlist.clear();
			// A null or empty reply shows no toast here; the list simply ends up empty.
			if (result != null && !"".equals(result)) {
				JSONObject jobj;
				try {
					jobj = new JSONObject(result);
					String status = jobj.getString("status");
					if ("success".equals(status)) {
						JSONArray customerarray = jobj.getJSONArray("data");
						for (int i = 0; i < customerarray.length(); i++) {
							JSONObject customerobj = customerarray
									.getJSONObject(i);
							// "id".toUpperCase() is "ID", so every field is read under its
							// upper-case key, such as CARTYPE or PHONENUMBER. A missing key
							// throws, ends the loop and keeps the rows already added.
							String id = customerobj.getString("id"
									.toUpperCase());
							String cartype = customerobj.getString("cartype"
									.toUpperCase());
							String carnumber = customerobj
									.getString("carnumber".toUpperCase());
							String name = customerobj.getString("name"
									.toUpperCase());

							String phonenumber = customerobj
									.getString("phonenumber".toUpperCase());

							// ClientBean takes id, name, phone number, car type and car number in
							// that order, which differs from the order the fields are read.
							clientlist.add(new ClientBean(id, name, phonenumber,
									cartype, carnumber));
						}

					} else {
						String data = jobj.getString("data");
						showToast(data, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			clientlistAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs the same finish and animation as the exit button and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

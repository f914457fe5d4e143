/*
 * Shows a fixed three-item menu (introduction, help, official site) and the app version read from
 * mACache. Tapping item 0 opens HelpIntroduceActivity, item 1 opens HelpsActivity, and item 2
 * opens Constants.URL_OFFICIAL_WEBSITE in a viewing app. The branch is chosen by list position, so
 * the order items are added in onCreate must match the switch cases. The exit button and the back
 * key finish with a slide animation.
 */
package com.telnovan.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovan.store.adapter.HelpSettingListAdapter;
import com.telnovan.store.bean.HelpSettingsBean;
import com.telnovan.store.common.Constants;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

	private static String TAG = "HelpActivity";

	private Button btn_exit;
	private TextView titlename,tv_app_version;

	private ListView help_list;
	private List<HelpSettingsBean> helpSettings = new ArrayList<HelpSettingsBean>();
	private HelpSettingListAdapter helpSettingListAdapter;
	
	private TextView tv_departName;
	private TextView tv_deviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// Insertion order fixes positions 0, 1 and 2, which the click switch below depends on.
		helpSettings.add(new HelpSettingsBean("介绍"));
		helpSettings.add(new HelpSettingsBean("帮助"));
		helpSettings.add(new HelpSettingsBean("官网"));
		
		// Must run before the version text is set, so tv_app_version is already bound.
		initView();
		//版本
		tv_app_version.setText("零售店版本号："+mACache.getAsString("APP_VERSION"));
		
		helpSettingListAdapter = new HelpSettingListAdapter(this,helpSettings);
		help_list.setAdapter(helpSettingListAdapter);
		help_list
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 

					// Logs the title looked up by row id, while navigation below uses position.
					Log.i(TAG, helpSettings.get((int) id).getTitle());
					// Positions outside 0–2 match no case and do nothing.
					switch(position){
						case 0: //介绍
							Intent intent =new Intent(HelpActivity.this,HelpIntroduceActivity.class);
							startActivity(intent);
						break;
						   
						case 1: //帮助
							Intent intentHelps =new Intent(HelpActivity.this,HelpsActivity.class);
							startActivity(intentHelps);
							
						break;
						case 2: //官网
							Intent intentOfficialWebsite =new Intent();
							// This is the standard view action; with no app able to open the URL,
							// startActivity throws ActivityNotFoundException.
							intentOfficialWebsite.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(Constants.URL_OFFICIAL_WEBSITE);
							intentOfficialWebsite.setData(content_url);
							startActivity(intentOfficialWebsite);
						break;
					}
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btn_exit = (Button) findViewById(R.id.btn_exit);
		titlename = (TextView) findViewById(R.id.titlename);
		tv_departName = (TextView) findViewById(R.id.tv_departName);
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
		tv_app_version = (TextView) findViewById(R.id.tv_app_version);
		
		help_list = (ListView) findViewById(R.id.help_list);
		
		btn_exit.setOnClickListener(this);
		// The title comes from a literal here, not from a string resource as on the other screens.
		titlename.setText("版本及设置");
		tv_departName.setText(Constants.DESTINATION);
		tv_deviceId.setText(Constants.DEVICEID);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the exit button; returning true stops default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

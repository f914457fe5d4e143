/*
 * Shows the "版本及设置" screen: a three-row list (介绍, 帮助, 官网) with the app version, department and
 * device id shown above it. A row tap opens HelpIntroduceActivity, HelpsActivity or the official
 * website in an outside app. The exit button and the back key both close the screen with the same
 * slide-out animation.
 */
package com.telnovan.store.ui;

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

import com.telnovan.store.R;
import com.telnovan.store.adapter.HelpSettingListAdapter;
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.bean.HelpSettingsBean;
import com.telnovan.store.http.Url;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 帮助页面
 * </pre>
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_exit;
    private TextView titlename;
    private TextView tv_departName;
    private TextView tv_deviceId;
    private ListView help_list;
    private static String TAG = HelpActivity.class.getSimpleName();

    private HelpSettingListAdapter helpSettingListAdapter;
    /**
     * Rows are matched to actions by their list position, so the order of the adds in onCreate
     * decides what each row opens.
     */
    private List<HelpSettingsBean> helpSettings = new ArrayList<>();
    private TextView tv_app_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // Added before the adapter is built: positions 0, 1 and 2 here are the cases 0, 1 and 2 of
        // the click switch below.
        helpSettings.add(new HelpSettingsBean("介绍"));
        helpSettings.add(new HelpSettingsBean("帮助"));
        helpSettings.add(new HelpSettingsBean("官网"));

        // Must run before the version text is set, because tv_app_version is only assigned inside
        // initView.
        initView();

        // The label is joined with whatever the inherited mACache returns for the "APP_VERSION"
        // key.
        tv_app_version.setText("零售店版本号：" + mACache.getAsString("APP_VERSION"));

        helpSettingListAdapter = new HelpSettingListAdapter(this, helpSettings);

        help_list.setAdapter(helpSettingListAdapter);

        help_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // This only logs the tapped row's title; the list index here comes from the row
                // id, not the position.
                Log.i(TAG, helpSettings.get((int) id).getTitle());
                Intent intent;
                // Dispatch is by position. A position beyond 2 matches no case and does nothing.
                switch (position) {
                    case 0:
                        intent = new Intent(HelpActivity.this, HelpIntroduceActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(HelpActivity.this, HelpsActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent();
                        // The system picks an app that can show the website URI. If no app can
                        // handle it, startActivity throws ActivityNotFoundException.
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(Url.URL_OFFICIAL_WEBSITE);
                        intent.setData(content_url);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    private void initView() {
        btn_exit = (Button) findViewById(R.id.btn_exit);
        titlename = (TextView) findViewById(R.id.titlename);
        tv_departName = (TextView) findViewById(R.id.tv_departName);
        tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
        tv_app_version = (TextView) findViewById(R.id.tv_app_version);
        help_list = (ListView) findViewById(R.id.help_list);

        // The exit button is handled by this activity's onClick.
        btn_exit.setOnClickListener(this);

        titlename.setText("版本及设置");
        // Appending "" shows a null value as the text "null".
        tv_departName.setText(Url.DESTINATION + "");
        tv_deviceId.setText(Url.DEVICEID + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                finish();
                // This is called right after finish so that it applies to this closing: the screen
                // slides out to the right, the reverse of the in_from_right entry used by
                // MainActivity.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the exit button. Returning true consumes the event, so the
        // default back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows the "帮助" screen. It reuses the introduce layout and the same endpoint, and only the code
 * parameter differs. A background task posts the request while a progress dialog shows, then puts
 * data.introduce from a "success" reply into tv_help_introduce. The exit button and the back key
 * both close the screen with a slide-right animation.
 */
package com.telnovan.store.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnovan.store.R;
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 帮助
 * </pre>
 */
public class HelpsActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_exit;
    private TextView titlename;
    private TextView tv_departName;
    private TextView tv_deviceId;
    private TextView tv_help_introduce;
    private static String TAG = HelpsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This deliberately shares activity_help_introduce, so the help text is shown in the view
        // whose id is tv_help_introduce.
        setContentView(R.layout.activity_help_introduce);

        initView();
        // Started after initView so that tv_help_introduce is already bound when onPostExecute
        // runs.
        new IntroduceAsyncTask().execute();
    }

    private void initView() {
        btn_exit = (Button) findViewById(R.id.btn_exit);
        titlename = (TextView) findViewById(R.id.titlename);
        tv_departName = (TextView) findViewById(R.id.tv_departName);
        tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
        tv_help_introduce = (TextView) findViewById(R.id.tv_help_introduce);

        btn_exit.setOnClickListener(this);

        titlename.setText("帮助");
        tv_departName.setText(Url.DESTINATION + "");
        tv_deviceId.setText(Url.DEVICEID + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_exit:
                finish();
                // It follows finish directly so that the slide-out animation applies to this
                // activity closing.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so only this finish and animation run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //获取帮助信息
    class IntroduceAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(HelpsActivity.this);
            pd.setMessage("正在查询中，请稍候...");
            // Dismissing the dialog does not cancel the task, so a reply that arrives afterwards
            // still sets the text.
            pd.setCancelable(true);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null if the post throws; onPostExecute treats null as "nothing to show".
            String result = null;
            try {
                String action = Url.URL_Store_introduce;
                // For example, with MAC "m1" and DEPARTURE_CODE "D1" the body is
                // type=4113&mac=m1&zmdcode=D1&code=APP_HELP, the same as the introduce screen
                // except for the code.
                String parm = "type=" + 4113 +
                        "&mac=" + Url.MAC +
                        "&zmdcode=" + Url.DEPARTURE_CODE +
                        "&code=APP_HELP";
                Log.i(TAG, parm);
                result = NetHelper.httpStringPost(action, parm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Null or empty means the request failed; the layout placeholder stays as it is.
            if (result != null && !"".equals(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Expects {"status":"success","data":{"introduce":...}}, the same reply shape
                    // as the introduce screen. A missing key raises JSONException, which is caught
                    // and only printed.
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String introduce = data.getString("introduce");
                        tv_help_introduce.setText(introduce);
                        // The dark colour is set only when content arrives, so a failed load keeps
                        // the layout's default colour.
                        tv_help_introduce.setTextColor(getResources().getColor(R.color.dark));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

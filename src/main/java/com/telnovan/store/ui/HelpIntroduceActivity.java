/*
 * Shows the "介绍" screen: the title, department and device id are filled in, then a background task
 * posts a request for the introduction text. A progress dialog stays up while the request runs. On
 * a "success" reply the text from data.introduce is placed into tv_help_introduce. Exit button and
 * back key close the screen with a slide-right animation.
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
 *     desc   : 介绍
 * </pre>
 */

public class HelpIntroduceActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_exit;
    private TextView titlename;
    private TextView tv_departName;
    private TextView tv_deviceId;
    private TextView tv_help_introduce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_introduce);

        initView();
        // The task is started only after initView, because onPostExecute writes to
        // tv_help_introduce, which initView assigns.
        new IntroduceAsyncTask().execute();
    }

    private void initView() {
        btn_exit = (Button) findViewById(R.id.btn_exit);
        titlename = (TextView) findViewById(R.id.titlename);
        tv_departName = (TextView) findViewById(R.id.tv_departName);
        tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
        tv_help_introduce = (TextView) findViewById(R.id.tv_help_introduce);

        btn_exit.setOnClickListener(this);

        titlename.setText("介绍");
        tv_departName.setText(Url.DESTINATION + "");
        tv_deviceId.setText(Url.DEVICEID + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_exit:
                finish();
                // It follows finish directly so that the exit animation applies to this activity
                // closing.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and closes the screen the same way as the exit button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //获取介绍信息
    class IntroduceAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * This dialog is created in onPreExecute and dismissed in onPostExecute; both run on the
         * UI thread.
         */
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(HelpIntroduceActivity.this);
            pd.setMessage("正在查询中，请稍候...");
            // The user can dismiss the dialog, but that does not cancel the task; a late reply
            // still fills in the text.
            pd.setCancelable(true);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null if the request throws, and onPostExecute then skips parsing.
            String result = null;
            try {
                String action = Url.URL_Store_introduce;
                // Builds a form-style body. For example, with MAC "m1" and DEPARTURE_CODE "D1" it
                // reads type=4113&mac=m1&zmdcode=D1&code=APP_INTRODUCE. The code value is the only
                // thing that differs from HelpsActivity's request.
                String parm = "type=" + 4113 +
                        "&mac=" + Url.MAC +
                        "&zmdcode=" + Url.DEPARTURE_CODE +
                        "&code=APP_INTRODUCE";
                Log.i("test", parm);
                result = NetHelper.httpStringPost(action, parm);
            } catch (Exception e) {
                // TAG is not declared in this class; it comes from an enclosing or inherited
                // scope.
                Log.e(TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // A null or empty result means the request failed, so the screen keeps its layout
            // placeholder.
            if (result != null && !"".equals(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The reply must look like {"status":"success","data":{"introduce":...}}. A
                    // missing key throws JSONException, which is caught below, and any other
                    // status is ignored silently.
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String introduce = data.getString("introduce");
                        tv_help_introduce.setText(introduce);
                        // The dark colour is applied only when real content arrives, so the
                        // placeholder keeps its layout colour on failure.
                        tv_help_introduce.setTextColor(getResources().getColor(R.color.dark));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Shows the questions submitted from this device together with any replies. onCreate wires the
 * views, binds the adapter to the shared question list and starts a background request. The task
 * posts a form to the server, parses the JSON reply into question beans appended to that list,
 * then tells the adapter to redraw. The exit button and the back key both close the screen with
 * the same slide animation.
 */
package com.telnovan.store;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovan.store.adapter.QuestionListAdapter;
import com.telnovan.store.bean.QuestionBean;
import com.telnovan.store.common.Constants;
import com.telnovan.store.common.NetHelper;
import com.telnovan.store.common.Tools;
import com.telnovan.store.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListActivity extends BaseActivity implements View.OnClickListener{
    private static String TAG = QuestionListActivity.class.getSimpleName();
	private Button btn_exit;
	
	/**
	 * Shared by the adapter and the async task: the adapter is built on this same list object, so
	 * rows appended in onPostExecute appear after notifyDataSetChanged. This class only
	 * appends and never clears it.
	 */
	private List<QuestionBean> questionlist = new ArrayList<QuestionBean>();
	private ScrollListView lv_questionlist;
	
	private QuestionListAdapter questionlistAdapter;
	
	
	private TextView tv_departName,tv_deviceId;
	private TextView titlename;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionlist);
		initView();
		// initView must run first because it assigns lv_questionlist, and the adapter must exist
		// before the task starts, since onPostExecute calls it.
		questionlistAdapter = new QuestionListAdapter(this,questionlist);
		lv_questionlist.setAdapter(questionlistAdapter);
		new QuestionListAsyncTask().execute();
	}
	
    class QuestionListAsyncTask extends AsyncTask<String,Integer,String>{
        ProgressDialog pd;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(QuestionListActivity.this);
            pd.setMessage("正在加载中，请稍候...");
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog, whether or not the request succeeded.
            pd.setCancelable(false);
            pd.show();
        }
        
        @Override
        protected String doInBackground(String... params) {
            // Stays empty if the request throws, which makes onPostExecute skip parsing but still
            // dismiss the dialog and refresh the list.
            String data = "";
            try {
                data = NetHelper.httpStringPost(Constants.URL_Question_List,"type=418&mac="+Constants.MAC+"&date="+Tools.getCurrentDate()+"&zmdcode="+Constants.DEPARTURE_CODE);
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return data;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i(TAG, "QuestionListAsyncTask="+result);
            pd.dismiss();
            if(result != null && !"".equals(result)){
                String question,createTime,replyContent,replyTime,id,replyPerson;
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    // A "success" status means data is an array of rows; any other status means
                    // data holds a message, shown as a long toast.
                    if("success".equals(object.getString("status"))){
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // Defaults are reset on every row so a missing key never keeps the
                            // previous row's value; question and reply fall back to placeholder
                            // text, the rest to empty.
                            id = "";
                            question = "空";
                            createTime = "";
                            replyContent = "没有回复..";
                            replyTime = "";
                            replyPerson = "";
                            if(obj.has("ID")){
                                id = obj.getString("ID");
                            }
                            
                            if(obj.has("QUESTION")){
                                question = obj.getString("QUESTION");
                            }
                            
                            // timestamps are shown without their last six characters
                            if(obj.has("CREATETIME") && !"".equals(obj.get("CREATETIME"))){
                                createTime = obj.getString("CREATETIME");
                                createTime = createTime.substring(0, createTime.length()-6);
                            }
                            
                            // a JSON null reply time (an unanswered question) counts as missing
                            if(!obj.isNull("REPLYTIME")  && !"".equals(obj.get("REPLYTIME"))){
                                replyTime = obj.getString("REPLYTIME");
                                replyTime = replyTime.substring(0, replyTime.length()-6);
                            }
                            
                            if(obj.has("REPLYCONTENT")){
                                replyContent = obj.getString("REPLYCONTENT");
                            }
                            
                            if(obj.has("REPLYPERSON")){
                                replyPerson = obj.getString("REPLYPERSON");
                            }
                            questionlist.add(new QuestionBean(id, question, createTime, replyContent, replyTime, replyPerson));
                        }
                    }else{
                        showToast(object.getString("data"), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
            // Runs on every path, including an empty result or a failed status.
            questionlistAdapter.notifyDataSetChanged();
        }
    }
	
	
	private void initView(){
		btn_exit = (Button) findViewById(R.id.btn_exit);
		tv_departName = (TextView) findViewById(R.id.tv_departName);
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
		
		// Header text comes from static fields in Constants.
		tv_departName.setText(Constants.DESTINATION);
        tv_deviceId.setText(Constants.DEVICEID);
        
		titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(R.string.menu_wtfk);
		
		btn_exit.setOnClickListener(this);
		lv_questionlist = (ScrollListView) findViewById(R.id.lv_questionlist);
		
		
	}
	
	@Override
	public void onClick(View v) {
		// Only the exit button is registered with this listener.
		switch(v.getId()){
		case R.id.btn_exit:
			this.finish();
			this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handled like the exit button; returning true consumes the key so the default back
		// handling doesn't also run.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

}

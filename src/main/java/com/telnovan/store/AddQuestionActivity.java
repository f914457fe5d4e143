/*
 * Provides a screen where a store user picks a problem type, optionally enters a barcode, writes
 * up to 200 characters of description and submits it to the server. initView fills the device,
 * department and contact labels from Constants and wires the buttons and the type spinner, whose
 * listener keeps questType and the barcode field's visibility in step with the chosen type.
 * Pressing save checks that the content is not empty, then QuestionSaveAsyncTask copies the form
 * on the UI thread, posts it through NetHelper.postByBitmap in the background and shows the
 * server's reply afterwards. Two static helpers decode and rescale bitmaps.
 */
package com.telnovan.store;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovan.store.common.Constants;
import com.telnovan.store.common.NetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddQuestionActivity extends BaseActivity implements View.OnClickListener {
	private Spinner sp_question_type;
	private EditText et_question_barcode, et_question_content;
	private TextView tv_question_lxr,tv_deviceId,tv_departName,titlename;
	private Button btn_question_save,btn_question_list,btn_exit;
	private boolean im_register_left_on = false, im_register_right_on = false;
	private static final int CAMERA_REQUEST = 1888;
	private static final int CAMERA_REQUEST1 = 2888;
	/**
	 * Maps picture slot "0" or "1" to the path stored from fileUri right after captureImage is
	 * called in onClick.
	 */
	private Map<String, String> hasScanImgs = new HashMap<String, String>();
	private String[] args = {"异常条码", "无条码", "条码磨损"};
	/**
	 * Stays empty until the spinner reports a selection, then holds the selected item id as text
	 * and is sent as the "tag" field.
	 */
	private String questType = "";
	private ArrayAdapter<String> arrayAdapter = null;
    private static String TAG = AddQuestionActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addquestion);
		initView();
	}
	
	private void initView() {
		sp_question_type = (Spinner)findViewById(R.id.sp_question_type);
		et_question_barcode = (EditText)findViewById(R.id.et_question_barcode);
		et_question_content = (EditText)findViewById(R.id.et_question_content);
		// Caps the description at 200 characters while typing, so the submitted content never
		// exceeds that length.
		et_question_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
		tv_question_lxr = (TextView)findViewById(R.id.tv_question_lxr);
		btn_question_save = (Button)findViewById(R.id.btn_question_save);
		btn_question_list = (Button)findViewById(R.id.btn_question_list);
		btn_exit = (Button)findViewById(R.id.btn_exit);
		tv_departName=(TextView)findViewById(R.id.tv_departName);
		tv_deviceId=(TextView)findViewById(R.id.tv_deviceId);
		titlename=(TextView)findViewById(R.id.titlename);
		
		tv_departName.setText(Constants.DESTINATION);
		tv_deviceId.setText(Constants.DEVICEID);
		titlename.setText(R.string.menu_wtfk);
		
		btn_exit.setOnClickListener(this);
		btn_question_list.setOnClickListener(this);
		btn_question_save.setClickable(true);
		btn_question_save.setOnClickListener(this);
		String txt="联系人:"+Constants.PERSONNAME+"；联系电话:"+Constants.TELEPHONE;
		tv_question_lxr.setText(txt);
		List<String> arr = new ArrayList<String>();
		for(String str : args) {
			arr.add(str);
		}
		arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_question_type.setAdapter(arrayAdapter);
		sp_question_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// ArrayAdapter uses the position as the item id, so questType becomes "0", "1" or
				// "2" for the three entries of args.
				questType = id + "";
				// Only the first problem type needs a barcode; any other choice hides the field
				// and moves focus to the description.
				if(args[0].equals(args[position])) {
					Toast.makeText(AddQuestionActivity.this, "请在输入有问题的条码", Toast.LENGTH_SHORT).show();
					et_question_barcode.setVisibility(View.VISIBLE);
					et_question_barcode.requestFocus();
				} else {
					et_question_barcode.setVisibility(View.GONE);
					et_question_content.requestFocus();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()) {
		case R.id.iv_pic0:
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				captureImage(this, CAMERA_REQUEST, "Back");
				hasScanImgs.put("0", fileUri.getPath());
				Log.i(TAG, hasScanImgs.get("0"));
			} else {
				Toast.makeText(this, "请确认 存储卡可用！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.iv_pic1:
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				captureImage(this, CAMERA_REQUEST1, "Back");
				hasScanImgs.put("1", fileUri.getPath());
				Log.i(TAG, hasScanImgs.get("1"));
			} else {
				Toast.makeText(this, "请确认 存储卡可用！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_question_save:
			// Blank content is rejected before any network work starts; whitespace-only text
			// passes here because it is only trimmed later in onPreExecute.
			if(et_question_content.getText().length() < 1) {
				Toast.makeText(this, "问题内容不能为空！", Toast.LENGTH_LONG).show();
				return;
			}
			// execute runs onPreExecute at once, which shows a non-cancelable dialog that covers
			// the screen until the post finishes.
			new QuestionSaveAsyncTask().execute();
			break;
		case R.id.btn_exit:
			finish();
			this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.btn_question_list:
			intent = new Intent(this, QuestionListActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
	}
	/**
	 * inSampleSize 2 halves both dimensions, so a 2000x1500 photo decodes to 1000x750, a quarter
	 * of the pixels.
	 */
	public static Bitmap getBitmapForFile(String mCurrentPhotoPath) {
		BitmapFactory.Options dbo = new BitmapFactory.Options();
		dbo.inDither = false;
		dbo.inPurgeable = true;
		dbo.inTempStorage = new byte[12 * 1024];
		dbo.inSampleSize = 2;
		return BitmapFactory.decodeFile(mCurrentPhotoPath, dbo);
	}
	@SuppressWarnings("static-access")
	public static Bitmap resizeBitmap(Bitmap bitmap, int new_width) {
		if (null == bitmap) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleWidth = ((float) new_width) / width;
		float scaleHeight = ((int) ((float) height / width * new_width)) / (float) height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBitmap = bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return newBitmap;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the exit button, closing with the same slide-out animation instead of
		// the default transition.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Runs on a fresh instance per save; the fields below hold a copy of the form taken on the UI
	 * thread so doInBackground never touches views.
	 */
	class QuestionSaveAsyncTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;
		Boolean barcodeShown = false;
	 	String barcodeLoc = "", contentLoc = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(AddQuestionActivity.this);
			// isShown is false while the field is GONE, so a barcode typed before switching to
			// another type is not sent.
			barcodeShown = et_question_barcode.isShown();
			// Removes every newline and tab anywhere in the barcode, not just at the ends, before
			// trimming.
			barcodeLoc = et_question_barcode.getText().toString().
							replaceAll("\n", "").
							replaceAll("\t", "").
							trim();
			contentLoc = et_question_content.getText().toString().trim();
			pd.setMessage("正在提交问题中，请稍候...");
			pd.setCancelable(false);
			pd.show();
		}
		@Override
		protected String doInBackground(String... params) {
			// Stays empty if building or posting the request throws, which makes onPostExecute
			// show the failure message.
			String json = "";
			try {
				Map<String, String> bodyProps = new HashMap<String, String>();
				bodyProps.put("type", "419");
				bodyProps.put("mac", Constants.MAC);
				bodyProps.put("zmdcode", Constants.DEPARTURE_CODE);
				bodyProps.put("dcode", Constants.DEVICEID);
				bodyProps.put("tag",questType);
				// The barcode key is always present, sent empty when the field is hidden.
				if(barcodeShown) {
					bodyProps.put("barcode", barcodeLoc);
				} else {
					bodyProps.put("barcode", "");
				}
				bodyProps.put("content", contentLoc);
				bodyProps.put("zmdtel", Constants.TELEPHONE);
				bodyProps.put("zmdpersonname", Constants.PERSONNAME);
				bodyProps.put("zmdname", Constants.DESTINATION);
				bodyProps.put("pic0", "1");
				bodyProps.put("pic1", "1");
				// the photos taken for slots "0" and "1" are sent; a slot without a photo decodes to
				// null and is left out
				Bitmap bmp0 = getBitmapForFile(hasScanImgs.get("0"));
				Bitmap bmp1 = getBitmapForFile(hasScanImgs.get("1"));
				json = NetHelper.postByBitmap(Constants.URL_Question_Save, bodyProps, bmp0, bmp1, null, null);
			} catch(Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			return json;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// A null or empty result, such as after a failure in doInBackground, shows a failure
			// message.
			if(null != result && !"".equals(result)) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					// getString throws JSONException when the reply has no "data" key; the catch
					// below only prints it, so the user sees nothing.
					String msg = jsonObj.getString("data");
					showToast(msg, Toast.LENGTH_LONG);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast("问题提交失败，请检查网络！", Toast.LENGTH_LONG);
			}
		}
	}
}

/*
 * Screen for filing a problem report. The user picks a type from a spinner, enters a barcode (only
 * for the first type) and a description of up to 200 characters, and takes two photos. Tapping a
 * photo slot sets isLeft and opens the camera; onActivityResult stores the returned file in that
 * slot and sets its isImage flag. Save checks those flags before starting QuestionSaveAsyncTask.
 * The task copies the form values on the UI thread, uploads them with both photos through
 * NetHelper.postByBitmap off the UI thread, then shows the "data" field of the JSON reply as a
 * toast.
 */
package com.telnovan.store.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovan.store.R;
import com.telnovan.store.Utils.PhotoUtil;
import com.telnovan.store.Utils.Tools;
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 问题反馈功能实现
 */

public class AddQuestionActivity extends BaseActivity implements View.OnClickListener {
	private static String TAG = AddQuestionActivity.class.getSimpleName();

	private Spinner sp_question_type; // 问题类型
	private EditText et_question_barcode; // 条码
	private EditText et_question_content; // 问题内容
	private TextView tv_question_lxr; // 联系人

	private ImageView iv_pic0;

	private ImageView iv_pic1;

	private Button btn_question_save; // 新建问题

	private Button btn_question_list; // 问题列表

	private Button btn_exit; // 关闭当前界面

	private File leftFile; // 左上照片文件

	private File rigthFile; // 右上照片文件

	private final static int CAMERA_REQUEST = 1888;

	private boolean im_register_left_on = false;

	private boolean im_register_right_on = false;

	private TextView tv_departName;

	private TextView tv_deviceId;

	private Map<String, String> hasScanImgs = new HashMap<String, String>();

	private TextView titlename;

	private final static int CAMERA_REQUEST1 = 2888;

	/**
	 * Order matters: position 0 is the only type that shows the barcode field, and each position
	 * also becomes the tag value sent to the server.
	 */
	private String[] args = new String[] { "异常条码", "无条码", "条码磨损" };

	/**
	 * Holds the selected item's id as a string. Stays "" until the selection listener fires, which
	 * Android spinners also do for the initial item.
	 */
	private String questType = "";

	private ArrayAdapter<String> arrayAdapter = null;

	/**
	 * Set when a photo slot is tapped and read in onActivityResult to decide which slot receives
	 * the picture.
	 */
	private boolean isLeft; // 是否从左上按钮打开相机

	/**
	 * The save button requires this flag and isImageRight to both be true, which also guarantees
	 * leftFile and rigthFile are non-null when the upload task reads them.
	 */
	private boolean isImageLeft = false; // 左边图片是否已经获取

	private boolean isImageRight = false; // 右边图片是否已经获取

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addquestion);
		initView();
	}

	private void initView() {
		// 问题类型
		sp_question_type = (Spinner) findViewById(R.id.sp_question_type);
		// 条码
		et_question_barcode = (EditText) findViewById(R.id.et_question_barcode);
		// 问题内容
		et_question_content = (EditText) findViewById(R.id.et_question_content);
		// Caps input at 200 characters at typing time, so the upload never carries longer content.
		et_question_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
		// 联系人
		tv_question_lxr = (TextView) findViewById(R.id.tv_question_lxr);

		iv_pic0 = (ImageView) findViewById(R.id.iv_pic0);
		iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);

		iv_pic0.setOnClickListener(this);
		iv_pic1.setOnClickListener(this);
		// 新建问题
		btn_question_save = (Button) findViewById(R.id.btn_question_save);
		// 问题列表
		btn_question_list = (Button) findViewById(R.id.btn_question_list);
		// 关闭当前界面
		btn_exit = (Button) findViewById(R.id.btn_exit);
		// 目的地
		tv_departName = (TextView) findViewById(R.id.tv_departName);
		// 设备号
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
		titlename = (TextView) findViewById(R.id.titlename);

		// Concatenating with "" turns any value into text; a null would display as "null".
		tv_departName.setText("" + Url.DESTINATION);
		tv_deviceId.setText("" + Url.DEVICEID);
		titlename.setText(R.string.menu_wtfk);

		btn_exit.setOnClickListener(this);
		btn_question_list.setOnClickListener(this);
		btn_question_save.setClickable(true);
		btn_question_save.setOnClickListener(this);

		tv_question_lxr.setText("联系人:" + Url.PERSONNAME + "；联系电话:" + Url.TELEPHONE);

		// 问题类型列表
		List<String> mDatas = new ArrayList<String>();

		for (String string : args) {
			mDatas.add(string);
		}
		// 数组适配器
		arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mDatas);
		// 下拉列表样式
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sp_question_type.setAdapter(arrayAdapter);
		// 下拉列表点击选中项
		sp_question_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// For an ArrayAdapter the id equals the position, so choosing the third item
				// "条码磨损" gives questType "2".
				questType = id + "";
				// Compares the chosen text with the first entry. Hiding the barcode field with
				// GONE makes isShown() false later, so the task then sends an empty barcode.
				if (args[0].equals(args[position])) {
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
		switch (v.getId()) {
		case R.id.btn_question_save:
			// 内容不能为空 并其两张照片
			if (et_question_content.getText().length() < 1) {
				Toast.makeText(AddQuestionActivity.this, "问题内容不能为空！", Toast.LENGTH_LONG).show();
				return;
			} else if (isImageLeft == false) {
				Toast.makeText(AddQuestionActivity.this, "必须有两张照片！", Toast.LENGTH_LONG).show();
				return;
			} else if (isImageRight == false) {
				Toast.makeText(AddQuestionActivity.this, "必须有两张照片！", Toast.LENGTH_LONG).show();
				return;
			}
			// The task's progress dialog is non-cancelable, which blocks further taps on save
			// while an upload is running.
			QuestionSaveAsyncTask async = new QuestionSaveAsyncTask();
			async.execute();
			break;
		case R.id.btn_question_list: // 进入显示问题的列表
			startActivity(new Intent(AddQuestionActivity.this, QuestionListActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;

		case R.id.btn_exit: // 退出
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.iv_pic0:
			PhotoUtil.camera(AddQuestionActivity.this);
			// Setting isLeft after launching the camera still works, because the result only
			// arrives later through onActivityResult.
			isLeft = true;
			break;
		case R.id.iv_pic1:
			PhotoUtil.camera(AddQuestionActivity.this);
			isLeft = false;
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File file = PhotoUtil.onActivityResult(this, requestCode, resultCode, data);
		// A null or missing file leaves both slots and their flags unchanged, so a cancelled
		// capture keeps any earlier photo.
		if (file != null && file.exists()) {
			// Taking another photo for the same slot replaces that slot's file and preview.
			if (isLeft) {
				iv_pic0.setImageURI(Uri.fromFile(file));
				leftFile = file;
				isImageLeft = true;
			} else {
				isImageRight = true;
				rigthFile = file;
				iv_pic1.setImageURI(Uri.fromFile(file));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Mirrors btn_exit, including the reverse slide animation; returning true consumes the key
		// event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 异步新建问题
	 */
	class QuestionSaveAsyncTask extends AsyncTask<String, Integer, String> {
		/**
		 * These fields snapshot the view state in onPreExecute, on the UI thread, because
		 * doInBackground runs on a worker thread and must not read views.
		 */
		Boolean barcodeShown = false;
		String barcodeLoc = "";
		String contentLoc = "";
		ProgressDialog pd;
		Bitmap bitmap0;
		Bitmap bitmap1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(AddQuestionActivity.this);
			barcodeShown = et_question_barcode.isShown();
			// Newlines and tabs are stripped from the barcode, so scanner input like "A123\n"
			// becomes "A123".
			barcodeLoc = et_question_barcode.getText().toString().replaceAll("\n", "").replaceAll("\t", "").trim();
			contentLoc = et_question_content.getText().toString().trim();
			pd.setMessage("正在提交问题中，请稍候...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... strings) {
			String result = "";
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", "419");
				params.put("mac", Url.MAC);
				params.put("zmdcode", Url.DEPARTURE_CODE);
				params.put("dcode", Url.DEVICEID);
				params.put("tag", questType); // 问题类型，下拉列表选中项的 id

				if (barcodeShown) { // 如果显示了条码输入框
					params.put("barcode", barcodeLoc);
				} else {
					params.put("barcode", "");
				}

				params.put("content", contentLoc);
				params.put("zmdtel", Url.TELEPHONE); // 联系人手机号
				params.put("zmdpersonname", Url.PERSONNAME); // 联系人姓名
				params.put("zmdname", Url.DESTINATION); // 到达地点名称
				// Always "1" because save only proceeds once both photos exist.
				params.put("pic0", "1"); // 是否有两张照片
				params.put("pic1", "1");

				bitmap0 = Tools.getBitmapForFile(leftFile.getPath());
				// The resized bitmap is scaled again to 800x600 inside postByBitmap.
				bitmap0 = resizeBitmap(bitmap0, 640);

				bitmap1 = Tools.getBitmapForFile(rigthFile.getPath());
				bitmap1 = resizeBitmap(bitmap1, 640);

				// The two nulls leave out the myImage2 and myImage3 parts. An empty return from
				// NetHelper means the upload failed.
				result = NetHelper.postByBitmap(Url.URL_Question_Save, params, bitmap0, bitmap1, null, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// The dialog is dismissed before parsing, so it closes even when the reply is empty or
			// invalid.
			pd.dismiss();
			String msg = "";
			Log.e("s",s);
			// An empty reply, as after a failed photo or upload, says the question was not sent.
			// Otherwise a JSON object with a string "data" is expected; a reply that is not JSON or
			// lacks the key is only printed.
			if (s != null && !"".equals(s)) {
				try {
					JSONObject jsStr = new JSONObject(s);
					msg = jsStr.getString("data");
					showToast(msg, Toast.LENGTH_LONG);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast("提交失败，请检查网络后重试！", Toast.LENGTH_LONG);
			}
		}
	}
}

/*
 * Checks a server for a newer build of the app. When the version string it reports differs from
 * the installed versionName, the user is asked to download and install it. Start runs getUpdate,
 * whose background step posts the device MAC to the update URL; its onPostExecute parses the JSON
 * reply into versionInfoBean and posts a result code to handler. handler runs on the thread that
 * built this object and shows the upgrade dialog or a toast. Accepting the dialog calls
 * downLoadApk, which streams the APK to disk on a worker thread and then launches the package
 * installer.
 */
package com.telnovan.store;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.telnovan.store.bean.VersionInfo;
import com.telnovan.store.common.Constants;
import com.telnovan.store.common.NetHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UpdateOnlineApp {

	private static final int UPDATA_CLIENT = 1;// 更新版本
	private static final int GET_UNDATAINFO_ERROR = 2;// 获取版本数据错误
	private static final int DOWN_ERROR = 3; // 下载错误
	private static final int ISNEW_VERSION = 4;// 不用更新

	private Context context;
	/**
	 * When 1, an up-to-date result is reported with a toast; any other value keeps it silent.
	 */
	private int MessageTosk; // 手动检查状态
	public AlertDialog dialog;
	/**
	 * Filled by getUpdate.onPostExecute before the dialog is shown; showUpdataDialog and
	 * downLoadApk later read its description, name and URL.
	 */
	private VersionInfo versionInfoBean = new VersionInfo();

	public UpdateOnlineApp(Context context, int messageToTask) {
		this.context = context;
		this.MessageTosk = messageToTask;
	}

	/**
	 * 获取当前程序的版本号
	 */
	private String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();

		// Falls back to an empty string when the package cannot be found, which differs from any
		// non-empty server version and so counts as an update.
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			return packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	// 打开线程执行任务
	public void Start() {
		// A new task is built on every call because an AsyncTask instance can be executed only
		// once.
		new getUpdate().execute();
	}

	/**
	 * 弹出对话框通知用户更新程序
	 */
	protected void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(context);
		builer.setTitle("新版本升级");
		// Not cancelable, and the negative button exits the process, so the user either updates or
		// quits.
		builer.setCancelable(false);
		builer.setMessage(versionInfoBean.getDescription());
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk(versionInfoBean.getName());
			}
		});
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				System.exit(0);
			}
		});
		// Dismisses a prompt left over from an earlier check so that two upgrade dialogs never
		// stack.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (context != null) {
			dialog = builer.create();// 生成dialog
			if (dialog.getContext() != null) {
				dialog.show();
			}
		}
	}

	/**
	 * 下载新版本,显示下载进度
	 */
	protected void downLoadApk(final String name) {
		final ProgressDialog pd = new ProgressDialog(context); // 创建下载新版本的进度条
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCancelable(false);
		pd.show();
		// 开启一个线程下载
		new Thread() {
			@Override
			public void run() {
				try {
					// Runs on the worker thread; the progress dialog is updated from inside the
					// copy loop as bytes arrive.
					File file = getFileFromServer(versionInfoBean.getUrl(), pd, name);
					// Waits three seconds after the download finishes before starting the
					// installer.
					sleep(3000);
					// 安装APK
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss();
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					// The failure goes through handler so the toast is shown on the handler's
					// thread; DOWN_ERROR then ends the process.
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 安装新程序
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Required when context is not an Activity, since starting an activity from another
		// context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 处理版本检查与下载的结果消息
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 判断消息
			switch (msg.what) {
			case UPDATA_CLIENT:// 有新版本，弹出对话框，通知用户更新
				showUpdataDialog();
				break;
			case GET_UNDATAINFO_ERROR:
				Toast.makeText(context, "获取服务器更新信息失败", Toast.LENGTH_LONG).show();
				break;
			case DOWN_ERROR:
				Toast.makeText(context, "下载新版本失败", Toast.LENGTH_LONG).show();
				// A failed download exits the app, just as cancelling the upgrade dialog does.
				System.exit(0);
				break;
			case ISNEW_VERSION:
				Toast.makeText(context, "您目前使用的版本为最新的版本，无需更新", Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	/**
	 * 从服务器下载更新APK
	 */
	public static File getFileFromServer(String path, ProgressDialog pd, String name) throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);// 1.0创建一个URL对象
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 2.0建立链接
			conn.setConnectTimeout(5 * 1000);// 设置超时时间
			// 获取到文件的大小
			float length = conn.getContentLength();
			pd.setMax(100);
			InputStream is = conn.getInputStream();
			File dir = new File(Constants.UpdateAPK);
			if(!dir.exists()){
				dir.mkdirs();
			}
			// FileOutputStream replaces any existing file of the same name.
			File file = new File(Constants.UpdateAPK + name);
		
			FileOutputStream fos = new FileOutputStream(file);// 3.0创建一个文件输出流
			BufferedInputStream bis = new BufferedInputStream(is);// 创建一个缓冲输入流

			byte[] buffer = new byte[1024];
			int len;
			float total = 0;
			try {
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total = total + len;
					// Example: 512000 of 1024000 bytes gives 0.5 * 100 = 50 percent.
					int count = (int) (total / length * 100.0f);
					pd.setProgress(count);
				}
			} finally {
				fos.close();
				bis.close();
				is.close();
				conn.disconnect();
			}
			return file;
		} else {
			// When external storage is not mounted, no request is made and null is returned.
			return null;
		}
	}

	public class getUpdate extends AsyncTask<Void, String, String> {
		
		@Override
		protected String doInBackground(Void... arg0) {
			String result = null;
			try {
				// Identifies the device by the MAC that WelcomeActivity.onCreate stores before any
				// check starts.
				String param = "mac=" + Constants.MAC + "&app=ZMD_PDA";
				result = NetHelper.httpStringPost(Constants.URL_UPDATEAPK, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// A null or empty result produces no message at all; only parse failures reach
			// GET_UNDATAINFO_ERROR.
			if(result != null && !"".equals(result)){
			try {		
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("status");
				if ("success".equals(status)) {
					String json_result = jsonObject.getString("data");
					// Here data holds JSON as a string and is parsed a second time; getString
					// throws if NAME, VER or DESCR is missing, which lands in the catch.
					JSONObject json = new JSONObject(json_result);
					// 服务器上的版本信息
					versionInfoBean.setName(json.getString("NAME"));
					// The download URL is the fixed base plus NAME, and the same NAME becomes the
					// local file name.
					versionInfoBean.setUrl(Constants.UpdateAPKURL + json.getString("NAME"));
					versionInfoBean.setVersion(json.getString("VER"));
					versionInfoBean.setDescription(json.getString("DESCR"));
					Log.i("test", "获取的路径：" + versionInfoBean.getUrl());
					Log.i("test", "获取的版本号：" + versionInfoBean.getVersion());
					Log.i("test", "获取的描述：" + versionInfoBean.getDescription());
					// Plain string equality, so any difference, including an older server version,
					// shows the update dialog.
					if (versionInfoBean.getVersion().equals(getVersionName())) {// 没有更新

						if (MessageTosk == 1) {
							Message msg = new Message();
							msg.what = ISNEW_VERSION; // 不需要更新
							handler.sendMessage(msg);
						}

					} else {
						Message msg = new Message();
						msg.what = UPDATA_CLIENT;
						handler.sendMessage(msg);
					}
				} else {
					// A non-success reply is shown raw as a toast.
					Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
			
		}
	
	}
}

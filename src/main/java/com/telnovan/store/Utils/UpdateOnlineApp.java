/*
 * Checks a server for a different app version, offers the update in a dialog, downloads the APK on
 * a worker thread, and installs it only if its signing certificates match the installed app. Start
 * runs the getUpdate task. Its onPostExecute fills versionInfoBean and calls showUpdataDialog. The
 * positive button prepares the static ProgressDialog and starts doDown, which streams the file and
 * posts progress messages to myHandler, which updates the dialog and calls installApk at 100. The
 * static context, pd, mProgress and myHandler are shared by every instance and by the download
 * thread, so the constructor must run before Start.
 */
package com.telnovan.store.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.telnovan.store.bean.VersionInfo;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class UpdateOnlineApp {
    //规定SD卡操作权限
    private static String[] PERMISSIONS_STORAGE={
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Filled by onPostExecute from the server's data object; showUpdataDialog and the download
     * thread read its description and url, so it must be populated before the dialog is shown.
     */
    private VersionInfo versionInfoBean = new VersionInfo();
    private static int GET_UNDATAINFO_ERROR = 2;
    public AlertDialog dialog;// 更新提示
    /**
     * Static, so each new instance replaces the context used by every static method and by
     * myHandler; checkPerssiom casts it to Activity.
     */
    private static Context context;
    private static ProgressDialog pd;
    /**
     * Percentage of the current download, written by the download thread and checked against
     * mMaxProgress by doDown's outer loop; it is never reset, so once it reaches 100 a later
     * doDown call returns at once.
     */
    private static int mProgress;
    private static int mMaxProgress = 100 ;
    private static Runnable runnable;

    //请求权限的请求码
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    public UpdateOnlineApp(Context mcontext) {
        this.context = mcontext;
    }

    /**
     * Returns the installed versionName, which onPostExecute prefixes with "V" before comparing
     * with the server's VER; if the package lookup throws, onPostExecute's catch skips the dialog.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(
                context.getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    public void Start() {
        new getUpdate().execute();
    }

    protected void showUpdataDialog() {
        AlertDialog.Builder builer = new AlertDialog.Builder(context);
        builer.setTitle("新版本升级");
        builer.setCancelable(false);
        builer.setMessage(versionInfoBean.getDescription());
        // The dialog cannot be cancelled, so the user must pick a button. This button only
        // configures pd, which is first shown by myHandler on the first progress message. It then
        // starts doDown on a separate thread, since network access cannot run on the UI thread.
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                pd = new ProgressDialog(context);
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setMessage("正在下载更新");
                pd.setCancelable(false);
                pd.setMax(mMaxProgress);
                // 开起一个线程下载文件
                NamedThreadFactory.openThread(new Runnable() {
                       @Override
                       public void run() {
                           doDown(versionInfoBean.getUrl(),context);
                       }
                   });
            }
        });
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int arg1) {
                // Declining ends the whole process rather than just closing the dialog.
                dialog.dismiss();
                System.exit(0);
            }
        });
        // Closes any dialog still showing from an earlier check before the dialog field is
        // replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (context != null) {
            dialog = builer.create();
            if (dialog.getContext() != null) {
                dialog.show();
            }
        }
    }

    /**
     * Handles progress messages (what 100) from the download thread on the handler's thread, where
     * the ProgressDialog may be touched; pd.show() is called for every message, and when a message
     * carries 100 the file from its Bundle is handed to installApk.
     */
    static Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 100)
            {
                int progress = (Integer) msg.obj;
                pd.setProgress(progress);
                pd.show();
                if(mMaxProgress == progress)
                {
                    File f = (File) msg.getData().get("file_path");
                    pd.dismiss();
                    installApk(context,f);
                }
            }
        }
    };

    /**
     * Repeats whole download attempts until mProgress reaches 100: each pass opens a fresh
     * connection and rewrites store.apk from the start; an exception ends the download and tells
     * the user. Progress is all/total*100 truncated to int; for example 3 MB read of a 12 MB file
     * gives 25. The final read, where all equals total, gives exactly 100, which triggers
     * installation in myHandler; without a content length, the end of the stream is the total.
     */
    private static void doDown(String url,Context context) {

        while (true) {
            if (mProgress >= mMaxProgress) {
                break;
            }
            // 下载文件
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            int state = 0;
            try {
                URL url1 = new URL(url);
                conn = (HttpURLConnection) url1.openConnection();
                is = conn.getInputStream();
                long total = conn.getContentLength();
                // 1 MB read buffer; at most one progress message is sent per read.
                byte[] buf = new byte[1024 * 1024];
                long all = 0; // 统计已下载的大小
                // The same path is used on every attempt, so a new pass overwrites the earlier
                // partial file.
                String fileRoot = SendBoxUntils.getInstance(context).doOpenFile()+ "/hankook/";
                String filepath = fileRoot + "store.apk";
                // 先查看是否有读写SD卡的权限，如果没有先申请
                checkPerssiom(context);
                File file = new File(fileRoot);
                if (!file.exists()) {
                    file.mkdirs();
                }
                fos = new FileOutputStream(new File(filepath));
                while ((state = is.read(buf)) != -1 || total < 0) {
                    if (state == -1) {
                        // No content length was sent: the whole file has been read.
                        state = 0;
                        total = all;
                    }
                    fos.write(buf, 0, state);
                    all += state;
                    // 统计已经下载文件的百分比
                    mProgress = (int) (((float) all / total) * 100);
                    // 发送一条消息将当前进度传递出去
                    Message msg = myHandler.obtainMessage();
                    msg.what = 100;
                    msg.obj = mProgress;
                    // 将当前的apk的保存路径传递过去
                    Bundle b = new Bundle();
                    // A new File per message carries the path; myHandler only reads it from the
                    // message at 100.
                    File f = new File(filepath);
                    b.putSerializable("file_path", f);
                    msg.setData(b);
                    myHandler.sendMessage(msg);
                    // Stops once the content length is reached even if the stream has not yet
                    // returned -1.
                    if (total >= 0 && all >= total) {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        Toast.makeText(context, "下载更新失败，请检查网络后重试！", Toast.LENGTH_LONG).show();
                    }
                });
                break;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }
    }



    /**
     * Compares the signing certificates of the downloaded archive with those of the installed
     * package as sets, so order and duplicates do not matter. Returns false when either side
     * cannot be read, when the archive has no signatures, or when any lookup throws, and
     * installApk then rejects the file.
     */
    private static boolean matchesInstalledSignature(Context context, File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void installApk(Context context, File file) {
        if (!matchesInstalledSignature(context, file)) {
            file.delete();
            Toast.makeText(context, "安装包签名校验失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String authority = "com.telnovan.store.provider";
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 通过FileProvider创建一个content类型的Uri
            Uri uri = FileProvider.getUriForFile(context, authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//给目标文件一个临时的授权
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

        }
        context.startActivity(intent);
        // Kills this process on a separate thread five seconds after the installer is launched,
        // whether or not installation has finished.
        runnable = new Runnable(){
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };

        NamedThreadFactory.openThread(runnable);
    }

    // 检查服务器上的新版本
    public class getUpdate extends AsyncTask<Void, String, String> {

        /**
         * Posts the form body mac=<Url.MAC>&app=ZMD to the update endpoint; a failed request
         * returns "" or null, which onPostExecute ignores.
         */
        @Override
        protected String doInBackground(Void... voids) {
            String getJson = null;

            try {
                StringBuffer b = new StringBuffer().append("mac="
                        + Url.MAC).append("&app=ZMD");
                getJson = NetHelper.httpStringPost(Url.URL_UPDATEAPK,
                        b.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return getJson;
        }

        @Override
        protected void onPostExecute(String info) {
            super.onPostExecute(info);
            String jsonString = "";
            if (info != null && !"".equals(info)) {
                Log.e("sss", info);
                try {
                    // 对接受过来的json字符串解析
                    JSONObject json = new JSONObject(info);
                    String status = json.getString("status");
                    jsonString = json.getString("status");
                    if ("success".equals(status)) {
                        jsonString = json.getString("data");
                        JSONObject jsondata = new JSONObject(jsonString);
                        versionInfoBean.setName(jsondata.getString("NAME"));
                        versionInfoBean.setUrl(Url.UpdateAPKURL
                                + jsondata.getString("NAME"));
                        // 设置版本
                        versionInfoBean.setVersion(jsondata
                                .getString("VER"));
                        versionInfoBean.setDescription(jsondata
                                .getString("DESCR"));
                        // 成功匹配得到服务器端的版本，此时需要判断是否与当前应用相同
                        if (!jsondata.getString("VER").equals("V"
                                + getVersionName())) {
                            // 有新的版本需要去升级
                            showUpdataDialog();
                        }
                    } else {
                        Toast.makeText(context, info, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = GET_UNDATAINFO_ERROR;
                    e.printStackTrace();
                }
            }
        }
    }

    /*
    *验证权限是否有效
     */
    private static void checkPerssiom(Context context){
        // Only WRITE_EXTERNAL_STORAGE is checked, but both storage permissions are requested; the
        // request returns before the user answers.
        int permission= ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permission!= PackageManager.PERMISSION_GRANTED)
        {
            //没有权限，弹出对话框请求用户授权
            ActivityCompat.requestPermissions((Activity)context,
                    PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }

    }
}

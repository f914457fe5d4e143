/*
 * Base class of every screen. In onCreate it opens the key-value cache mACache (backed by the
 * "basicInfo" preferences) and stores the device MAC in it under "MAC". It offers the helpers the
 * screens share: toasts, network and GPS checks, the exit confirmation, the device id, taking a
 * photo into fileUri and previewing it upright, scaling a bitmap, opening a sub-screen with the
 * slide-in animation, and asking the location client for a fresh fix.
 */
package com.telnovan.store.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.telnovan.store.R;
import com.telnovan.store.Utils.ACache;
import com.telnovan.store.Utils.PhotoUtil;
import com.telnovan.store.Utils.Tools;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;
import com.telnovan.store.ui.LocationApplication;

import java.io.IOException;

public class BaseActivity extends Activity {
    public static String TAG = BaseActivity.class.getSimpleName();
    /**
     * file: uri of the photo the last captureImage call asked the camera to write.
     */
    public static Uri fileUri;
    protected ACache mACache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mACache = ACache.get(this);
        // Requests send the cached "MAC"; it must be the id the login knows the device by.
        mACache.put("MAC", Url.MAC != null ? Url.MAC : Tools.getMac(this));
    }

    public void showToast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    /**
     * 是否有可用网络
     */
    public boolean isOnline() {
        return NetHelper.checkNetWorkStatus(this);
    }

    /**
     * 退出系统
     */
    public void quitSystem() {
        new AlertDialog.Builder(this).setMessage("确定要退出吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                        System.exit(0);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * GPS是否打开
     */
    public boolean isOpenGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * GPS和网络是否都已打开
     */
    public boolean isOpenGPSNet(Context context) {
        return isOpenGPS(context) && NetHelper.checkNetWorkStatus(context);
    }

    /**
     * 设备的IMEI; null where the system refuses it (newer systems throw SecurityException).
     */
    public String getImieStatus(Context context) {
        try {
            return com.telnovan.store.LocationApplication.getImieStatus(context);
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Starts the camera for a result with requestCode; fileUri points at the photo file when this
     * returns. The camera app chooses the lens, so facing is not passed on.
     */
    public void captureImage(Activity activity, int requestCode, String facing) {
        fileUri = Uri.fromFile(PhotoUtil.takePhoto(activity, requestCode));
    }

    /**
     * Shows the photo at fileUri, downsampled and turned upright.
     */
    public void previewCapturedImage(ImageView imageView) {
        Bitmap bitmap = Tools.getBitmapForFile(fileUri.getPath());
        int degree = readPictureDegree(fileUri.getPath());
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        imageView.setImageBitmap(bitmap);
    }

    /**
     * 读取照片的旋转角度：0、90、180或270
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Scales to newWidth, keeping the aspect ratio.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth) {
        int newHeight = (int) ((float) bitmap.getHeight() * newWidth / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    public void startSubActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(extras);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 重新定位：asks the Application's location client for a fresh fix, which lands in the
     * "location" preferences.
     */
    public void getAddress() {
        if (getApplication() instanceof LocationApplication) {
            ((LocationApplication) getApplication()).mLocationClient.requestLocation();
        }
    }
}

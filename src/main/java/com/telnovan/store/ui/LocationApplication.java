/*
 * Sets up process-wide services once, before any activity runs. It starts push and crash
 * reporting, writes device and version details to the "basicInfo" preferences, configures the
 * global ImageLoader and starts continuous location updates. Each location fix updates the public
 * m_lng and m_lat fields and rewrites the "location" preferences. Activities can then read the
 * last known coordinates and address from those preferences without talking to the location
 * client.
 */
package com.telnovan.store.ui;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telnovan.store.R;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.bugly.crashreport.CrashReport;


/**
 * 定位类
 */
public class LocationApplication extends Application {
    /**
     * It is created and started in onCreate and runs for the life of the process; nothing here
     * stops it.
     */
    public LocationClient mLocationClient = null;
    public MyLocationListener mMyLocationListener;
    /**
     * Holds 0.0 until the first fix arrives, and is overwritten on every later callback, including
     * failed ones.
     */
    public double m_lng;//经度
    public double m_lat;//纬度
    public LocationClientOption locationClientOption;

    @Override
    public void onCreate() {
        super.onCreate();
        //百度推送的初始化方法
        PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");

        //初始化BUGLY
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        //获取设备基本信息
        SharedPreferences share = this.getSharedPreferences("basicInfo", Activity.MODE_PRIVATE);
        // The device values are taken from android.os.Build at each start, so they always describe
        // the current system.
        SharedPreferences.Editor editor = share.edit();
        editor.putString("SDK_VERSION", "Android:" + Build.VERSION.RELEASE);
        editor.putString("PHONE_MODEL", Build.MODEL);
        editor.putString("PHONE_MANUFACTURER", Build.MANUFACTURER);
        editor.putString("PHONE_BRAND", Build.BRAND);//品牌
        editor.putString("PHONE_TYPE", "0");//设备类型
        editor.putString("APP_VERSION", getVersion());
        // commit writes synchronously, so the values are on disk before the image loader and
        // location setup continue.
        editor.commit();

        //图片加载配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCacheExtraOptions(720, 1280)
                .threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(10 * 1024 * 1024)).memoryCacheSize(10 * 1024 * 1024).diskCacheSize(10 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(10).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(getApplicationContext(), 6 * 1000, 30 * 1000)).writeDebugLogs().build();
        // The loader must be initialised before any screen asks ImageLoader for an image, and
        // Application.onCreate runs first. The memory and disk caches are each 10 * 1024 * 1024 =
        // 10,485,760 bytes, and the disk cache is also capped at 10 files. Downloads use a 6000 ms
        // connect timeout and a 30000 ms read timeout on 3 threads. LIFO loads the newest requests
        // first.
        ImageLoader.getInstance().init(config);

        //定位服务
        locationClientOption = new LocationClientOption();
        locationClientOption.setIsNeedAddress(true);  //定位时需要地址信息
        locationClientOption.setOpenGps(true); //GPS
        // With a 1000 ms span the listener fires about once a second, and each time it commits the
        // "location" preferences.
        locationClientOption.setScanSpan(1000); //1000毫秒发起请求
        locationClientOption.setLocationNotify(true);
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);   //高精度

        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.setLocOption(locationClientOption);    //设置定位的选项

        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数
        // start must come before requestLocation, which asks the running client for an immediate
        // fix rather than waiting for the first scheduled scan.
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    /**
     *
     * 实现实位回调监听
     *
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // These are stored raw. A failed fix yields a coordinate that is filtered out only
            // when it is written to preferences below.
            m_lng=location.getLongitude();
            m_lat=location.getLatitude();
            // Builds a log line only. GPS fixes add the full address and network fixes add just
            // the city.
            StringBuffer sb = new StringBuffer(256);
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\naddress : ");
            sb.append(location.getAddrStr());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ngps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                sb.append("\naddr : ");
                sb.append(location.getCity());
                sb.append("\n网络定位成功");
            }
            Log.i("BaiduLocationApiDem", sb.toString());

            // Written on every callback, so the "location" preferences always hold the error_code
            // of the most recent attempt.
            SharedPreferences share = getSharedPreferences("location", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = share.edit();
            editor.putString("error_code", String.valueOf(location.getLocType()));
            // Concatenating with "" gives the Double string form. Double.MIN_VALUE prints as
            // "4.9E-324", which the check below compares against.
            String lng = m_lng+"";
            String lat = m_lat+"";
            // 4.9E-324 表示定位失败的无效坐标
            if(lng!=null&&!"".equals(lng)&&!"4.9E-324".equals(lng)){
                // When the fix is invalid this key is not written, so the last good longitude
                // stays stored. The same holds for latitude.
                editor.putString("lng", lng);
            }
            if(lat!=null&&!"".equals(lat)&&!"4.9E-324".equals(lat)){
                editor.putString("lat", lat);
            }
            if(location.getCity()!=null){
                editor.putString("address",location.getCity());
            }
            if(location.getAddrStr()!=null){
                editor.putString("addr",location.getAddrStr());
            }
            // Synchronous write on the thread the location SDK uses for its callbacks.
            editor.commit();
        }
    }


    /**
     * 获得软件版本号
     */
    public String getVersion() {
        // The initial "" is always overwritten: by versionName, or by the app name if the
        // lookup fails.
        String version = "";
        try {
            // Flag 0 asks for no extra package details; only versionName is used.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // If the package lookup fails, the app name is stored as APP_VERSION instead of a
            // version string.
            version = getString(R.string.app_name);
        }
        return version;
    }

}

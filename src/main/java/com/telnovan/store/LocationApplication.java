/*
 * Application subclass that, at process start, records device and app details into the "basicInfo"
 * preferences, sets up the shared ImageLoader, and starts a repeating Baidu location client. The
 * client's listener writes each fix into the "location" preferences. Other code can read the
 * position from those preferences, from m_lng and m_lat, or use the static applicationContext,
 * which is assigned first in onCreate. Both preference files are written with commit(), so values
 * are on disk before onCreate and each callback return.
 */
package com.telnovan.store;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.DecimalFormat;

public class LocationApplication extends Application {
	/**
	 * Volatile so other threads see the context once onCreate assigns it; it stays null until
	 * then.
	 */
	public static volatile Context applicationContext = null;
	public LocationClient mLocationClient = null;
	public MyLocationListener mMyLocationListener;
	public LocationClientOption locationClientOption;

	/**
	 * Latest raw longitude and latitude from the listener; both stay 0 until the first callback
	 * arrives.
	 */
	public double m_lng = 0;
	public double m_lat = 0;
	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = getApplicationContext();

		CrashReport.initCrashReport(getApplicationContext(), "900019197", false);

		// Every launch overwrites these keys with current values.
		SharedPreferences settings = getSharedPreferences("basicInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("SDK_VERSION", "Android:" + android.os.Build.VERSION.RELEASE);
		editor.putString("PHONE_MODEL", android.os.Build.MODEL);
		editor.putString("PHONE_MANUFACTURER", android.os.Build.MANUFACTURER);
		editor.putString("PHONE_BRAND", android.os.Build.BRAND);
		editor.putString("PHONE_TYPE", "0");
		editor.putString("APP_VERSION", getVersion());
		// The "MAC" key holds the telephony device identifier from getImieStatus, not a network
		// hardware address.
		editor.putString("MAC", getImieStatus(getApplicationContext()));
		editor.commit();

		// UniversalImageLoader 初始化
		// 创建ImageLoader配置参数
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(720, 1280) // 即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(3)
				// 线程优先级别
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(10 * 1024 * 1024))
				.memoryCacheSize(10 * 1024 * 1024).diskCacheSize(10 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(10)
						// 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(getApplicationContext(), 6 * 1000, 30 * 1000))
						// connectTimeout (6 s),readTimeout (30 s)超时时间
				.writeDebugLogs()
				.build();
		// 初始化ImageLoader
		ImageLoader.getInstance().init(configuration);
		// 定位初始化

		locationClientOption = new LocationClientOption();
		locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置定位模式为高精度
		int span = 5000;
		// A non-zero span of 5000 ms makes the client report repeatedly, about every five seconds,
		// rather than once.
		locationClientOption.setScanSpan(span);
		// 设置发起定位请求的间隔
		locationClientOption.setIsNeedAddress(true);
		// 设置需要地址信息
		locationClientOption.setOpenGps(true);
		// 设置使用gps
		locationClientOption.setLocationNotify(false);
		// 设置不按照GPS频率输出结果
		locationClientOption.setIsNeedLocationDescribe(true);
		// 设置需要位置语义化结果
		mLocationClient = new LocationClient(getApplicationContext());
		//初始化定位服务
		mLocationClient.setLocOption(locationClientOption);

		// Registered before start() so results produced after start are delivered to this
		// listener.
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		mLocationClient.start();
		mLocationClient.requestLocation();
	}
	/**
	 * Inner, non-static class so it can write the enclosing application's m_lng and m_lat and call
	 * its getSharedPreferences.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// "#.000000" always prints six decimals and omits a zero integer part: 121.4737
			// becomes "121.473700", while 0.0 becomes ".000000".
			DecimalFormat df   = new DecimalFormat("#.000000");
			m_lng = location.getLongitude();
			m_lat = location.getLatitude();

			SharedPreferences settings = getSharedPreferences("location", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Written on every callback, even when the coordinates below are rejected, so
			// error_code reflects the latest attempt while lng and lat keep the last accepted
			// values.
			editor.putString("error_code", String.valueOf(location.getLocType()));
			String lng = df.format(m_lng);
			String lat = df.format(m_lat);
			// A zero coordinate formats as ".000000" and is skipped, leaving the previous "lng"
			// value in place; latitude is treated the same way below.
			if(!TextUtils.isEmpty(lng) && !TextUtils.equals(lng,"4.9E-324") && !TextUtils.equals(lng,".000000")){
				editor.putString("lng", lng);
			}
			if(!TextUtils.isEmpty(lat) && !TextUtils.equals(lat,"4.9E-324")  && !TextUtils.equals(lat,".000000")){
				editor.putString("lat", lat);
			}
			// The city is stored under "address" only when present; otherwise the earlier value
			// remains.
			if(location.getCity()!=null){
				editor.putString("address", location.getCity());
			}

			editor.commit();
		}

	}
	/**
	 * 获取设备的IMEI
	 *
	 * @param context
	 * @return
	 */
	public static String getImieStatus(Context context) {
		// Returns whatever getDeviceId yields, which may be null; the caller stores it unchanged.
		TelephonyManager tm = (TelephonyManager)context.getSystemService(TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		return deviceId;
	}


	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	public String getVersion() {
		// Falls back to "V1.0.0" when the package lookup throws, so APP_VERSION is never left
		// unset.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return "V1.0.0";
		}
	}

}

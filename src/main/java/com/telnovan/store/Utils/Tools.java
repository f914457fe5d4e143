/*
 * Static helpers for the screens: a downsampled bitmap from a photo file, the device's Wi-Fi MAC
 * (the id the server knows the device by) and the great-circle distance in metres between two
 * positions. The date helpers come from DateUtil, so Tools.getCurrentDate() works too.
 */
package com.telnovan.store.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;

import com.telnovan.store.AddQuestionActivity;

import java.net.NetworkInterface;
import java.net.SocketException;

public class Tools extends DateUtil {
    /**
     * Mean earth radius in metres.
     */
    private static final double EARTH_RADIUS = 6371000;

    /**
     * Decodes the photo at half width and half height (inSampleSize 2).
     */
    public static Bitmap getBitmapForFile(String path) {
        return AddQuestionActivity.getBitmapForFile(path);
    }

    /**
     * 获取设备的MAC地址，格式 xx:xx:xx:xx:xx:xx。
     * The hardware address of "wlan0" when the system reports one; otherwise the MAC of the
     * Wi-Fi connection info.
     */
    public static String getMac(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            if (wlan != null) {
                byte[] address = wlan.getHardwareAddress();
                if (address != null && address.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : address) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        sb.append(String.format("%02x", b & 0xff));
                    }
                    return sb.toString();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    /**
     * 两点间的距离（米），按球面大圆（haversine）计算。
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double halfLat = (radLat2 - radLat1) / 2;
        double halfLng = Math.toRadians(lng2 - lng1) / 2;
        double h = Math.sin(halfLat) * Math.sin(halfLat)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(halfLng) * Math.sin(halfLng);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }
}

/*
 * Appends timestamped text lines to a per-device, per-day log file in Constants.LogPath. The
 * device part of the file name comes from Constants.MAC when it is set, and otherwise from t_mac,
 * which settmac can fill in beforehand; both values are uppercased with colons removed.
 */
package com.telnovan.store.common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Log类
 */
public class HankookLog {
    /**
     * Fallback device label for the file name, used while Constants.MAC is null.
     */
    public static String t_mac = "ERROR";

    /**
     * MAC地址
     */
    public static void settmac(String m_mac) {
        // The argument must be non-null. For example, "aa:bb:cc" becomes "AABBCC".
        t_mac = m_mac.toUpperCase().replace(":", "");
    }

    /**
     * 记录日志
     */
    public static void info(String officestring, String textstring) {
        try {
            String mac;
            // 创建一个目录
            File dir = new File(Constants.LogPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            if (Constants.MAC != null) {
                mac = Constants.MAC.toUpperCase().replace(":", "");
            } else {
                mac = t_mac;
            }

            // 创建文件
            File file = new File(Constants.LogPath + mac + "_" + Tools.getCurrentDate() + "_log" + ".txt");
            if (!file.exists()) {
                try {
                    // 创建文件
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Append mode, so each call adds one line to that day's file and never truncates it.
            FileWriter fw = new FileWriter(file, true);
            PrintWriter pw = new PrintWriter(fw);

            // Each line is a timestamp followed by the two arguments, separated by spaces. The
            // "\r" before println's own line separator gives a CRLF ending on Android.
            pw.println(Tools.getFormatTime("yyyy/MM/dd HH:mm:ss") + " " + officestring + " " + textstring + "\r");
            pw.flush();
            fw.flush();
            pw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}

/*
 * Static helpers that format the current date and time and step a "yyyy-MM" month back or
 * forward. Every result is text in the pattern the caller works with; getCurrentTime gives the
 * yyyyMMddHHmmss stem that uploaded photo files are named by.
 */
package com.telnovan.store.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * 当前日期，例如 2024-03-09
     */
    public static String getCurrentDate() {
        return getFormatTime("yyyy-MM-dd");
    }

    /**
     * 当前时间，例如 20240309142530，用作上传文件名
     */
    public static String getCurrentTime() {
        return getFormatTime("yyyyMMddHHmmss");
    }

    /**
     * 按指定格式返回当前时间
     */
    public static String getFormatTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * 上一个月，"2024-01" 得到 "2023-12"
     */
    public static String BackMonth(String month) {
        return moveMonth(month, -1);
    }

    /**
     * 下一个月，"2023-12" 得到 "2024-01"
     */
    public static String AddMonth(String month) {
        return moveMonth(month, 1);
    }

    /**
     * 一年前的今天，格式 yyyy-MM-dd
     */
    public static String getLastYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * Text that is not a "yyyy-MM" month comes back unchanged.
     */
    private static String moveMonth(String month, int amount) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(month));
            calendar.add(Calendar.MONTH, amount);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return month;
        }
    }
}

/*
 * Static helpers that read the app's own package data, check connectivity and count whole days to
 * a date. Package lookups catch NameNotFoundException and return an empty string or 0 instead, so
 * callers never see that exception.
 */
package com.shopping.discount.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 应用信息、网络状态、日期
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 渠道: manifest 中的 UMENG_CHANNEL
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data gives an empty string, and so does a missing UMENG_CHANNEL key.
            return info.metaData == null ? "" : info.metaData.getString("UMENG_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 今天到 endDate(yyyy-MM-dd) 还有几天: 当天为 0, 过期为负, 无法解析为 -1
     */
    public static int getDayLast(String endDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date end;
        try {
            end = format.parse(endDate);
        } catch (ParseException | NullPointerException e) {
            // A null endDate makes parse throw NullPointerException, which is caught here the same
            // way as a bad format.
            return -1;
        }
        Calendar today = Calendar.getInstance();
        // Sets midnight today in the default time zone, matching the midnight that parse gives
        // endDate.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // 按小时四舍五入, 夏令时切换的日子也是整天
        long hours = TimeUnit.MILLISECONDS.toHours(end.getTime() - today.getTimeInMillis());
        // toHours drops partial hours, and rounding the day count absorbs 23- or 25-hour days. For
        // example, if tomorrow is only 23 hours away, 23/24 is about 0.96, which rounds to 1.
        return (int) Math.round(hours / 24.0);
    }
}

/*
 * Writes info-level log lines to Logcat under the fixed tag AndroidPush.
 */
package cn.alvarel.alvarel2cv3.push.utils;

import android.util.Log;

/**
 * 信息打印工具类，用于打印Log
 */
public class PushLogger {
    public static void logInfo(String s) {
        Log.i("AndroidPush",s);
    }
}

/*
 * Thin wrappers that write messages to the Android log under one fixed tag; d and log both log at
 * debug level.
 */
package cn.alvarel.alvarel2cv3.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "K12";

    public static void logVerbose(String message) {
        Log.v(TAG, message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}

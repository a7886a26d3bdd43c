/*
 * Hands out one lazily created Handler bound to the main Looper, so callers on any thread can post
 * Runnables to the UI thread.
 */
package cn.alvarel.alvarel2cv3.push.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 提供主线程的 Handler
 */
public class MainThreadHandler {

    private static Handler mainHandler;

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (MainThreadHandler.class) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mainHandler;
    }
}

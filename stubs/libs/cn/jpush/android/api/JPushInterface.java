// Stand-in for cn.jpush.android.api.JPushInterface (JPush SDK, not served): no push service here, so its lifecycle hooks do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

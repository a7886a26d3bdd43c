package cn.alvarel.alvarel2cv3.push;

import android.content.Context;

/**
 * 推送事件的回调，均在主线程调用
 */
public interface PushListener {

    /**
     * regId is taken straight from the broadcast extra and is null if the extra was missing.
     */
    void onRegister(Context context, String regId);

    void onPaused(Context context);

    void onResume(Context context);

    void onMessage(Context context, PushMessage message);

    void onMessageClicked(Context context, PushMessage message);

    void onCustomMessage(Context context, PushMessage message);

    void onAlias(Context context, String alias);
}

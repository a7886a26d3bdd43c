package cn.alvarel.alvarel2cv3.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import cn.alvarel.alvarel2cv3.push.utils.MainThreadHandler;
import cn.alvarel.alvarel2cv3.push.utils.PushLogger;
import cn.alvarel.alvarel2cv3.push.utils.Target;

/**
 * 接收极光推送发出的广播(注册 ID、自定义消息、通知到达、通知点击)，在主线程转给 PushListener
 */
public class PushHelper {

    /**
     * The receiver filters on these action strings. They must match exactly what the push SDK
     * broadcasts, or no event is delivered.
     */
    private static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    private static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    private static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    private static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    private static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    private static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    private static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /**
     * The preferences file keeps the last registration id and the stopped flag across process
     * restarts.
     */
    private static final String PREFS_NAME = "push";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_STOPPED = "stopped";

    private static PushHelper instance;
    private static PushListener listener;

    private final Context context;

    /**
     * Keeps only the application context, so the long-lived singleton never holds an activity.
     */
    private PushHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PushHelper(context);
        }
        return instance;
    }

    /**
     * Each call replaces the instance and the listener and registers one more receiver.
     */
    public static void register(Context context, boolean debug, PushListener pushListener) {
        instance = new PushHelper(context);
        listener = pushListener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REGISTRATION_ID);
        filter.addAction(ACTION_MESSAGE_RECEIVED);
        filter.addAction(ACTION_NOTIFICATION_RECEIVED);
        filter.addAction(ACTION_NOTIFICATION_OPENED);
        Context appContext = context.getApplicationContext();
        // Context.RECEIVER_NOT_EXPORTED exists only from API 33 on. It stops other apps from
        // delivering these actions to the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(new PushReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(new PushReceiver(), filter);
        }
        // The stored id is an empty string until a registration broadcast has been received.
        if (debug) {
            PushLogger.logInfo("push registered, registration id = " + getInstance(context).getRegistrationId());
        }
    }

    public static void startPush(Context context) {
        // apply writes to disk asynchronously, but the next prefs read in this process already
        // sees the new value.
        getInstance(context).prefs().edit().putBoolean(KEY_STOPPED, false).apply();
        final Context appContext = context.getApplicationContext();
        dispatch(new Runnable() {
            @Override
            public void run() {
                listener.onResume(appContext);
            }
        });
    }

    /**
     * Sets the stopped flag. After this the receiver drops message, notification and click
     * broadcasts but still saves new registration ids.
     */
    public static void stopPush(Context context) {
        getInstance(context).prefs().edit().putBoolean(KEY_STOPPED, true).apply();
        final Context appContext = context.getApplicationContext();
        dispatch(new Runnable() {
            @Override
            public void run() {
                listener.onPaused(appContext);
            }
        });
    }

    public String getRegistrationId() {
        // Empty string when no registration broadcast has been stored yet.
        return prefs().getString(KEY_REGISTRATION_ID, "");
    }

    public Target getPushType() {
        return Target.JPUSH;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Posts the work to the main thread only when a listener is set. With no listener the event is
     * simply dropped.
     */
    private static void dispatch(Runnable runnable) {
        if (listener != null) {
            MainThreadHandler.getMainHandler().post(runnable);
        }
    }

    private static class PushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            PushLogger.logInfo("push received: " + action);
            // Registration is handled before the stopped check, so a new id is saved and reported
            // even while push is stopped.
            if (ACTION_REGISTRATION_ID.equals(action)) {
                final String regId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
                // getStringExtra gives null when the extra is absent, and that null is stored and
                // passed on unchanged.
                getInstance(context).prefs().edit().putString(KEY_REGISTRATION_ID, regId).apply();
                dispatch(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRegister(context, regId);
                    }
                });
                return;
            }
            // While stopped, the remaining broadcasts are discarded. They are not queued, so
            // nothing is replayed after startPush.
            if (getInstance(context).prefs().getBoolean(KEY_STOPPED, false)) {
                return;
            }
            if (ACTION_MESSAGE_RECEIVED.equals(action)) {
                // Custom messages carry their text in the message extra. Notification arrivals and
                // clicks read the extra-data key instead.
                final PushMessage message = new PushMessage(intent.getStringExtra(EXTRA_MESSAGE));
                dispatch(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCustomMessage(context, message);
                    }
                });
            } else if (ACTION_NOTIFICATION_RECEIVED.equals(action)) {
                final PushMessage message = new PushMessage(intent.getStringExtra(EXTRA_EXTRA));
                dispatch(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMessage(context, message);
                    }
                });
            } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
                final PushMessage message = new PushMessage(intent.getStringExtra(EXTRA_EXTRA));
                dispatch(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMessageClicked(context, message);
                    }
                });
            }
        }
    }
}

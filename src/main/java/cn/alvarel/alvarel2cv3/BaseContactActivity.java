/*
 * Abstract activity that binds to WebSocketService when created and listens for broadcasts with
 * action "WEBSOCKET_ACTION". Each non-empty "message" extra is handed to the subclass through
 * onMessageReceived. webSocketService is only set once onServiceConnected delivers the binder,
 * which happens after binding returns, so it can still be null just after onCreate. Both the
 * binding and the receiver registration made in onCreate are undone in onDestroy.
 */
package cn.alvarel.alvarel2cv3;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import cn.alvarel.alvarel2cv3.service.WebSocketService;

public abstract class BaseContactActivity extends BaseToolbarActivity {
    protected WebSocketService webSocketService;
    /**
     * Intents with another action, with no extras, or with a null or empty message are dropped
     * without calling the subclass.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("WEBSOCKET_ACTION".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String message = bundle.getString("message");
                    if (!TextUtils.isEmpty(message)) {
                        onMessageReceived(message);
                    }
                }
            }
        }
    };
    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the LocalBinder returned by WebSocketService, the only service this
            // connection is bound to.
            WebSocketService.LocalBinder binder = (WebSocketService.LocalBinder) service;
            webSocketService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent serviceIntent = new Intent(this, WebSocketService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running; the connection
        // callback arrives later on the main thread.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        IntentFilter messageFilter = new IntentFilter("WEBSOCKET_ACTION");
        // From API 33 the receiver is registered as not exported, so broadcasts sent by other apps
        // are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(messageReceiver, messageFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, messageFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both undo steps match the registrations in onCreate; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unbindService(serviceConnection);
        unregisterReceiver(messageReceiver);
    }

    protected abstract void onMessageReceived(String message);
}

/*
 * Abstract fragment that forwards each non-empty "message" extra from "WEBSOCKET_ACTION"
 * broadcasts to onMessageReceived, but only while it is started. The receiver is registered on the
 * host activity in onStart and removed in onStop, so messages broadcast while the fragment is
 * stopped are not seen. Unlike BaseContactActivity, it does not bind WebSocketService.
 */
package cn.alvarel.alvarel2cv3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

public abstract class BaseContactFragment extends BaseFragment {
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

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter messageFilter = new IntentFilter("WEBSOCKET_ACTION");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Registered on the host activity's context, so onStop must unregister through the
            // same activity.
            getActivity().registerReceiver(messageReceiver, messageFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(messageReceiver, messageFilter);
        }
    }

    @Override
    public void onStop() {
        // Removed before super.onStop, mirroring the registration that happens after
        // super.onStart.
        getActivity().unregisterReceiver(messageReceiver);
        super.onStop();
    }

    protected abstract void onMessageReceived(String message);
}

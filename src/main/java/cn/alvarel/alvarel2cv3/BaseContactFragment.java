package cn.alvarel.alvarel2cv3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
        getActivity().registerReceiver(messageReceiver, messageFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(messageReceiver);
    }

    protected abstract void onMessageReceived(String message);
}

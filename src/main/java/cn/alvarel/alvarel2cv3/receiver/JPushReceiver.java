/*
 * Broadcast receiver with an empty onReceive, so every broadcast delivered to it is ignored.
 */
package cn.alvarel.alvarel2cv3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 不处理任何广播
    }
}

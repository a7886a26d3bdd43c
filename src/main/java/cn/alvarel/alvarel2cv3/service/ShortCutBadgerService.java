/*
 * Runs as a one-shot service: each start command copies the current BadgeCounter.instance count to
 * the launcher icon badge through ShortcutBadger, then stops itself.
 */
package cn.alvarel.alvarel2cv3.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.alvarel.alvarel2cv3.push.BadgeCounter;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 把当前未读数显示到桌面图标角标上(0 时清除)
 */
public class ShortCutBadgerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int count = BadgeCounter.instance.getBadgeCount();
        // Any count at or below 0 goes to removeCount, so a negative count clears the badge just
        // like 0.
        if (count > 0) {
            ShortcutBadger.applyCount(getApplicationContext(), count);
        } else {
            ShortcutBadger.removeCount(getApplicationContext());
        }
        // stopSelf(startId) stops only if no newer start command has arrived, and START_NOT_STICKY
        // keeps the system from restarting the service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

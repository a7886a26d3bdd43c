package cn.alvarel.alvarel2cv3.push;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的未读总数(桌面角标)，变化时通知各 BadgeListener
 */
public class BadgeCounter {

    /**
     * The single shared counter; the private constructor keeps any other instance from being
     * created.
     */
    public static final BadgeCounter instance = new BadgeCounter();

    private final List<BadgeListener> listeners = new ArrayList<>();
    private int badgeCount;

    private BadgeCounter() {
    }

    public void addListener(BadgeListener listener) {
        listeners.add(listener);
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    /**
     * Stores the total, then passes the same value to every listener in the order they were added.
     * It does this even when the value has not changed.
     */
    public void setTotalNum(int totalNum) {
        badgeCount = totalNum;
        for (BadgeListener listener : listeners) {
            listener.updateBadgeCount(totalNum);
        }
    }

    /**
     * 未读总数清零
     */
    public void init() {
        setTotalNum(0);
    }
}

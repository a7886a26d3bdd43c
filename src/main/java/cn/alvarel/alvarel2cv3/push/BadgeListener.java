package cn.alvarel.alvarel2cv3.push;

/**
 * 应用未读总数变化的回调
 */
public interface BadgeListener {
    /**
     * Gets the new total each time BadgeCounter.setTotalNum runs, including the zero from init.
     */
    void updateBadgeCount(int badgeCount);
}

/*
 * A RecyclerView that closes every open swipe menu when a drag moves past the touch slop on both
 * axes, then hands each event to normal RecyclerView handling. It works only with an adapter of
 * type BanPaiMessageListActivity.DeleteAdapter.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.alvarel.alvarel2cv3.activity.BanPaiMessageListActivity;

public class SwipeRecyclerView extends RecyclerView {

    /**
     * System slop in pixels, the distance a touch must travel before it counts as a drag.
     */
    private final int touchSlop;

    public SwipeRecyclerView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Position of the last ACTION_DOWN, used as the origin for every following move.
     */
    int downX = 0, downY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) e.getX();
                downY = (int) e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int currentX = (int) e.getX();
                int currentY = (int) e.getY();
                // Both axes must exceed the slop: with a slop of 16, moving 20 px sideways and 5
                // px down keeps the menus open, while 20 and 20 closes them.
                if (Math.abs(downX - currentX) > touchSlop) {
                    if (Math.abs(currentY - downY) > touchSlop) {
                        dismissSwipeMenu();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * 收起所有侧滑菜单。
     */
    public void dismissSwipeMenu() {
        // Any other adapter type throws ClassCastException here.
        if (getAdapter() != null) {
            ((BanPaiMessageListActivity.DeleteAdapter) getAdapter()).closeAll();
        }
    }
}

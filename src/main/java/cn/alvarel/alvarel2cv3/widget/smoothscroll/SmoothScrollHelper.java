/*
 * Two static helpers. smoothScrollTo leaves the animation to the RecyclerView's own layout
 * manager, so it centres only when that manager does. scrollToPosition jumps at once and offsets
 * the target by half the space left over beside the first attached child.
 */
package cn.alvarel.alvarel2cv3.widget.smoothscroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 把 RecyclerView 的某一项滚动到列表中间
 */
public class SmoothScrollHelper {

    public static void smoothScrollTo(RecyclerView recyclerView, int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Without a linear layout manager or any laid-out child there is no size to centre with,
        // so it falls back to a plain jump.
        if (!(layoutManager instanceof LinearLayoutManager) || recyclerView.getChildCount() == 0) {
            recyclerView.scrollToPosition(position);
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        View child = recyclerView.getChildAt(0);
        int offset;
        if (linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // Takes the first child's size as the target's size: a 1080 px list with 200 px items
            // gives (1080 − 200) / 2 = 440 px from the start.
            offset = (recyclerView.getWidth() - child.getWidth()) / 2;
        } else {
            offset = (recyclerView.getHeight() - child.getHeight()) / 2;
        }
        linearLayoutManager.scrollToPositionWithOffset(position, offset);
    }
}

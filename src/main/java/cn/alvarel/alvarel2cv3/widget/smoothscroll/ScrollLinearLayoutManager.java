/*
 * Replaces LinearLayoutManager's smooth scroll with a LinearSmoothScroller whose final offset
 * depends on the snap type set beforehand. CENTER lines the target's middle up with the list's
 * middle, and any other value, including null, keeps the scroller's default alignment.
 */
package cn.alvarel.alvarel2cv3.widget.smoothscroll;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * smoothScrollToPosition 时按 SnapType 对齐目标项(CENTER: 滚动到列表中间)
 */
public class ScrollLinearLayoutManager extends LinearLayoutManager {

    /**
     * Stays null until setSnapType is called, and is read each time the scroller works out its
     * final distance.
     */
    private SnapType snapType;

    public ScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setSnapType(SnapType snapType) {
        this.snapType = snapType;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                if (snapType == SnapType.CENTER) {
                    // This is the distance from the view's centre to the box's centre. For
                    // example, a box of 0..1000 and a view of 100..300 give 500 − 200 = 300, which
                    // moves the view 300 px toward the end.
                    return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                }
                return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}

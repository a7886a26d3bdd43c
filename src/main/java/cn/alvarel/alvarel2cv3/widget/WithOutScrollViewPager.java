/*
 * A ViewPager whose swipe gestures can be switched off while setCurrentItem still changes pages
 * from code. Gestures are blocked while scrollEnabled is true, which is its default, so a new
 * instance ignores swipes until setScroll(false) is called.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Viewpager滑动
 */
public class WithOutScrollViewPager extends ViewPager {

    public WithOutScrollViewPager(Context context) {
        super(context);
    }

    public WithOutScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean scrollEnabled=true;//为 true 时屏蔽手势滑动

    /*
    * 为 true 时屏蔽手势滑动
    * */
    public void setScroll(boolean enabled) {
        this.scrollEnabled=enabled;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false in both touch methods neither consumes nor intercepts, so touches pass
        // to the child pages and the pager never starts a drag.
        if (scrollEnabled) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(scrollEnabled) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}

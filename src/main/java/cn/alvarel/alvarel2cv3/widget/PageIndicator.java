package cn.alvarel.alvarel2cv3.widget;

import android.support.v4.view.ViewPager;

/**
 * 翻页指示器接口
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
}

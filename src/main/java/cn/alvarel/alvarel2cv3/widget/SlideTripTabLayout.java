/*
 * Draws a horizontally scrolling row of text tabs bound to a ViewPager, one tab per adapter page,
 * each a RelativeLayout holding a TabTextView at index 0 and a DotTextView badge last.
 * setViewPager takes over the pager's page-change listener and rebuilds the tabs. Page selections,
 * including those caused by tab clicks, end in setCurrentItem, which restyles every tab and
 * scrolls the chosen one to the center. onMeasure computes a width cap that TabTextView reads
 * while measuring.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;

public class SlideTripTabLayout extends HorizontalScrollView implements
        PageIndicator {
    /**
     * Replaces null page titles, since addTab reads title.length().
     */
    private static final CharSequence EMPTY_TITLE = "";
    /**
     * At most one scroll is pending: scrollToTab cancels the previous one, and the field is kept
     * so attach and detach can repost or remove it.
     */
    private Runnable scrollRunnable;
    private int selectedPosition;
    /**
     * Cap in pixels for a tab's measured width, or -1 for no cap; set in onMeasure before the
     * children are measured.
     */
    private int tabMaxWidth;
    private final LinearLayout tabContainer;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabReselectedListener reselectedListener;

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    public SlideTripTabLayout(Context context) {
        this(context, null);
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.reselectedListener = listener;
    }


    public SlideTripTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setHorizontalScrollBarEnabled(false);
        this.tabContainer = new LinearLayout(context);
        tabContainer.setBackgroundResource(R.drawable.item_shadow_sel);
        addView(this.tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredMode = View.MeasureSpec.getMode(widthMeasureSpec);

        // An exact width makes the content fill the viewport, so the weighted tabs stretch across
        // it.
        boolean isFixedSize = measuredMode == View.MeasureSpec.EXACTLY;
        setFillViewport(isFixedSize);
        int childCount = this.tabContainer.getChildCount();
        // The cap applies only with two or more tabs and a bounded width: for a 1000 px width, 3
        // tabs give 0.4 * 1000 = 400 px and 2 tabs give 500 px; otherwise it is -1.
        if ((childCount > 1)
                && ((measuredMode == View.MeasureSpec.EXACTLY) || (measuredMode == View.MeasureSpec.AT_MOST))) {
            if (childCount > 2) {
                this.tabMaxWidth = ((int) (0.4F * View.MeasureSpec
                        .getSize(widthMeasureSpec)));
            } else {
                this.tabMaxWidth = (View.MeasureSpec.getSize(widthMeasureSpec) / 2);
            }
        } else {
            this.tabMaxWidth = -1;
        }
        int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();
        // When a fixed width changes, reselecting the current tab centers it again for the new
        // width.
        if ((isFixedSize) && (oldWidth != newWidth) && (this.viewPager != null))
            setCurrentItem(this.selectedPosition);
    }

    private void scrollToTab(final int tabIndex) {
        final View tabView = this.tabContainer.getChildAt(tabIndex);
        if (this.scrollRunnable != null) {
            removeCallbacks(this.scrollRunnable);
        }
        this.scrollRunnable = new Runnable() {
            public void run() {
                // Centers the tab: in a 1000 px view, a 200 px tab at left 600 scrolls to 600 -
                // (1000 - 200) / 2 = 200. It is computed when the runnable runs, so layout
                // positions are current.
                int scrollPos = tabView.getLeft()
                        - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Cleared after running so onAttachedToWindow does not repeat a finished scroll.
                scrollRunnable = null;
            }
        };
        post(this.scrollRunnable);
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.scrollRunnable != null)
            post(this.scrollRunnable);
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.scrollRunnable != null)
            removeCallbacks(this.scrollRunnable);
    }

    public void setDotVisible(int tabIndex, boolean visible) {
        RelativeLayout tabLayout = (RelativeLayout) this.tabContainer
                .getChildAt(tabIndex);
        // The badge is the last child because addTab adds it after the text; tabIndex must name an
        // existing tab.
        DotTextView dot = (DotTextView) tabLayout.getChildAt(tabLayout.getChildCount() - 1);
        if (visible) {
            dot.setVisibility(View.VISIBLE);
        } else {
            dot.setVisibility(View.INVISIBLE);
        }
    }

    private void addTab(int index, CharSequence title, int drawableResId) {

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setGravity(Gravity.CENTER);

        TabTextView tabTextView = new TabTextView(getContext());
        // The index is stored on the view so the click listener can map a tapped tab back to its
        // page.
        tabTextView.tabIndex = index;
        tabTextView.setFocusable(true);
        tabTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The click listener sits on the wrapper, so taps on the text and on the badge both select
        // the tab.
        relativeLayout.setOnClickListener(this.tabClickListener);

        tabTextView.setText(title);
        tabTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_text_color));
        tabTextView.setId(R.id.id_tab_txt);

        RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.tab_dot_size), getResources().getDimensionPixelSize(R.dimen.tab_dot_size));
        DotTextView dot = new DotTextView(getContext());
        dot.setTextSize(getResources().getDimensionPixelSize(R.dimen.tab_dot_size));
        dot.setVisibility(View.INVISIBLE);
        dotParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_tab_txt);
        dotParams.addRule(RelativeLayout.ALIGN_TOP, R.id.id_tab_txt);

        // Weight 1 spreads spare space, but the width is then replaced by a dimension:
        // four-character titles get tab_four_txt_width and others get tab_txt_width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        if (title.length() == 4) {
            params.width = getResources().getDimensionPixelSize(R.dimen.tab_four_txt_width);
        } else
            params.width = getResources().getDimensionPixelSize(R.dimen.tab_txt_width);

        // 0 means no icon; populateTabs always passes 0.
        if (drawableResId != 0)
            tabTextView.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);

        relativeLayout.addView(tabTextView);
        relativeLayout.addView(dot, dotParams);
        this.tabContainer.addView(relativeLayout, params);
    }

    /**
     * These callbacks only forward, because setViewPager registers this view as the pager's
     * listener and the caller's listener would otherwise miss the events.
     */
    public void onPageScrollStateChanged(int state) {
        if (this.pageChangeListener != null)
            this.pageChangeListener.onPageScrollStateChanged(state);
    }

    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        if (this.pageChangeListener != null)
            this.pageChangeListener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
    }

    public void onPageSelected(int position) {
        // Runs before forwarding so the tabs are already updated when the outer listener sees the
        // selection.
        setCurrentItem(position);
        if (this.pageChangeListener != null)
            this.pageChangeListener.onPageSelected(position);
    }

    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing, which also skips rebuilding the tabs; call
        // populateTabs after the adapter changes.
        if (this.viewPager == view) {
            return;
        }

        if (this.viewPager != null) {
            this.viewPager.setOnPageChangeListener(null);
        }

        // view must be non-null and already have an adapter, because the tabs are built from it
        // right away.
        PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException(
                    "ViewPager does not have adapter instance.");
        }
        this.viewPager = view;
        viewPager.setOnPageChangeListener(this);
        populateTabs();
    }

    public void populateTabs() {
        // Tabs are rebuilt from scratch, so dot visibility set earlier is lost.
        this.tabContainer.removeAllViews();
        PagerAdapter adapter = this.viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, title, 0);
        }
        // Keeps an earlier selection where possible; for example a selectedPosition of 5 with 3
        // pages becomes 2.
        if (this.selectedPosition > count) {
            this.selectedPosition = (count - 1);
        }
        setCurrentItem(this.selectedPosition);
        requestLayout();
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    public void setCurrentItem(final int position) {
        if (this.viewPager == null)
            throw new IllegalStateException("ViewPager has not been bound.");
        // The pager call fires onPageSelected only when the page changes, and the re-entry into
        // this method finds the pager already at position, so it does not loop.
        this.selectedPosition = position;
        this.viewPager.setCurrentItem(position);
        int tabCount = this.tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = this.tabContainer.getChildAt(i);
            boolean isSelected = i == position;
            child.setSelected(isSelected);
            updateTabState(i, isSelected);

            if (isSelected)
                scrollToTab(position);
        }
    }

    private void updateTabState(int position, boolean selected) {
        RelativeLayout relativeLayout = (RelativeLayout) this.tabContainer
                .getChildAt(position);
        // Relies on addTab putting the TabTextView first in each wrapper.
        TabTextView tab = (TabTextView) relativeLayout.getChildAt(0);
        tab.setSelectedState(selected);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    private final OnClickListener tabClickListener = new OnClickListener() {

        public void onClick(View v) {
            TabTextView tabTextView = null;
            RelativeLayout layout = (RelativeLayout) v;
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof TabTextView) {
                    tabTextView = (TabTextView) layout.getChildAt(i);
                    break;
                }
            }
            // Read before the page changes, so a tap on the tab already shown is detected as a
            // reselect.
            int oldSelected = viewPager.getCurrentItem();
            int newSelected = tabTextView.getTabIndex();
            viewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && reselectedListener != null) {
                reselectedListener.onTabReselected(newSelected);
            }
        }
    };

    private class TabTextView extends TextView {
        private boolean selected;
        private int tabIndex;

        public TabTextView(Context context) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
        }

        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Measures once at natural size and, only if that exceeds a positive tabMaxWidth,
            // again at exactly the cap; for example 520 px against a 400 px cap becomes 400.
            if (tabMaxWidth > 0 && getMeasuredWidth() > tabMaxWidth)
                super.onMeasure(
                        View.MeasureSpec.makeMeasureSpec(tabMaxWidth,
                                View.MeasureSpec.EXACTLY),
                        heightMeasureSpec);
        }

        public int getTabIndex() {
            return tabIndex;
        }

        public void setSelectedState(boolean selected) {
            this.selected = selected;
            if (selected) {
                setTextColor(ContextCompat.getColor(getContext(), R.color.tab_select_text_color));
                // Selected tabs use 18 and others 14, in setTextSize's default scaled-pixel unit.
                setTextSize(18);
            } else {
                setTextColor(ContextCompat.getColor(getContext(), R.color.tab_text_color));
                setTextSize(14);
            }
        }
    }

    private class DotTextView extends TextView {
        public DotTextView(Context context) {
            super(context);
            // Its look comes only from the apsts_tips background; addTab gives it a square size of
            // tab_dot_size.
            setBackgroundResource(R.drawable.apsts_tips);
        }
    }

}

/*
 * Frame container that shows one of its state children at a time: a content view plus optional
 * loading, empty and error views. The three state views come from layout resources in the XML
 * attributes or from setViewForState, and each is stored in its field before being added, so the
 * addView overrides can tell it apart and take another child as the content view. The current
 * ViewState is applied by updateViewState on attach and on each state change, which makes the view
 * for that state VISIBLE and hides the others that exist.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;

/**
 * 自定义多状态加载器
 */
public class MultiStateView extends FrameLayout {
    /** 内容 布局 */
    private View contentView;
    /** 加载 布局 */
    private View loadingView;
    /** 空 布局 */
    private View emptyView;
    /** 错误 布局 */
    private View errorView;
    /** 状态 */
    private ViewState viewState = ViewState.CONTENT;
    /**
     * Kept so setViewForState(int, ...) can inflate later layouts; set in loadAttributes and
     * re-created there if null.
     */
    private LayoutInflater inflater;
    /**
     * Views found inside the empty layout; they stay null when there is no empty layout or it
     * lacks those ids, and the EMPTY branch skips them then.
     */
    private IconTextView emptyIconView;
    private TextView emptyTextView;

    /**
     * Only stores the text; it is written into the empty layout the next time updateViewState runs
     * the EMPTY branch, so a change made while already EMPTY shows only after the state is changed
     * away and back or the view is attached again.
     */
    public void setEmptyIcon(String emptyIcon) {
        this.emptyIcon = emptyIcon;
    }

    public void setEmptyMsg(String emptyMsg) {
        this.emptyMsg = emptyMsg;
    }

    /**
     * Works on the icon view found when the empty layout was inflated, so that layout must have
     * come from the attributes first.
     */
    public void setIconVisibility() {
        emptyIconView.setVisibility(GONE);
    }

    // 空布局时候的表情和提示语
    private String emptyIcon;
    private String emptyMsg;

    /**
     * 状态枚举
     */
    public enum ViewState {
        CONTENT, LOADING, EMPTY, ERROR
    }

    public MultiStateView(Context context) {
        // A null attrs yields only default values, so no state layout is inflated and the initial
        // state stays CONTENT.
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before any XML children are added, so the state views are already children and
        // stored in their fields when the content child arrives through addView.
        loadAttributes(attrs);
    }

    /**
     * 加载属性
     * @param attrs attrs
     */
    private void loadAttributes(AttributeSet attrs) {
        inflater = LayoutInflater.from(getContext());
        // Styleable entries are read by index: 2 for the loading layout, 0 for the empty layout, 1
        // for the error layout and 3 for the initial state, with -1 marking an absent value.
        TypedArray attr =
                getContext().obtainStyledAttributes(attrs,
                        cn.alvarel.alvarel2cv3.R.styleable.MultiStateView);

        // 加载布局
        int loadingViewResId =
                attr.getResourceId(2,
                        -1);
        if (loadingViewResId > -1) {
            // Inflating with this as parent but not attaching gives the view layout params from
            // its XML, which addView then uses; the field is set first so isContentView does not
            // take this child as content.
            loadingView = inflater.inflate(loadingViewResId, this, false);
            addView(loadingView, loadingView.getLayoutParams());
        }

        // 空布局
        int emptyViewResId =
                attr.getResourceId(0, -1);
        if (emptyViewResId > -1) {
            emptyView = inflater.inflate(emptyViewResId, this, false);
            // The empty layout holds empty_icon_text (an IconTextView) and empty_text, which the
            // EMPTY branch of updateViewState fills when they are present.
            emptyIconView = (IconTextView)emptyView.findViewById(R.id.empty_icon_text);
            emptyTextView = (TextView)emptyView.findViewById(R.id.empty_text);
            addView(emptyView, emptyView.getLayoutParams());
        }

        // 错误布局
        int errorViewResId =
                attr.getResourceId(1, -1);
        if (errorViewResId > -1) {
            errorView = inflater.inflate(errorViewResId, this, false);
            addView(errorView, errorView.getLayoutParams());
        }

        // 初始状态
        int viewState = attr.getInt(3, -1);
        // Maps the stored integer, for example 3 to LOADING and 0 to CONTENT; a missing value or
        // one outside the listed cases leaves the default CONTENT.
        if (viewState != -1) {
            switch (viewState) {
                case 0:
                    this.viewState = ViewState.CONTENT;
                    break;
                case 1:
                    this.viewState = ViewState.EMPTY;
                    break;
                case 2:
                    this.viewState = ViewState.EMPTY;
                    break;
                case 3:
                    this.viewState = ViewState.LOADING;
                    break;
            }
        }
        // The TypedArray is recycled only after every value has been read from it.
        attr.recycle();
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleAttr goes only to the superclass; loadAttributes reads the styleable from attrs
        // alone.
        loadAttributes(attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fails as soon as the view is attached if no child qualified as content, because the
        // CONTENT branch of updateViewState needs one.
        if (contentView == null) {
            throw new IllegalArgumentException("Content view is not defined");
        }
        // Applies the initial state once the children exist; before this nothing has set their
        // visibility.
        updateViewState();
    }

    /**
     * 添加 布局
     * @param child view
     */
    @Override
    public void addView(View child) {
        // Every addView and addViewInLayout overload runs this same check, so whichever path adds
        // a child, the content view is picked by the same rule.
        if (isContentView(child)) {
            contentView = child;
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (isContentView(child)) {
            contentView = child;
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (isContentView(child)) {
            contentView = child;
        }
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (isContentView(child)) {
            contentView = child;
        }
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int width, int height) {
        if (isContentView(child)) {
            contentView = child;
        }
        super.addView(child, width, height);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        if (isContentView(child)) {
            contentView = child;
        }
        return super.addViewInLayout(child, index, params);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params,
                                      boolean preventRequestLayout) {
        if (isContentView(child)) {
            contentView = child;
        }
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    /**
     * 获取布局状态
     * @return viewState
     */
    public ViewState getViewState() {
        return viewState;
    }

    /**
     * 设置布局状态
     * @param state state
     */
    public void setViewState(ViewState state) {
        // A call with the current state returns without touching visibility, so empty texts
        // changed through the setters are not reapplied here.
        if (state == viewState) {
            return;
        }
        viewState = state;
        updateViewState();
    }

    /**
     * 更新布局状态
     */
    private void updateViewState() {
        // Each branch throws NullPointerException when the view for the target state is missing,
        // and hides the other views only when they exist.
        switch (viewState) {
        case CONTENT:
            if (contentView == null) {
                throw new NullPointerException("Content View");
            }
            contentView.setVisibility(VISIBLE);
            if (loadingView != null) {
                loadingView.setVisibility(GONE);
            }
            if (errorView != null) {
                errorView.setVisibility(GONE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(GONE);
            }
            break;
        case EMPTY:
            if (emptyView == null) {
                throw new NullPointerException("Empty View");
            }
            emptyView.setVisibility(VISIBLE);
            // The texts are pushed at display time from emptyIcon and emptyMsg, which are still
            // null if their setters were never called.
            if (emptyIconView != null) {
                emptyIconView.setText(emptyIcon);
            }
            if (emptyTextView != null) {
                emptyTextView.setText(emptyMsg);
            }
            if (loadingView != null) {
                loadingView.setVisibility(GONE);
            }
            if (errorView != null) {
                errorView.setVisibility(GONE);
            }
            if (contentView != null) {
                contentView.setVisibility(GONE);
            }
            break;
        case ERROR:
            if (errorView == null) {
                throw new NullPointerException("Error View");
            }
            errorView.setVisibility(VISIBLE);
            if (loadingView != null) {
                loadingView.setVisibility(GONE);
            }
            if (contentView != null) {
                contentView.setVisibility(GONE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(GONE);
            }
            break;
        case LOADING:
            if (loadingView == null) {
                throw new NullPointerException("Loading View");
            }
            loadingView.setVisibility(VISIBLE);
            if (contentView != null) {
                contentView.setVisibility(GONE);
            }
            if (errorView != null) {
                errorView.setVisibility(GONE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(GONE);
            }
            break;
        }
    }

    /**
     * 判断 view 是否是内容本身
     * @param view view
     * @return boolean
     */
    private boolean isContentView(View view) {
        // True only when the view is none of the three state views and either no content view
        // exists yet or it is the current one. Example: with contentView A set, adding B returns
        // false and re-adding A returns true, so only the first non-state child becomes content.
        return !(contentView != null && contentView != view) && view != loadingView && view != errorView && view != emptyView;
    }

    /**
     * 给 view 设置 状态
     * @param view  view
     * @param state state
     * @param switchToState switchToState
     */
    public void setViewForState(View view, ViewState state, boolean switchToState) {
        // Each case removes the old view of that state, stores the new one in its field and only
        // then adds it, so the addView check classifies it correctly.
        switch (state) {
        case LOADING:
            if (this.loadingView != null) {
                this.removeView(this.loadingView);
            }
            loadingView = view;
            this.addView(loadingView);
            break;
        case CONTENT:
            if (this.contentView != null) {
                this.removeView(contentView);
            }
            // Assigning before addView matters here: the field still points to the removed view,
            // and isContentView would reject the new child otherwise.
            contentView = view;
            this.addView(contentView);
            break;
        case EMPTY:
            if (this.emptyView != null) {
                this.removeView(emptyView);
            }
            emptyView = view;
            this.addView(emptyView);
            break;
        case ERROR:
            if (this.errorView != null) {
                this.removeView(errorView);
            }
            errorView = view;
            this.addView(errorView);
            break;
        }
        // Without switchToState the new view keeps the visibility it was created with until
        // updateViewState next runs; with it, a state equal to the current one still hits the
        // early return in setViewState.
        if (switchToState) {
            setViewState(state);
        }
    }

    /**
     * 给 view 设置
     * @param view  view
     * @param state state
     */
    public void setViewForState(View view, ViewState state) {
        // Replaces the view for the state without changing which state is shown.
        setViewForState(view, state, false);
    }

    /**
     * 给 view 设置 状态
     * @param layoutRedId layoutRedId
     * @param state       state
     * @param switchToState switchToState
     */
    public void setViewForState(int layoutRedId, ViewState state, boolean switchToState) {
        if (inflater == null) {
            inflater = LayoutInflater.from(this.getContext());
        }
        // The inflation uses this only as parent for layout params; the view is attached by the
        // addView inside setViewForState.
        setViewForState(inflater.inflate(layoutRedId, this, false), state,
                switchToState);
    }

    /**
     * 给 view 设置 状态
     * @param layoutRedId layoutRedId
     * @param state       state
     */
    public void setViewForState(int layoutRedId, ViewState state) {
        setViewForState(layoutRedId, state, false);
    }
}

/*
 * Abstract fragment that delays its first data load until two events have both happened, in either
 * order: onActivityCreated and the first true setUserVisibleHint. tryInitialize counts them: the
 * first call only sets initialized, and the second calls onLazyLoad. After that, visibility hints
 * call onVisible or onInvisible. Resume and pause also call them while the user-visible hint is
 * true, except the first onResume, which is skipped.
 */
package cn.alvarel.alvarel2cv3;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

/**
 * Fragment抽象类，实现懒加载
 */
public abstract class BaseLazyFragment extends BaseFragment {
    private boolean firstResume = true;
    private boolean firstVisible = true;
    private boolean firstHidden = true;
    private boolean initialized;

    /**
     * Fragment可见时回调
     */
    protected abstract void onVisible();

    /**
     * Fragment不可见时回调
     */
    protected abstract void onInvisible();

    /**
     * onActivityCreated与首次可见都发生后回调，用于懒加载
     */
    protected abstract void onLazyLoad();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tryInitialize();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)//15
    @Override
    public void onResume() {
        super.onResume();
        // The first resume does not call onVisible; the first appearance goes through
        // setUserVisibleHint and onLazyLoad instead.
        if (firstResume) {
            firstResume = false;
            return;
        }
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)//15
    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onInvisible();
        }
    }

    /**
     * 设置Fragment可见状态发生变化时回调的方法
     *
     * @param isVisibleToUser 是否可见状态
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The first true hint feeds the lazy-load count rather than onVisible; later true
            // hints call onVisible.
            if (firstVisible) {
                firstVisible = false;
                tryInitialize();
            } else {
                onVisible();
            }
        } else {
            // The first false hint, whenever it arrives, goes to the empty onFirstHidden; later
            // false hints call onInvisible.
            if (firstHidden) {
                firstHidden = false;
                onFirstHidden();
            } else {
                onInvisible();
            }
        }
    }

    private void onFirstHidden() {

    }

    /**
     * 第一次调用只做标记，第二次调用（onActivityCreated与首次可见都已发生）时触发懒加载
     */
    private synchronized void tryInitialize() {
        // Example: onActivityCreated runs first and sets initialized; the first visible hint then
        // finds it true and calls onLazyLoad. The reverse order works the same way.
        if (initialized) {
            onLazyLoad();
        } else {
            initialized = true;
        }
    }
}

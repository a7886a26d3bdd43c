/*
 * Keeps one fragment per adapter page inside a single container and shows the chosen one while
 * hiding the rest, so hidden pages keep their views and state. Fragments are created lazily and
 * are added to the FragmentManager only the first time their page is shown. Only the selected
 * index goes into a Bundle; after restoreState the caller shows getCurrentIndex() so that
 * fragments the manager recreated are found again by tag.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import cn.alvarel.alvarel2cv3.adapter.FragmentAdapter;

/**
 * 在同一个容器里切换显示 FragmentAdapter 的各页，未显示的页隐藏而不销毁
 */
public class FragmentSwitcher {

    private static final String KEY_CURRENT_INDEX = "fragment_switcher_current_index";

    private final FragmentManager fragmentManager;
    private final FragmentAdapter adapter;
    private final int containerViewId;
    /**
     * Sized once from adapter.getCount(), so a page added to the adapter later gets no slot.
     */
    private final Fragment[] fragments;
    /**
     * True once slot i is known to be in the FragmentManager, so show or hide is used instead of a
     * second add.
     */
    private final boolean[] added;
    private int currentIndex;

    public FragmentSwitcher(FragmentManager fragmentManager, FragmentAdapter adapter, int containerViewId) {
        this.fragmentManager = fragmentManager;
        this.adapter = adapter;
        this.containerViewId = containerViewId;
        this.fragments = new Fragment[adapter.getCount()];
        this.added = new boolean[adapter.getCount()];
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public void saveState(Bundle outState) {
        outState.putInt(KEY_CURRENT_INDEX, currentIndex);
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(KEY_CURRENT_INDEX, currentIndex);
        }
    }

    public void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // The tag includes the container id and the page index, so a restored fragment is
            // matched back to its own slot.
            String tag = "switcher:" + containerViewId + ":" + i;
            if (fragments[i] == null) {
                fragments[i] = fragmentManager.findFragmentByTag(tag);
                added[i] = fragments[i] != null;
                if (fragments[i] == null) {
                    fragments[i] = adapter.getItem(i);
                }
            }
            if (i == index) {
                if (added[i]) {
                    transaction.show(fragments[i]);
                } else {
                    transaction.add(containerViewId, fragments[i], tag);
                    added[i] = true;
                }
            } else if (added[i]) {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commitAllowingStateLoss();
        currentIndex = index;
    }
}

/*
 * Extends TaskListFragment to inflate fragment_task_list, look up its three views by id once the
 * view exists, and then call tryInitialize. During onCreate it makes its own notifier current, so
 * registering itself attaches to that notifier, and afterwards restores the previous one.
 * onDestroyView clears the root and the view fields so no stale view is used.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskListFragment_
        extends TaskListFragment
        implements HasViews, OnViewChangedListener
{

    private View rootView;

    private final OnViewChangedNotifier injectHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: make this notifier current, register this fragment with it, run the
        // parent onCreate, then restore the earlier notifier.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(injectHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView.
        return ((rootView == null)?null:((T) rootView.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // The layout is inflated only if the parent supplied no view, and it is not attached
            // because the fragment framework attaches it.
            rootView = inflater.inflate(R.layout.fragment_task_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        stateView = null;
        refreshLayout = null;
        recyclerView = null;
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, which fills the view fields from the new root.
        injectHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        stateView = ((MultiStateView) hasViews.internalFindViewById(R.id.task_list_multistate));
        refreshLayout = ((MaterialRefreshLayout) hasViews.internalFindViewById(R.id.task_list_refresh));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.task_list_recycler));
        // Runs after the fields are set, once for every view creation.
        tryInitialize();
    }

}

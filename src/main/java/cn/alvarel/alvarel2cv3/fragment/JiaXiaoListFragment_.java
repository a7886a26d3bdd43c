/*
 * Supplies JiaXiaoListFragment's three view fields from the inflated layout. onCreate registers
 * this fragment on its own OnViewChangedNotifier. onCreateView inflates fragment_index_dynamic
 * when the parent returns no view and keeps the result as rootView. onViewCreated fires the
 * notifier so onViewChanged looks each view up by id. The fields are therefore set before the
 * parent's onActivityCreated runs, and they are cleared again in onDestroyView.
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

public final class JiaXiaoListFragment_ extends JiaXiaoListFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one so init_ registers on it, then
        // restores whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no root view is held, before onCreateView or after onDestroyView.
        return ((null == rootView) ? null : ((T) rootView.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_index_dynamic, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // With the fields cleared, the parent's delayed autoRefresh runnable finds refreshLayout
        // null and skips.
        refreshLayout = null;
        recyclerView = null;
        multiStateView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is found under the root view held from onCreateView; a missing id leaves its
        // field null.
        refreshLayout = ((MaterialRefreshLayout) hasViews.internalFindViewById(R.id.mMsgCenterRefresh));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.rlvMsgCenter));
        multiStateView = ((MultiStateView) hasViews.internalFindViewById(R.id.multiStateView));
    }
}

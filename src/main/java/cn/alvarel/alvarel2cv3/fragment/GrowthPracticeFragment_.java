/*
 * Subclass that gives the practice fragment its view. It inflates fragment_growth_practice when
 * the parent returns none and keeps the root view. Once the view exists, it looks up the state
 * view, refresh layout and RecyclerView by id and stores them in the parent's fields. It registers
 * with its own notifier in onCreate and clears all view references in onDestroyView; the parent's
 * null checks depend on that clearing.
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

public final class GrowthPracticeFragment_ extends GrowthPracticeFragment implements HasViews, OnViewChangedListener {
    private View rootView;

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier makes registerSelf attach this fragment to viewHelper. The
        // previous notifier is restored right after.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        this.registerSelf(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The parent Fragment builds no view of its own here, so the layout is inflated without
        // attaching it to the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_growth_practice, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        stateView = null;
        // Once refreshLayout is null, a pending delayed autoRefresh or a late network callback
        // returns early instead of touching the destroyed view.
        refreshLayout = null;
        recyclerView = null;
    }

    private void registerSelf(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged so the three fields are set before onActivityCreated calls
        // setupRefresh.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        stateView = (MultiStateView) hasViews.internalFindViewById(R.id.multiStateView);
        refreshLayout = (MaterialRefreshLayout) hasViews.internalFindViewById(R.id.mRefresh);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.rlvBaseLayout);
    }
}

/*
 * Supplies the views for RecordFragment: it inflates the layout when the parent returns no view,
 * then, once the view exists, looks up the four views by id and assigns them to the parent's
 * fields. onCreate briefly installs this fragment's notifier so the fragment registers with it,
 * and onViewCreated fires it. Nothing is initialized here; RecordFragment uses the bound views
 * from onActivityCreated. onDestroyView clears the root and the bound fields.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.MarqueeTextView;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecordFragment_ extends RecordFragment implements HasViews, OnViewChangedListener {
    private View rootView_;
    private final OnViewChangedNotifier viewFinder_ = new OnViewChangedNotifier();

    public RecordFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewFinder_);
        this.registerCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists and after onDestroyView.
        return this.rootView_ == null ? null : this.rootView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(this.rootView_ == null) {
            this.rootView_ = inflater.inflate(R.layout.fragment_feature, container, false);
        }

        return this.rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView_ = null;
        this.stateView = null;
        this.refreshLayout = null;
        // The delayed auto refresh checks refreshLayout for null, so clearing it here stops a
        // refresh on a destroyed view.
        this.menuList = null;
        this.titleView = null;
    }

    private void registerCallbacks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewFinder_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.stateView = (MultiStateView)finder.internalFindViewById(R.id.multiStateView);
        this.refreshLayout = (MaterialRefreshLayout)finder.internalFindViewById(R.id.mNavigationRefresh);
        this.menuList = (RecyclerView)finder.internalFindViewById(R.id.rlvXueYeMenu);
        this.titleView = (MarqueeTextView)finder.internalFindViewById(android.support.v4.R.id.title);
    }
}

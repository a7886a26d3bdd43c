/*
 * Binds six views of GrowthProfileFragment from fragment_growth_profile: a MultiStateView, a
 * MaterialRefreshLayout, a RecyclerView, a TextView, an ImageView and a RelativeLayout.
 * Registration happens in onCreate on a notifier private to this instance. Lookups run in
 * onViewChanged, triggered from onViewCreated, against the view kept by onCreateView.
 * onDestroyView clears the fields, so they hold views only between onViewCreated and
 * onDestroyView.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrowthProfileFragment_
    extends GrowthProfileFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while init_ registers, then restores the earlier
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it has one. Otherwise the shared growth layout is inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_growth_profile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared after the parent's teardown so nothing keeps the destroyed views
        // reachable.
        super.onDestroyView();
        contentView_ = null;
        stateView = null;
        refreshLayout = null;
        recyclerView = null;
        countText = null;
        checkBox = null;
        recommendLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only after the content view is stored.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches the content view by id. A missing id leaves that field null.
        stateView = ((MultiStateView) hasViews.internalFindViewById(R.id.multiStateView));
        refreshLayout = ((MaterialRefreshLayout) hasViews.internalFindViewById(R.id.mRefresh));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.rlvGrowth));
        countText = ((TextView) hasViews.internalFindViewById(R.id.faxianTuijian));
        checkBox = ((ImageView) hasViews.internalFindViewById(R.id.faxianCheckBox));
        recommendLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.zhikanTuijian));
    }

}

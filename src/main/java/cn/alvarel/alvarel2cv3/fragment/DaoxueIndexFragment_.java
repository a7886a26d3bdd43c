/*
 * Binds the base fragment's views and starts its setup. onCreate registers this instance for
 * view-change notices, and onCreateView inflates the layout if the base returned none.
 * onViewCreated then triggers onViewChanged, which looks up the four views by id and calls
 * tryInitialize. onDestroyView clears every view reference.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DaoxueIndexFragment_
    extends DaoxueIndexFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current so init_ registers on it; the previous notifier
        // is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after onDestroyView has cleared it.
        return ((contentView_ == null)?null:((T)(contentView_.findViewById(id))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.activity_qingjia_index, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared references make the base class's null checks skip work, such as the delayed
        // auto-refresh in onFirstHidden.
        contentView_ = null;
        stateView = null;
        refreshLayout = null;
        recyclerView = null;
        leaveButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        stateView = ((MultiStateView) hasViews.internalFindViewById(R.id.mStateViewQingjia));
        refreshLayout = ((MaterialRefreshLayout) hasViews.internalFindViewById(R.id.mRefreshQingjia));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.mRecycleQingjia));
        leaveButton = ((TextView) hasViews.internalFindViewById(R.id.woyaoqingjia));
        // Runs each time the view is recreated, so the base setup, including the cache restore and
        // auto-refresh, repeats for every new view.
        tryInitialize();
    }

}

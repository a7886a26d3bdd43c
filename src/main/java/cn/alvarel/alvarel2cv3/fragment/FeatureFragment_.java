/*
 * Binds the four views of the feature screen to FeatureFragment's fields. In onCreate this
 * fragment's notifier is made current while init_ registers the fragment on it. onCreateView
 * stores the root view, and onViewCreated fires the notifier so that onViewChanged fills the
 * fields by id before FeatureFragment's onActivityCreated uses them. onDestroyView clears the root
 * and the fields, and the delayed refresh in FeatureFragment checks for that.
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

public final class FeatureFragment_
    extends FeatureFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is returned and restored after super.onCreate, so the swap affects
        // only this fragment's setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView, there is no root to search, so lookups
        // return null.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // fragment_feature is inflated only when the superclass returns no view, and it is
            // left unattached for the fragment manager to add.
            rootView = inflater.inflate(R.layout.fragment_feature, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling refreshLayout here is what the null check in FeatureFragment's delayed
        // auto-refresh guards against.
        rootView = null;
        multiStateView = null;
        refreshLayout = null;
        menuRecycler = null;
        titleText = null;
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
        // Only views are bound here; no setup method is called, because FeatureFragment starts its
        // work in onActivityCreated.
        multiStateView = ((MultiStateView) hasViews.internalFindViewById(R.id.multiStateView));
        refreshLayout = ((MaterialRefreshLayout) hasViews.internalFindViewById(R.id.mNavigationRefresh));
        menuRecycler = ((RecyclerView) hasViews.internalFindViewById(R.id.rlvXueYeMenu));
        titleText = ((MarqueeTextView) hasViews.internalFindViewById(android.support.v4.R.id.title));
    }

}

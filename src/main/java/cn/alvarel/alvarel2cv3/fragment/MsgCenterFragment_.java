/*
 * Binds MsgCenterFragment's state view, refresh layout and recycler view. onCreate registers this
 * fragment on its own notifier, and onCreateView inflates the fragment_index_dynamic layout when
 * the parent returns no view. onViewCreated then fires the notifier, so onViewChanged reads the
 * three views from the root. The fields are set only between onViewCreated and onDestroyView.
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

public final class MsgCenterFragment_ extends MsgCenterFragment implements HasViews, OnViewChangedListener
{
  private View rootView;
  private final OnViewChangedNotifier viewFinder = new OnViewChangedNotifier();
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.fragment_index_dynamic, container, false);
    }
    return this.rootView;
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Each field may be null if its id is missing from the inflated layout.
    this.multiStateView = ((MultiStateView)hasViews.internalFindViewById(R.id.multiStateView));
    this.refreshLayout = ((MaterialRefreshLayout)hasViews.internalFindViewById(R.id.mMsgCenterRefresh));
    this.msgRecyclerView = ((RecyclerView)hasViews.internalFindViewById(R.id.rlvMsgCenter));
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // Lookups before onCreateView or after onDestroyView return null.
    if (this.rootView == null) {
      return null;
    }
    return this.rootView.findViewById(id);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Registration must happen while viewFinder is the current notifier. Restoring the previous
    // notifier afterwards leaves the shared static slot unchanged for other components.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewFinder);
    registerAnnotationCallbacks(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  public void onDestroyView()
  {
    // References are dropped after the parent's teardown, so no destroyed view stays reachable
    // from the fragment.
    super.onDestroyView();
    this.rootView = null;
    this.multiStateView = null;
    this.refreshLayout = null;
    this.msgRecyclerView = null;
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.viewFinder.notifyViewChanged(this);
  }
  
  private void registerAnnotationCallbacks(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
}

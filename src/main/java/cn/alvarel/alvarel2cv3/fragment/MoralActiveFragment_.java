/*
 * Binds MoralActiveFragment's three views. onCreate registers this fragment on its own notifier,
 * and onCreateView inflates the moral-activity layout when the parent returns no view.
 * onViewCreated then fires the notifier, so onViewChanged looks the views up in the root. Because
 * that happens before onActivityCreated, MoralActiveFragment can use the fields there.
 * onDestroyView clears them, which is why its delayed refresh checks for null.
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

public final class MoralActiveFragment_
  extends MoralActiveFragment
  implements HasViews, OnViewChangedListener
{
  private View rootView;
  private final OnViewChangedNotifier viewFinder = new OnViewChangedNotifier();
  
  public void onCreate(Bundle savedInstanceState)
  {
    // The notifier is swapped only around registration and super.onCreate, so this fragment
    // registers on its own viewFinder.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewFinder);
    registerAnnotationCallbacks(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    if (this.rootView == null) {
      return null;
    }
    return this.rootView.findViewById(id);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      // Inflated with attachToRoot false because the fragment host attaches the view.
      this.rootView = inflater.inflate(R.layout.fragment_moral_active, container, false);
    }
    return this.rootView;
  }
  
  public void onDestroyView()
  {
    super.onDestroyView();
    this.rootView = null;
    this.recyclerView = null;
    this.refreshLayout = null;
    this.multiStateView = null;
  }
  
  private void registerAnnotationCallbacks(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Fills the fields after the parent's onViewCreated returns.
    this.viewFinder.notifyViewChanged(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.recyclerView = ((RecyclerView)hasViews.internalFindViewById(R.id.rlvMoralActive));
    this.refreshLayout = ((MaterialRefreshLayout)hasViews.internalFindViewById(R.id.mMoralActiveRefresh));
    this.multiStateView = ((MultiStateView)hasViews.internalFindViewById(R.id.multiStateView));
  }
}

/*
 * Subclass that binds WrongKaoshiActivity's three views and then starts it. onCreate installs its
 * own notifier, registers this activity as a view listener, runs the parent onCreate, restores the
 * previous notifier and sets the layout. That setContentView call notifies onViewChanged, which
 * binds stateView, tabStrip and viewPager before calling initData. initData reaches bindPager,
 * which uses all three views, so they must be assigned first.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.SlideTripTabLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WrongKaoshiActivity_
  extends WrongKaoshiActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
    restoreState(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousHelper);
    // The layout is set after the parent onCreate, so view binding and initData happen at this
    // point.
    setContentView(R.layout.activity_wrongindex);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  private void restoreState(Bundle bundle) {
    // Only registers the listener; the bundle is not read.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    annotationHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    annotationHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    annotationHelper.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    stateView = ((MultiStateView) hasViews.internalFindViewById(R.id.multiStateView));
    tabStrip = ((SlideTripTabLayout) hasViews.internalFindViewById(R.id.tabStrip));
    viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
    initData();
  }

}

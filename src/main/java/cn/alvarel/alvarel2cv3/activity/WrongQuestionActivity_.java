/*
 * Subclass that binds WrongQuestionActivity's views, starts it, and provides the IntentBuilder the
 * course list uses to open it. onCreate swaps in its own notifier, registers this activity, runs
 * the parent onCreate, restores the previous notifier and then sets the layout. The notification
 * from setContentView reaches onViewChanged, which assigns stateView, tabStrip and viewPager and
 * then calls initData. Because initData reads the intent through getExtras, the activity must be
 * started with extras, such as those the course list adds.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.SlideTripTabLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WrongQuestionActivity_
  extends WrongQuestionActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Only the registration below happens while this notifier is installed.
    OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
    restoreState(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousHelper);
    // Setting the layout after the parent onCreate is what triggers view binding and the modules
    // request.
    setContentView(R.layout.activity_wrongindex);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  private void restoreState(Bundle bundle) {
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

  /**
   * Used by WrongCourseListActivity to pass course_id, course_name and function_name.
   */
  public static IntentBuilder intentBuilder(Context context) {
    return new IntentBuilder(context);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // All three views are assigned before initData, since the module callbacks use stateView,
    // tabStrip and viewPager.
    stateView = ((MultiStateView) hasViews.internalFindViewById(R.id.multiStateView));
    tabStrip = ((SlideTripTabLayout) hasViews.internalFindViewById(R.id.tabStrip));
    viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
    initData();
  }

  public static class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {

    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;

    public IntentBuilder(Context context) {
      super(context, WrongQuestionActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment != null) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }

}

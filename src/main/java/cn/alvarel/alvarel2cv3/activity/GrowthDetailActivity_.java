/*
 * AndroidAnnotations subclass that binds the @ViewById fields of GrowthDetailActivity and then
 * calls its @AfterViews method. onCreate makes its own notifier current, registers itself as the
 * listener, runs the parent onCreate, restores the previous notifier and then sets the layout.
 * Setting a content view notifies the listener, which looks up each view by id and then calls
 * initViews. IntentBuilder starts the activity from a support fragment, a platform fragment or a
 * context.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.SlideTripTabLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrowthDetailActivity_ extends GrowthDetailActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // init_ registers this activity with the notifier made current here. The previous notifier is
    // put back right after the parent onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after the parent onCreate, so the ids read there are ready when initViews
    // runs from onViewChanged.
    setContentView(R.layout.activity_growth_detail);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView overload triggers field binding and initViews again.
    this.viewNotifier.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    this.viewNotifier.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    this.viewNotifier.notifyViewChanged((HasViews) this);
  }

  public static GrowthDetailActivity_.IntentBuilder intentBuilder(Context context) {
    return (new GrowthDetailActivity_.IntentBuilder(context));
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Fields are assigned in one pass by id; findViewById returns null for an id that is not in
    // the layout.
    tabStrip = ((SlideTripTabLayout) hasViews.internalFindViewById(R.id.tabStrip));
    viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
    ivAlbum = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.ivAlbum));
    nameView = ((TextView) hasViews.internalFindViewById(R.id.tvName));
    schoolNameView = ((TextView) hasViews.internalFindViewById(R.id.tvSchoolName));
    classNameView = ((TextView) hasViews.internalFindViewById(R.id.tvClassName));
    drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawerLayout));
    rightMenuLayout = ((RelativeLayout) hasViews.internalFindViewById(android.support.v4.R.id.right));
    rightMenuList = ((RecyclerView) hasViews.internalFindViewById(R.id.rightListMenu));
    oneLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.llOneLayout));
    twoLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.llTwoLayout));
    oneLeaveNum = ((TextView) hasViews.internalFindViewById(R.id.tvOneLeaveNum));
    twoLeaveNum = ((TextView) hasViews.internalFindViewById(R.id.tvTwoLeaveNum));
    oneSemester = ((TextView) hasViews.internalFindViewById(R.id.tvOneSemester));
    twoSemester = ((TextView) hasViews.internalFindViewById(R.id.tvTwoSemester));
    leaveLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llLeaveLayout));
    // initViews runs only after every field is set, since it uses the drawer, pager and tab views.
    initViews();
  }

  public static class IntentBuilder
      extends ActivityIntentBuilder<GrowthDetailActivity_.IntentBuilder> {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, GrowthDetailActivity_.class);
    }

    /**
     * Tries the support fragment first, then the platform fragment, then an Activity context. A
     * plain Context cannot receive a result, so it only starts the activity. The support-fragment
     * path does not pass lastOptions.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (supportFragment != null) {
        supportFragment
          .startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if ((context instanceof Activity)) {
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

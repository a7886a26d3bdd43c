/*
 * Subclass that binds SuZhiBaoGaoActivity's annotated views and clicks. onCreate lets the parent
 * read its ids first, then sets the layout. Each setContentView override notifies this instance's
 * helper, whose onViewChanged looks up each view, routes the four clickable views to onViewClick
 * and finally calls initViews, which starts the network loads. IntentBuilder launches the
 * activity, optionally for a result.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SuZhiBaoGaoActivity_
  extends SuZhiBaoGaoActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // registerSelf lands on viewHelper only while it is the current notifier. The previous
    // notifier is restored right after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    registerSelf(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set after super.onCreate, so the student, term and school ids read there are
    // ready when initViews starts the grade request.
    setContentView(R.layout.activity_suzhi_baogao);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }
  
  private void registerSelf(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    // Each layout change re-runs onViewChanged, which binds the fields again and calls initViews,
    // issuing another grade option request.
    this.viewHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams layoutParams)
  {
    super.setContentView(view, layoutParams);
    this.viewHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.viewHelper.notifyViewChanged(this);
  }
  
  public static IntentBuilder intent(Context context)
  {
    return new IntentBuilder(context);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Fields are filled before any listener or initViews runs, so onViewClick and the request
    // callbacks can use them. A missing id leaves the field null.
    this.drawerLayout = ((DrawerLayout)hasViews.internalFindViewById(R.id.drawerLayout));
    this.left = ((TextView)hasViews.internalFindViewById(R.id.left_term));
    this.right = ((TextView)hasViews.internalFindViewById(R.id.right_term));
    this.xuzhi = ((TextView)hasViews.internalFindViewById(R.id.content));
    this.rv = ((RecyclerView)hasViews.internalFindViewById(R.id.suzhi_recycler));
    this.webView = ((WebView)hasViews.internalFindViewById(R.id.webView));
    View rightMenuView = hasViews.internalFindViewById(R.id.rightMenu);
    View rightMenuLeftView = hasViews.internalFindViewById(R.id.rightMenuLeft);
    // Each click target is null-checked, so a layout without one of them skips that listener. All
    // four delegate to onViewClick, which switches on the view id.
    if (rightMenuView != null) {
      rightMenuView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SuZhiBaoGaoActivity_.this.onViewClick(view);
        }
      });
    }
    if (this.left != null) {
      this.left.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SuZhiBaoGaoActivity_.this.onViewClick(view);
        }
      });
    }
    if (this.right != null) {
      this.right.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SuZhiBaoGaoActivity_.this.onViewClick(view);
        }
      });
    }
    if (rightMenuLeftView != null) {
      rightMenuLeftView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SuZhiBaoGaoActivity_.this.onViewClick(view);
        }
      });
    }
    // initViews runs last, once every field and listener is in place.
    initViews();
  }
  
  public static class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, SuZhiBaoGaoActivity_.class);
    }
    
    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      // Prefers a support fragment, then a platform fragment, then an Activity context. A
      // non-Activity context starts without a request code, so no result comes back to the caller.
      if (this.supportFragment != null) {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      } else if (this.fragment != null) {
        this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
      } else if ((this.context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
      } else {
        this.context.startActivity(this.intent, this.lastOptions);
      }
      return new PostActivityStarter(this.context);
    }
  }
}

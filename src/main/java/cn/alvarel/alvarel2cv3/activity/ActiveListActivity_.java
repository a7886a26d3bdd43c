/*
 * Binds the list screen's views. onCreate registers this object on its own notifier, runs the base
 * onCreate (which reads the extras and cached data), then sets the layout. Each setContentView
 * fires onViewChanged, which looks up five views and calls initViews. An intent builder created
 * from a platform Fragment chooses how to start this screen for a result.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.ProgressWebView;

import com.cjj.MaterialRefreshLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActiveListActivity_
    extends ActiveListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes viewHelper current while init_ and the base onCreate run, so init_ registers this
        // object on it; the previous notifier is restored afterward.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // The layout is set after the base onCreate, so activeType and the cached lists exist when
        // initViews runs.
        setContentView(R.layout.activity_moral_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    /**
     * The builder uses the fragment's host activity as its context and remembers the fragment for
     * starting.
     */
    public static ActiveListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ActiveListActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All five fields are assigned before initViews, which uses each of them.
        refreshLayout = ((MaterialRefreshLayout) hasViews.internalFindViewById(R.id.mActiveRefresh));
        drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawerLayout));
        rightLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.right));
        menuList = ((RecyclerView) hasViews.internalFindViewById(R.id.rightMoralMenu));
        webView = ((ProgressWebView) hasViews.internalFindViewById(R.id.webView));
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActiveListActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActiveListActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment first, then a platform fragment, then an Activity context
            // through ActivityCompat; a builder made from a Fragment takes the second branch.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so only a
                        // plain start is made and the request code is not passed.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returns a starter over the same context for follow-up calls after the launch.
            return new PostActivityStarter(context);
        }

    }

}

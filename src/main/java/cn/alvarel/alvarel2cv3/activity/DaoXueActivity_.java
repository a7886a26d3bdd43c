/*
 * Completes DaoXueActivity's start-up. It installs a private view-change notifier around the
 * parent onCreate, then sets the guide-study layout. Setting the layout fires onViewChanged, which
 * binds the state view, refresh layout and list before initViews runs. A nested builder starts
 * this screen from a context, with or without a result.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DaoXueActivity_
    extends DaoXueActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier lets the static registration in injectDependencies target this
        // instance. The previous notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the parent onCreate is what leads to onViewChanged and so to
        // initViews.
        setContentView(R.layout.activity_guidestudy);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies. Any later content change rebinds the views and runs initViews
        // again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * This screen can be started only from a Context, and the builder returned is
     * DaoXueListIntentBuilder_.
     */
    public static DaoXueActivity_.DaoXueListIntentBuilder_ intent(Context context) {
        return new DaoXueActivity_.DaoXueListIntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        stateView = ((MultiStateView) hasViews.internalFindViewById(R.id.multiStateView));
        refreshLayout = ((MaterialRefreshLayout) hasViews.internalFindViewById(R.id.mGuideStudyRefresh));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.mRecycle));
        // initViews must follow these assignments because setupRefresh uses refreshLayout
        // immediately.
        initViews();
    }

    @Override
    public<T extends View >T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static class DaoXueListIntentBuilder_
        extends ActivityIntentBuilder<DaoXueActivity_.DaoXueListIntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public DaoXueListIntentBuilder_(Context context) {
            super(context, DaoXueActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the launcher in this order: support fragment, platform fragment, an Activity
            // context through ActivityCompat, and otherwise plain startActivity. In that last case
            // the request code is dropped and no result returns.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, ((Bundle) lastOptions));
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, ((Bundle) lastOptions));
                    } else {
                        context.startActivity(intent, ((Bundle) lastOptions));
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}

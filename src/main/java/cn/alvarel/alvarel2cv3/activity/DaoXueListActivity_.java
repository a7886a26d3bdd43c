/*
 * Subclass of DaoXueListActivity that inflates activity_guidestudy, binds stateView and
 * recyclerView by id and then calls initData, so loading starts only after both views exist. In
 * onCreate it makes its own notifier the active one, registers itself as listener on it, runs
 * super.onCreate, restores the earlier notifier and sets the layout. Each setContentView overload
 * fires the notifier, which calls onViewChanged. The nested IntentBuilder_ starts this activity,
 * for a result when the context is an Activity.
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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DaoXueListActivity_
    extends DaoXueListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the listener registered in onCreate and fires it after each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The earlier notifier is kept and restored after super.onCreate, so only this window's
        // registration goes to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored; this call fires onViewChanged and so initData, which
        // starts the network request.
        setContentView(R.layout.activity_guidestudy);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a missing id yields null.
        return ((T) findViewById(id));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after inflation so the lookups in onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // stateView must be set before initData, because loadLessons changes its state at once.
        stateView = ((MultiStateView) hasViews.internalFindViewById(R.id.multiStateView));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.mRecycle));
        // Called once per setContentView call, and each call sends a new lesson request.
        initData();
    }

    /**
     * Static entry point that wraps context in a builder for this screen.
     */
    public static DaoXueListActivity_.IntentBuilder_ intent(Context context) {
        return new DaoXueListActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DaoXueListActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, DaoXueListActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity context can get a result back; otherwise the screen starts plainly
            // and requestCode is not used.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}

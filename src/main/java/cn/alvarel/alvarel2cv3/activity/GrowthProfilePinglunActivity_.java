/*
 * Subclass of GrowthProfilePinglunActivity that binds its view and builds its launch intent
 * through AndroidAnnotations. onCreate makes its own OnViewChangedNotifier the current one and
 * registers this activity with it, then lets the parent's onCreate run. It then sets the
 * activity_growth_pinglun layout. Each setContentView overload notifies that helper, which calls
 * onViewChanged to look up the RecyclerView and then run initViews. The nested builder can start
 * this activity from a support fragment, a framework fragment, an activity or a plain context.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrowthProfilePinglunActivity_ extends GrowthProfilePinglunActivity implements HasViews, OnViewChangedListener {
    /**
     * Holds the listeners registered during onCreate; it is the current notifier only for that
     * window, and it is notified after every content view change.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes injectionHelper the target of static listener registration and keeps the previous
        // notifier so it can be put back once the parent's onCreate has run.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        this.injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
        // The layout is set only after the previous notifier is restored; the override below then
        // fires onViewChanged, so recyclerView is assigned before initViews uses it.
        this.setContentView(R.layout.activity_growth_pinglun);
    }

    @Override
    public <T extends View> T internalFindViewById(int tId) {
        return this.findViewById(tId);
    }

    private void injectExtras_(final Bundle savedInstanceState) {
        // Registers this activity with the current notifier, which at this point is
        // injectionHelper; no extras are read from the bundle.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The overloads pass through to the framework and then notify listeners, so the views are
        // looked up again however the content is set.
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injectionHelper.notifyViewChanged(this);
    }

    public static GrowthProfilePinglunIntentBuilder intentBuilder(Context context) {
        return new GrowthProfilePinglunIntentBuilder(context);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // The cast expects R.id.recyclePinglun to be a RecyclerView in the current layout;
        // initViews runs only after the field is assigned.
        this.recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclePinglun));
        this.initViews();
    }

    public static class GrowthProfilePinglunIntentBuilder extends ActivityIntentBuilder<GrowthProfilePinglunIntentBuilder> {
        private android.support.v4.app.Fragment fragmentSupport;
        private Fragment fragment;

        public GrowthProfilePinglunIntentBuilder(Context context) {
            super(context, GrowthProfilePinglunActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(final int requestCode) {
            if (this.fragmentSupport != null) {
                this.fragmentSupport.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }
            return new PostActivityStarter(this.context);
        }
    }

}

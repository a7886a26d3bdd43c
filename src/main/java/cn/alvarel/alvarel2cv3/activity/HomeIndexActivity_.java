/*
 * Subclass of HomeIndexActivity that binds the bottom navigator view and supplies an intent
 * builder, using AndroidAnnotations view-change notification. During onCreate its own
 * OnViewChangedNotifier is the current one, so this activity is registered there and is notified
 * by the three setContentView overrides. After the parent's onCreate the index_main_layout is set,
 * which triggers onViewChanged; that assigns bottomNavigatorView and then calls initViews.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.BottomNavigatorView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeIndexActivity_ extends HomeIndexActivity implements HasViews, OnViewChangedListener {
    /**
     * Receives this activity's registration during onCreate and is notified after each content
     * view change.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps injectionHelper in as the notifier that static registration uses, keeping the
        // previous one to restore after the parent's onCreate.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        this.injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
        // Set only after the parent's onCreate, because the initViews call that follows reads
        // fragmentSwitcher, which that onCreate creates.
        this.setContentView(R.layout.index_main_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int tId) {
        return this.findViewById(tId);
    }

    private void injectExtras_(final Bundle savedInstanceState) {
        // Registers this activity with injectionHelper, the current notifier at this point; no
        // extras are read.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload calls the framework first and then notifies, so the view lookup always
        // runs against the content just set.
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

    public static HomeIndexIntentBuilder intentBuilder(Context context) {
        return new HomeIndexIntentBuilder(context);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Assigns the navigator before initViews, so its listener, letter visibility and selected
        // item can be set there.
        this.bottomNavigatorView = (BottomNavigatorView) hasViews.internalFindViewById(R.id.bottomNavigatorView);
        this.initViews();
    }

    public static class HomeIndexIntentBuilder
            extends ActivityIntentBuilder<HomeIndexIntentBuilder> {
        private android.support.v4.app.Fragment fragmentSupport;
        private Fragment fragment;

        public HomeIndexIntentBuilder(Context context) {
            super(context, HomeIndexActivity_.class);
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

/*
 * Loads extras and binds the RecyclerView for ShowZhuGuanTiActivity, and provides an intent
 * builder. During onCreate it registers itself and runs loadExtras, so files is filled before the
 * parent's onCreate runs. It then sets the layout, which fires onViewChanged; that assigns
 * recyclerView and calls setupViews. setIntent runs loadExtras again whenever the activity's
 * intent is replaced.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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

public final class ShowZhuGuanTiActivity_ extends ShowZhuGuanTiActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier annotationHelper = (new OnViewChangedNotifier());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier for the parent's onCreate and restores the previous
        // one afterward, so only this helper receives the registration.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Setting the layout after the swap fires notifyViewChanged through the override below,
        // which binds recyclerView and builds the grid.
        setContentView(R.layout.activity_show_zhuguanti);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) this.findViewById(id);
    }

    private void registerHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Runs before super.onCreate and before the layout is set, so the adapter is built over
        // the full list.
        this.loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change rebinds recyclerView and calls setupViews again, which installs a
        // new layout manager and adapter.
        this.annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.annotationHelper.notifyViewChanged((HasViews) this);
    }

    public static ShowZhuGuanTiActivity_.IntentBuilder intentBuilder(Context context) {
        return new ShowZhuGuanTiActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.recyclerView = ((RecyclerView) (hasViews.internalFindViewById(R.id.zg_recyclerview)));

        // recyclerView is assigned first because setupViews uses it without a null check.
        this.setupViews();
    }

    private void loadExtras() {
        // The returned Bundle is discarded; loadFiles reads the "files" extra from the intent
        // itself.
        this.getIntent().getExtras();

        this.loadFiles();
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // loadFiles appends, so a new intent adds its files after the current ones rather than
        // replacing them.
        this.loadExtras();
    }

    /**
     * Has only a Context constructor, so fragment and supportFragment stay null here and
     * startForResult picks the Activity path or a plain start.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ShowZhuGuanTiActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if(supportFragment != null) {
                supportFragment.startActivityForResult(this.intent, requestCode);
            } else if(fragment != null) {
                fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if(context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), this.intent, requestCode, this.lastOptions);
            } else {
                // A context that is not an Activity cannot get a result back, so the request code
                // is dropped.
                context.startActivity(this.intent, this.lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}

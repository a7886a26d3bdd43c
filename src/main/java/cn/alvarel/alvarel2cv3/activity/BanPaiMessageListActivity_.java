/*
 * Subclass of BanPaiMessageListActivity that binds the state view, refresh layout and swipe list
 * of activity_banpai_message_list, then calls initView, which sets up paging and starts the first
 * refresh. Binding runs through a per-instance notifier that onCreate registers on and that each
 * setContentView overload fires. Its builder is created from a platform Fragment rather than a
 * Context, so a launch for result is routed through that fragment.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.SwipeRecyclerView;

import com.cjj.MaterialRefreshLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BanPaiMessageListActivity_
        extends BanPaiMessageListActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current so that initAnnotations registers on it; the
        // returned notifier is restored after super.onCreate.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(this.viewInjector);

        this.initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        // This call fires the notifier, so onViewChanged, and with it the refresh setup, runs only
        // after the layout exists.
        setContentView(R.layout.activity_banpai_message_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Generic cast with no type check; the field being assigned fixes the type.
        return (T) findViewById(id);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so a repeated call rebinds the fields and runs
        // initView again.
        this.viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewInjector.notifyViewChanged(this);
    }

    /**
     * The only factory here takes a Fragment; the fragment supplies both the context and the
     * target for results.
     */
    public static BanPaiMessageListActivityBuilder intentBuilder(Fragment fragment) {
        return new BanPaiMessageListActivityBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        stateView = (MultiStateView) hasViews.internalFindViewById(R.id.banpai_m_state);
        refreshLayout = (MaterialRefreshLayout) hasViews.internalFindViewById(R.id.banpai_refresh);
        recyclerView = (SwipeRecyclerView) hasViews.internalFindViewById(R.id.banpai_rv);
        // initView needs all three fields, since it sets up the state views and the refresh
        // listener on them.
        initView();
    }

    public static class BanPaiMessageListActivityBuilder
            extends ActivityIntentBuilder<BanPaiMessageListActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public BanPaiMessageListActivityBuilder(Fragment fragment) {
            // The intent's context is taken from the fragment's activity, and the fragment is kept
            // so startForResult can launch through it.
            super(fragment.getActivity(), BanPaiMessageListActivity_.class);
            this.fragment = fragment;
        }

        /**
         * Because the constructor stores the fragment, the fragment branch is the one reached when
         * supportFragment is null, and the result is delivered to that fragment.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}

/*
 * Subclass that wires view binding into LauncherActivity. onCreate installs its own notifier while
 * the parent's onCreate runs, so the parent's setContentView triggers onViewChanged, which binds
 * splashView and calls checkStartup. IntentBuilder starts this activity from a context or a
 * fragment.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LauncherActivity_
    extends LauncherActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap puts this instance's notifier in place for registration; it is swapped back
        // afterwards so other classes are not affected.
        OnViewChangedNotifier previousBindingHelper = OnViewChangedNotifier.replaceNotifier(bindingHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousBindingHelper);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Registers on the notifier installed in onCreate, which is bindingHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the layout is attached, so the lookup of R.id.splash
        // can find the view.
        bindingHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindingHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindingHelper.notifyViewChanged(((HasViews) this));
    }

    public static LauncherActivity_.IntentBuilder createIntentBuilder(Context context) {
        return new LauncherActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(final HasViews provider) {
        // Binding comes before checkStartup, which needs splashView; a second setContentView call
        // would run checkStartup again.
        splashView = ((RelativeLayout) provider.internalFindViewById(R.id.splash));
        checkStartup();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, LauncherActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Priority: support fragment, then framework fragment, then an Activity context; any
            // other context uses startActivity, so no result is delivered.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}

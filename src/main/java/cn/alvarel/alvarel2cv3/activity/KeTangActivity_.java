/*
 * Final subclass of KeTangActivity that binds its view fields, runs initData once the layout is in
 * place, and offers a static intent builder for starting it. onCreate makes this instance's
 * notifier the current one while registering itself and running the superclass onCreate, restores
 * the previous notifier, then sets the layout. Each setContentView overload tells the notifier,
 * which calls onViewChanged; that looks up the three views and calls initData. So initData runs
 * after every setContentView call, and the intent extras must be present before onCreate reaches
 * the layout step.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.SlideTripTabLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KeTangActivity_
    extends KeTangActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this activity alone; listeners registered while it is the current notifier are
     * the ones told when the content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap means the listener registered in registerViewHelper, and any registered during
        // super.onCreate, land on this instance's notifier; restoring the old one afterwards
        // leaves the shared current notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged and therefore initData, which builds the tabs from the
        // intent.
        setContentView(R.layout.activity_ketang);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's view type; a wrong type fails with ClassCastException
        // where the result is assigned.
        return ((T)(findViewById(id)));
    }

    private void registerViewHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        // Each id must exist in activity_ketang; a missing one leaves the field null and initData
        // then fails on the pager or strip.
        multiStateView = ((MultiStateView) hasViews.internalFindViewById(R.id.multiStateView));
        tabStrip = ((SlideTripTabLayout) hasViews.internalFindViewById(R.id.tabStrip));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        // Runs after every setContentView overload, so setting the content again would append a
        // second set of tabs to the existing lists.
        initData();
    }

    public static KeTangActivity_.IntentBuilder_ intent(Context context) {
        return new KeTangActivity_.IntentBuilder_(context);
    }

    /**
     * supportFragment and fragment are private and assigned nowhere in this code, so
     * startForResult always reaches the context branch.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<KeTangActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, KeTangActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch paths are tried in order: support fragment, platform fragment, activity, and
            // finally a plain start.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returns a starter bound to the same context the builder was created with.
            return new PostActivityStarter(context);
        }

    }

}

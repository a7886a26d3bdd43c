/*
 * Final subclass of KeTangLianxiActivity that binds its three view fields, runs initData once the
 * layout is set, and offers a static intent builder for starting it. onCreate makes this
 * instance's notifier current while registering itself and running the superclass onCreate, puts
 * the previous notifier back, then sets the activity_ketang layout. Every setContentView overload
 * notifies, and onViewChanged finds the pager, tab strip and state view before calling initData,
 * which builds the exercise tabs. The course list and function name extras must therefore be in
 * the intent before onCreate reaches the layout step.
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

public final class KeTangLianxiActivity_
    extends KeTangLianxiActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; listeners registered while it is the current one receive this
     * activity's content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Holding this notifier current during registration and super.onCreate ties onViewChanged
        // to this instance; restoring afterwards leaves the shared notifier unchanged for other
        // objects.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged and so initData; the tabs are built inside this call.
        setContentView(R.layout.activity_ketang);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the view's actual type must match what the caller assigns it to.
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
        // All three ids come from activity_ketang; a missing pager or strip leaves a null field
        // that initData then uses.
        multiStateView = ((MultiStateView) hasViews.internalFindViewById(R.id.multiStateView));
        tabStrip = ((SlideTripTabLayout) hasViews.internalFindViewById(R.id.tabStrip));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        // Called after every setContentView overload, so another content change would add a second
        // set of tabs to the existing lists.
        initData();
    }

    public static KeTangLianxiActivity_.IntentBuilder_ intent(Context context) {
        return new KeTangLianxiActivity_.IntentBuilder_(context);
    }

    /**
     * supportFragment and fragment are private and assigned nowhere in this code, so
     * startForResult always ends up in the context branch.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<KeTangLianxiActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, KeTangLianxiActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment first, then a platform fragment, then an activity context,
            // and finally a plain start.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot get a result back, so the request code is
                        // lost on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returns a starter tied to the same context the builder was given.
            return new PostActivityStarter(context);
        }

    }

}

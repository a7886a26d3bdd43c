/*
 * Extends PersonInfoActivity to bind its views and then run its setup once a layout is set.
 * onCreate makes this instance's notifier the current one while the superclass runs, and
 * injectExtras registers this activity as a listener on it. After that it sets the
 * activity_person_info layout. Every setContentView overload fires the notifier, which calls
 * onViewChanged to look up the four view fields by id and then call initViews. The nested builder
 * starts this activity from a platform fragment.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonInfoActivity_
    extends PersonInfoActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier must be current before injectExtras, because registration goes to whichever
        // notifier is current; the previous one is put back after super.onCreate, so the swap
        // lasts only for this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the swap ends, so only this activity's own notifier hears of the change,
        // which leads to onViewChanged and initViews.
        setContentView(R.layout.activity_person_info);
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return findViewById(viewId);
    }

    private void injectExtras(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewNotifier.notifyViewChanged(this);
    }

    /**
     * The only entry point here takes a platform android.app.Fragment, and the builder takes its
     * context from fragment.getActivity().
     */
    public static PersonInfoActivity_.IntentBuilder intent(android.app.Fragment fragment) {
        return new PersonInfoActivity_.IntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All four fields are filled before initViews, so that method sees the bound views.
        userNameView = hasViews.internalFindViewById(R.id._userName);
        kidView = hasViews.internalFindViewById(R.id._kid);
        phoneView = hasViews.internalFindViewById(R.id._phoneNum);
        emailView = hasViews.internalFindViewById(R.id._maillBox);
        initViews();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<PersonInfoActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), PersonInfoActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

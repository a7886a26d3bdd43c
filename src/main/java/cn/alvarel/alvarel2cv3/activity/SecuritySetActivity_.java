/*
 * Binds the views and click handlers of SecuritySetActivity and provides an intent builder that
 * launches it. onCreate swaps in this instance's OnViewChangedNotifier while the parent's onCreate
 * runs, registers itself as the listener, restores the previous notifier and then sets the layout.
 * Each setContentView override calls notifyViewChanged, which runs onViewChanged: it looks up the
 * views, attaches the click listeners and calls loadAccountInfo last. No bound field is set until
 * a layout has been applied.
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
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SecuritySetActivity_ extends SecuritySetActivity implements HasViews, OnViewChangedListener {
    /**
     * Owned by this instance; it holds the listener registered during onCreate and is told about
     * every layout change.
     */
    private final OnViewChangedNotifier annotationHelper = (new OnViewChangedNotifier());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was active before. It is put back after
        // super.onCreate, so only this activity's own helper receives this registration.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Applied after the previous notifier is restored; the override below then fires
        // notifyViewChanged, which binds the fields.
        setContentView(R.layout.activity_security);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the caller's declared type does not match the view, a
        // ClassCastException occurs where the result is used.
        return (T) this.findViewById(id);
    }

    /**
     * savedInstanceState is not read; registration only works because this instance's notifier is
     * the current one at this point.
     */
    private void registerHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change reassigns all five fields, attaches new listeners and reloads the
        // account info.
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

    public static SecuritySetActivity_.IntentBuilder intentBuilder(Context context) {
        return new SecuritySetActivity_.IntentBuilder(context);
    }

    /**
     * Despite its parameter name, this overload takes an android.app.Fragment; the builder keeps
     * it so that startForResult launches through that fragment.
     */
    public static SecuritySetActivity_.IntentBuilder intentBuilder(Fragment supportFragment) {
        return new SecuritySetActivity_.IntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id that is missing from the layout; the listener blocks
        // below check for null before they attach.
        this.changePassLayout = ((RelativeLayout) (hasViews.internalFindViewById(R.id.security_changepass)));
        this.changePhoneLayout = ((RelativeLayout) (hasViews.internalFindViewById(R.id.security_changephone)));
        this.changeEmailLayout = ((RelativeLayout) (hasViews.internalFindViewById(R.id.security_changeemail)));
        this.phoneText = ((TextView) (hasViews.internalFindViewById(R.id.tvPhone)));
        this.emailText = ((TextView) (hasViews.internalFindViewById(R.id.tvEmail)));
        // All three rows share one handler, which tells them apart by view id.
        if(this.changePassLayout != null) {
            this.changePassLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SecuritySetActivity_.this.onSecurityItemClick(view);
                }
            });
        }
        if(this.changePhoneLayout != null) {
            this.changePhoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SecuritySetActivity_.this.onSecurityItemClick(view);
                }
            });
        }
        if(this.changeEmailLayout != null) {
            this.changeEmailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SecuritySetActivity_.this.onSecurityItemClick(view);
                }
            });
        }

        // Called last, so phoneText and emailText are already assigned when it writes to them.
        this.loadAccountInfo();
    }

    /**
     * Builds the launch intent for SecuritySetActivity_ and starts it from a Context or from a
     * platform fragment.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<SecuritySetActivity_.IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SecuritySetActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The intent's context is the fragment's host activity; the fragment itself is kept so
            // the result goes back to it.
            super(fragment.getActivity(), SecuritySetActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment first, then a platform fragment, then an Activity context,
            // so the result reaches whichever component started the request.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), this.intent, requestCode, this.lastOptions);
            } else {
                // A context that is not an Activity cannot receive a result, so the request code
                // is dropped and the activity is just started.
                context.startActivity(this.intent, this.lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}

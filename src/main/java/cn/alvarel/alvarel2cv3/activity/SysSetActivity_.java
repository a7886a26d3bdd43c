/*
 * Subclass of SysSetActivity that binds the six view fields and sends clicks on the score,
 * opinion, clear and exit views to onClick4. It then calls initViews. During onCreate, a private
 * notifier is made current while the superclass onCreate runs and this activity registers as its
 * listener. Setting the layout afterwards fires the binding. Two intent factories, one taking a
 * Context and one taking a platform Fragment, build launches that target this subclass. The
 * Fragment factory also lets startForResult deliver the result back to that fragment.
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

public final class SysSetActivity_
    extends SysSetActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This activity's own notifier. setContentView fires it so that onViewChanged runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made current before injectExtras_ so the listener registration goes to this activity's
        // notifier. The old notifier is restored right after the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last. The resulting notification binds the fields and calls initViews,
        // which needs versionText and appNameText.
        setContentView(R.layout.activity_sys_set);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked generic cast. A mismatched view type throws ClassCastException where the
        // result is assigned.
        return ((T) findViewById(((int) id)));
    }

    private void injectExtras_(Bundle savedInstanceState) {
        // Only registers this activity as the listener. SysSetActivity takes no intent extras.
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so the views are bound whichever variant sets the layout.
        // Setting a new layout rebinds the fields and reruns initViews.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    public static SysSetActivityIntentBuilder intent(Context context) {
        return new SysSetActivityIntentBuilder(context);
    }

    /**
     * Starting from a Fragment lets startForResult route the result to that fragment rather than
     * to its activity.
     */
    public static SysSetActivityIntentBuilder intent(Fragment fragment) {
        return new SysSetActivityIntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        scoreItem = ((RelativeLayout) hasViews.internalFindViewById(R.id._score));
        opinionItem = ((RelativeLayout) hasViews.internalFindViewById(R.id._opinion));
        clearItem = ((TextView) hasViews.internalFindViewById(R.id._clear));
        exitButton = ((TextView) hasViews.internalFindViewById(R.id._exit));
        versionText = ((TextView) hasViews.internalFindViewById(R.id._setting_banben));
        appNameText = ((TextView) hasViews.internalFindViewById(R.id.setting_name));
        // Each listener is attached only when its view exists in the layout. All four forward to
        // onClick4, which tells them apart by view id.
        if (scoreItem!= null) {
            scoreItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SysSetActivity_.this.onClick4(view);
                }

            }
            );
        }
        if (opinionItem!= null) {
            opinionItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SysSetActivity_.this.onClick4(view);
                }

            }
            );
        }
        if (clearItem!= null) {
            clearItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SysSetActivity_.this.onClick4(view);
                }

            }
            );
        }
        if (exitButton!= null) {
            exitButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SysSetActivity_.this.onClick4(view);
                }

            }
            );
        }
        // Called only after all six fields are assigned, because initViews writes version and
        // app-name text into two of them.
        initViews();
    }

    public static class SysSetActivityIntentBuilder
        extends ActivityIntentBuilder<SysSetActivityIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public SysSetActivityIntentBuilder(Context context) {
            super(context, SysSetActivity_.class);
        }

        /**
         * Uses fragment.getActivity() as the context, so the fragment has to be attached when this
         * runs. Otherwise the context passed on is null.
         */
        public SysSetActivityIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), SysSetActivity_.class);
            // Kept so that startForResult prefers this fragment over the context.
            this.fragment = fragment;
        }

        /**
         * Picks the starter in this order: support fragment, then platform fragment, then an
         * Activity via ActivityCompat. Any other context falls back to a plain startActivity,
         * which drops the request code, so no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the context so the caller can chain follow-up actions after the launch.
            return new PostActivityStarter(context);
        }

    }

}

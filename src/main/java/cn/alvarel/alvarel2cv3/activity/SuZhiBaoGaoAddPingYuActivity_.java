/*
 * Subclass of SuZhiBaoGaoAddPingYuActivity that puts its annotations into effect. It binds the
 * four view fields, wires both tab views to onTabClick, and calls initViews once a layout is set.
 * onCreate makes this instance's notifier current while the superclass onCreate runs, then
 * restores the previous notifier and sets the layout. Setting the layout fires onViewChanged
 * through that notifier. The nested builder makes intents that target this subclass and starts it
 * for a result.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SuZhiBaoGaoAddPingYuActivity_
    extends SuZhiBaoGaoAddPingYuActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. injectExtras_ registers this activity as its listener, and each
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before injectExtras_, because registerOnViewChangedListener adds the
        // listener to whichever notifier is current. Restoring the previous notifier afterwards
        // keeps it from receiving this activity's registrations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the superclass onCreate, so view binding and initViews happen once the base
        // setup is complete.
        setContentView(R.layout.activity_szbg_add_pingyu);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The generic cast is unchecked. A view of the wrong type fails with ClassCastException
        // where the caller casts it.
        return ((T) findViewById(((int) id)));
    }

    private void injectExtras_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so the fields are bound however the layout is set. Setting the
        // layout again rebinds the fields and reruns initViews, which adds another watcher and
        // reloads.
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

    /**
     * Builder entry point that starts from a Context, usually the calling Activity.
     */
    public static SuZhiBaoGaoAddPingYuActivityIntentBuilder intent(Context context) {
        return new SuZhiBaoGaoAddPingYuActivityIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        editText = ((EditText) hasViews.internalFindViewById(R.id.editText));
        wordCountView = ((TextView) hasViews.internalFindViewById(R.id.textView));
        parentOpinionView = ((TextView) hasViews.internalFindViewById(R.id.jiazhangPingYu));
        studentOpinionView = ((TextView) hasViews.internalFindViewById(R.id.xueshengPingYu));
        // Each listener is attached only if the layout has that id, so a missing view is skipped
        // rather than throwing.
        if (parentOpinionView!= null) {
            parentOpinionView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SuZhiBaoGaoAddPingYuActivity_.this.onTabClick(view);
                }

            }
            );
        }
        if (studentOpinionView!= null) {
            studentOpinionView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SuZhiBaoGaoAddPingYuActivity_.this.onTabClick(view);
                }

            }
            );
        }
        // Called last, after every field is assigned, because initViews uses editText and the tab
        // views indirectly.
        initViews();
    }

    public static class SuZhiBaoGaoAddPingYuActivityIntentBuilder
        extends ActivityIntentBuilder<SuZhiBaoGaoAddPingYuActivityIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public SuZhiBaoGaoAddPingYuActivityIntentBuilder(Context context) {
            super(context, SuZhiBaoGaoAddPingYuActivity_.class);
        }

        /**
         * Tries a support fragment first, then a platform fragment, then an Activity context, so
         * the result is delivered to whichever one started the screen. A non-Activity context
         * falls back to startActivity, where the request code is dropped and no result comes back.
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
            // Wraps the context so the caller can chain follow-up calls after the launch.
            return new PostActivityStarter(context);
        }

    }

}

/*
 * Subclass of SuZhiBaoGaoPLActivity that binds rightMenuView, msgInput and numStateView, routes
 * right-menu clicks to onClick3, and then runs initViews. Its onCreate registers this activity
 * with a private notifier while the superclass onCreate reads the intent extras. It then puts the
 * earlier notifier back and sets the layout, which triggers the binding. A nested builder targets
 * this subclass when launching the screen.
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
import cn.alvarel.alvarel2cv3.widget.IconTextView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SuZhiBaoGaoPLActivity_
    extends SuZhiBaoGaoPLActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity. It holds this activity as the listener that setContentView
     * fires.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must happen before injectExtras_ so the registration lands on this activity's own
        // notifier and not on a shared one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so registrations made elsewhere are not
        // redirected here.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged. That is why the view fields are still null
        // during the superclass onCreate.
        setContentView(R.layout.activity_szbg_pinglun);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast means a type mismatch surfaces only at the caller's cast.
        return ((T) findViewById(((int) id)));
    }

    private void injectExtras_(Bundle savedInstanceState) {
        // Named for extras, but it only registers the listener. The superclass reads the extras
        // itself in its onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload fires the notifier, so the fields are rebound and
        // initViews reruns whenever the layout is replaced.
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
     * Returns a builder whose intent targets this subclass, for the given context.
     */
    public static SuZhiBaoGaoPLActivityIntentBuilder intent(Context context) {
        return new SuZhiBaoGaoPLActivityIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rightMenuView = ((IconTextView) hasViews.internalFindViewById(R.id.rightMenu));
        msgInput = ((EditText) hasViews.internalFindViewById(R.id.msg));
        numStateView = ((TextView) hasViews.internalFindViewById(R.id.num_state));
        // The click listener is added only if the layout contains rightMenu.
        if (rightMenuView!= null) {
            rightMenuView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SuZhiBaoGaoPLActivity_.this.onClick3(view);
                }

            }
            );
        }
        // Runs after the fields are set, because initViews writes to rightMenuView and attaches a
        // watcher to msgInput.
        initViews();
    }

    public static class SuZhiBaoGaoPLActivityIntentBuilder
        extends ActivityIntentBuilder<SuZhiBaoGaoPLActivityIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public SuZhiBaoGaoPLActivityIntentBuilder(Context context) {
            super(context, SuZhiBaoGaoPLActivity_.class);
        }

        /**
         * Launch order: support fragment, then platform fragment, then an Activity through
         * ActivityCompat. With any other context it falls back to startActivity, so no result is
         * returned.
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
            // Returned so the caller can chain follow-up actions on the same context.
            return new PostActivityStarter(context);
        }

    }

}

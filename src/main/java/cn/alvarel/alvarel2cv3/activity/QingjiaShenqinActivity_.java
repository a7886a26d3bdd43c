/*
 * Concrete activity that binds the fields and clicks declared on QingjiaShenqinActivity and builds
 * intents to start it. onCreate registers this object with its own OnViewChangedNotifier, and
 * setContentView then fires notifyViewChanged. That runs onViewChanged, which looks up each view,
 * wires the two time rows to onDateClick and finally calls initViews. Because the binding happens
 * inside setContentView, every @ViewById field is set before initViews reads it. IntentBuilder
 * chooses how to start the screen for a result.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QingjiaShenqinActivity_
    extends QingjiaShenqinActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around initState and super.onCreate, so the listener
        // registration lands on this instance's notifier; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the overridden setContentView, and that override is what
        // binds the views.
        setContentView(cn.alvarel.alvarel2cv3.liangxi.R.layout.activity_qingjia_shenqing);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    private void initState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so any way of setting the content rebinds the
        // fields and runs initViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static QingjiaShenqinActivity_.IntentBuilder intent(Context context) {
        return new QingjiaShenqinActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        beginTimeLayout = ((RelativeLayout) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.begin_time_lt));
        endTimeLayout = ((RelativeLayout) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.end_time_lt));
        beginTimeText = ((TextView) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.begin_time_tv));
        endTimeText = ((TextView) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.end_time_tv));
        leaveEdit = ((EditText) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.leave_edit));
        countText = ((TextView) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.count_tv));
        phoneEdit = ((EditText) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.phone_number_edittext));
        // A row missing from the layout stays null and gets no click listener.
        if (beginTimeLayout!= null) {
            beginTimeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QingjiaShenqinActivity_ .this.onDateClick(view);
                }

            }
            );
        }
        if (endTimeLayout!= null) {
            endTimeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QingjiaShenqinActivity_ .this.onDateClick(view);
                }

            }
            );
        }
        // Called last so that all views are already bound; the superclass then sets the submit
        // button's listener itself.
        initViews();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<QingjiaShenqinActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, QingjiaShenqinActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is tried first, then a platform fragment, then an Activity
            // context; the support path does not pass lastOptions, and a non-Activity context
            // starts the screen without a result.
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

/*
 * Concrete activity behind PublishGrowthActivity: it inflates the layout, looks up the annotated
 * views and wires both icon clicks, then calls initAfterViews. During onCreate it briefly installs
 * its own view-change notifier so that registering itself as a listener lands on that notifier,
 * then restores the previous one. Each setContentView overload fires the notifier, which calls
 * onViewChanged, so views are bound whenever content is set. IntentBuilder starts the activity,
 * optionally for a result through a fragment.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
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

public final class PublishGrowthActivity_ extends cn.alvarel.alvarel2cv3.activity.PublishGrowthActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only for the duration of initAnnotations and super.onCreate, so
        // this instance's registration does not leak into another notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored; the override below still fires this
        // instance's notifier, which binds the views.
        setContentView(R.layout.activity_publish_growth);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    /**
     * Every setContentView variant notifies after inflating, so onViewChanged sees the new
     * hierarchy.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static IntentBuilder newIntent(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Binds the fields and attaches click listeners only to views that exist, then calls
     * initAfterViews last so it can rely on bound views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        contentInput = ((EditText) hasViews.internalFindViewById(R.id.etInput));
        tipsView = ((TextView) hasViews.internalFindViewById(R.id.tvTips));
        imageList = ((RecyclerView) hasViews.internalFindViewById(R.id.rlvImg));
        labelView = ((TextView) hasViews.internalFindViewById(R.id.tvBiaoqian));
        labelIcon = ((IconTextView) hasViews.internalFindViewById(android.support.v4.R.id.icon));
        View view_iconImg = hasViews.internalFindViewById(R.id.iconImg);
        View view_iconBiaoqian = hasViews.internalFindViewById(R.id.iconBiaoqian);
        if (view_iconImg!= null) {
            view_iconImg.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    PublishGrowthActivity_.this.onIconClick(view);
                }
            })
            ;
        }
        if (view_iconBiaoqian!= null) {
            view_iconBiaoqian.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    PublishGrowthActivity_.this.onIconClick(view);
                }
            })
            ;
        }
        initAfterViews();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<PublishGrowthActivity_ .IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, PublishGrowthActivity_ .class);
        }

        /**
         * Prefers the support fragment, then the framework fragment, then an Activity context; any
         * other context cannot receive a result, so the intent is started without a request code.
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

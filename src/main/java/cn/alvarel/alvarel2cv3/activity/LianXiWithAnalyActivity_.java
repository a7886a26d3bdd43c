/*
 * Concrete subclass of LianXiWithAnalyActivity that shows the activity_lian_xi_commit layout,
 * binds its detail list and commit button, and routes commit clicks to onViewClick. onCreate swaps
 * in a per-instance OnViewChangedNotifier, registers the activity through init_, runs the parent
 * onCreate, restores the old notifier and then sets the layout. Each setContentView overload
 * notifies, which makes onViewChanged look up the views and finish with initView. The nested
 * builder starts the activity from a support fragment, a framework fragment or a context, taking
 * the first one that is set in that order.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LianXiWithAnalyActivity_
    extends LianXiWithAnalyActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is static state; swapping it in before init_ is what makes the
        // registration land on this activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_lian_xi_commit);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static LianXiWithAnalyActivity_.IntentBuilder_ intent(Context context) {
        return new LianXiWithAnalyActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        exerciseDetailList = ((RecyclerView) hasViews.internalFindViewById(R.id.rlvExDetail));
        commitButton = ((TextView) hasViews.internalFindViewById(R.id.btnEXCommit));
        // The click listener is attached only when the layout contains btnEXCommit, so a layout
        // without it leaves commitButton null instead of throwing.
        if (commitButton!= null) {
            commitButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LianXiWithAnalyActivity_.this.onViewClick(view);
                }

            }
            );
        }
        // Runs last so that initView sees both bound views and the click listener already in
        // place.
        initView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LianXiWithAnalyActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LianXiWithAnalyActivity_.class);
        }

        /**
         * Order of checks: support fragment, then framework fragment, then an Activity context
         * that can return a result, else a plain start that drops requestCode. The
         * support-fragment branch passes no options bundle.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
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

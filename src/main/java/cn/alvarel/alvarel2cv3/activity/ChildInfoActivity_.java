/*
 * Completes ChildInfoActivity's start-up by inflating its layout, binding the annotated view and
 * click handler, and then running initViews. Order matters here. A private notifier is active
 * while the parent onCreate runs, and setting the content view then fires onViewChanged, so fields
 * are assigned before initViews uses them. A nested builder starts this screen from a context or a
 * platform fragment, with or without a result.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChildInfoActivity_
    extends ChildInfoActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in injectDependencies adds this activity to whichever notifier
        // is current. That is why the private one is swapped in first and the previous one is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the parent onCreate is what triggers onViewChanged and so the
        // first initViews call.
        setContentView(R.layout.activity_child_info);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies. A later setContentView call would therefore rebind the views
        // and run initViews again.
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

    public static ChildInfoActivity_.IntentBuilder_ intent(Context context) {
        return new ChildInfoActivity_.IntentBuilder_(context);
    }

    public static ChildInfoActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ChildInfoActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler));
        View view_changeImg = hasViews.internalFindViewById(R.id._changeImg);
        // The add-child control may be absent from the layout. Without it no click handler is
        // attached, and initViews still runs.
        if (view_changeImg!= null) {
            view_changeImg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChildInfoActivity_.this.onAddChildClick();
                }

            }
            );
        }
        // Runs last, after recyclerView is assigned, because setupList hands that view its
        // adapter.
        initViews();
    }

    @Override
    public<T extends View >T internalFindViewById(int id) {
        // This is an unchecked cast. A wrong view type for an id fails only where the result is
        // used.
        return ((T) findViewById(id));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChildInfoActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChildInfoActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ChildInfoActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the launcher in this order: support fragment, platform fragment, an Activity
            // context through ActivityCompat, and otherwise plain startActivity. The last one
            // carries no request code, so no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, ((Bundle) lastOptions));
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, ((Bundle) lastOptions));
                    } else {
                        context.startActivity(intent, ((Bundle) lastOptions));
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}

/*
 * Generated subclass that binds views for QingjiaIndexActivity: after setContentView it looks up
 * the injected views, attaches the click handlers and then calls initViews. The content view is
 * set at the end of onCreate, so the parent's onCreate, including its EventBus registration, runs
 * before any view field is set. IntentBuilder starts this subclass from a context or a fragment,
 * optionally for a result.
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
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QingjiaIndexActivity_
    extends QingjiaIndexActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; the three setContentView overloads use it to call onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only while registerListener runs, so this activity
        // registers itself with its own notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, which binds the fields and calls initViews.
        setContentView(R.layout.activity_qingjia_index);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller expecting the wrong view type gets a
        // ClassCastException at its assignment.
        return ((T) findViewById(id));
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    public static QingjiaIndexActivity_.IntentBuilder createIntent(Context context) {
        return new QingjiaIndexActivity_.IntentBuilder(context);
    }

    public static QingjiaIndexActivity_.IntentBuilder createIntent(Fragment fragment) {
        return new QingjiaIndexActivity_.IntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before the listeners and initViews, since both read them.
        stateView = ((MultiStateView) hasViews.internalFindViewById(R.id.mStateViewQingjia));
        refreshLayout = ((MaterialRefreshLayout) hasViews.internalFindViewById(R.id.mRefreshQingjia));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.mRecycleQingjia));
        leaveButton = ((TextView) hasViews.internalFindViewById(R.id.woyaoqingjia));
        View view_ = hasViews.internalFindViewById(R.id.rightMenu);
        {
            View view = leaveButton;
            // A view missing from the layout is null and gets no listener; both buttons call
            // onViewClicked, which tells them apart by id.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        QingjiaIndexActivity_.this.onViewClicked(view);
                    }

                }
                );
            }
        }
        {
            View view = view_;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        QingjiaIndexActivity_.this.onViewClicked(view);
                    }

                }
                );
            }
        }
        initViews();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<QingjiaIndexActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, QingjiaIndexActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), QingjiaIndexActivity_.class);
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

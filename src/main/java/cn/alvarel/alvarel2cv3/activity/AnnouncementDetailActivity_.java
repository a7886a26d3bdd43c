/*
 * Subclass of AnnouncementDetailActivity that binds the activity_announcementdetail layout into
 * the parent's list, refresh, input and commit fields and then calls init(). Binding is driven by
 * a per-instance notifier: onCreate registers the listener on it, and each setContentView overload
 * fires it. Unlike some sibling activities, nothing is read from the intent during creation.
 * intentBuilder starts this class from any Context.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;

import com.cjj.MaterialRefreshLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnnouncementDetailActivity_
        extends AnnouncementDetailActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the listener registration in initAnnotations is
        // attached to it rather than to whichever notifier was current before.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(this.viewInjector);

        this.initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        // The layout is set only after the old notifier is restored; the notification it triggers
        // reaches onViewChanged through this instance's own notifier.
        setContentView(R.layout.activity_announcementdetail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Casts without a check; the result type follows the field being assigned.
        return (T) findViewById(id);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after the layout change means the fields are assigned only once views exist, and
        // again on any later setContentView call.
        this.viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewInjector.notifyViewChanged(this);
    }

    public static AnnouncementDetailActivityBuilder intentBuilder(Context context) {
        return new AnnouncementDetailActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = (RecyclerView) hasViews.internalFindViewById(R.id.announcementDetail_RecycleView);
        refreshLayout = (MaterialRefreshLayout) hasViews.internalFindViewById(R.id.mRefresh);
        bottomLayout = (LinearLayout) hasViews.internalFindViewById(R.id.jiaxiao_details_buttom);
        commentInput = (EditText) hasViews.internalFindViewById(R.id.anncomment_details_buttom_et);
        commitView = (TextView) hasViews.internalFindViewById(R.id.anncomment_details_buttom_commit);
        // init() runs after all five fields are assigned, and it runs again whenever the notifier
        // fires.
        init();
    }

    public static class AnnouncementDetailActivityBuilder
            extends ActivityIntentBuilder<AnnouncementDetailActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public AnnouncementDetailActivityBuilder(Context context) {
            super(context, AnnouncementDetailActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Result delivery depends on the branch taken: only fragment and Activity launches
            // carry requestCode, while a plain Context start returns no result.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}

/*
 * Subclass of ActivityLianXi that fills its view fields from the lianxi_zipi layout and wires the
 * answer button. onCreate puts this instance's notifier in place, runs init() through
 * loadIntentData, lets the parent create itself, then sets the layout. Each setContentView
 * overload fires the notifier, which calls onViewChanged to look up every view and then
 * setupViews. So init() runs before any view field is assigned, and setupViews runs after all of
 * them are. A static builder creates intents that start this class.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.HtmlWrapWebView;
import cn.alvarel.alvarel2cv3.widget.IconTextView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityLianXi_
        extends ActivityLianXi
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this activity; onViewChanged is registered on it during onCreate, and it
     * fires after every setContentView call.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so the registration in initAnnotations
        // lands on it, and keeps the previous one so it can be put back once the parent's onCreate
        // returns.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(this.viewInjector);

        this.initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        // Called after the previous notifier is restored; the overridden setContentView then
        // notifies, which fills the fields and calls setupViews.
        setContentView(R.layout.lianxi_zipi);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns, so a layout view of a different type
        // fails with ClassCastException at the assignment in onViewChanged; a missing id gives
        // null.
        return (T) findViewById(id);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadIntentData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every layout change means a later setContentView call looks up all
        // fields again and reruns setupViews.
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

    public static ActivityLianXi_.ActivityLianXiBuilder intentBuilder(Context context) {
        return new ActivityLianXi_.ActivityLianXiBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.bottom_recycler);
        daanButotn = (RelativeLayout) hasViews.internalFindViewById(R.id.lianxi_daan);
        layoutView = (RelativeLayout) hasViews.internalFindViewById(R.id.layout_view);
        topView = (View) hasViews.internalFindViewById(R.id.top_view);
        upLinear = (LinearLayout) hasViews.internalFindViewById(R.id.up_linear);
        zipiTitle = (HtmlWrapWebView) hasViews.internalFindViewById(R.id.lianxi_zipi_title);
        goWeike = (RelativeLayout) hasViews.internalFindViewById(R.id.go_Weike);
        linearParse = (LinearLayout) hasViews.internalFindViewById(R.id.linear_parse);
        zipiParse = (HtmlWrapWebView) hasViews.internalFindViewById(R.id.lianxi_zipi_parse);
        openClose = (IconTextView) hasViews.internalFindViewById(R.id.open_close);
        View_up = (View) hasViews.internalFindViewById(R.id.view_up);
        View_down = (View) hasViews.internalFindViewById(R.id.view_down);
        View_ = (View) hasViews.internalFindViewById(R.id.view);
        recyclerView2 = (RecyclerView) hasViews.internalFindViewById(R.id.zipi_recycler);
        // The click handler is attached only when the layout contains lianxi_daan; each click is
        // forwarded with the clicked view to onAnswerClick.
        if (daanButotn != null) {
            daanButotn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityLianXi_.this.onAnswerClick(view);
                }
            });
        }
        // Runs last so setupViews can rely on every field above having been looked up.
        setupViews();
    }

    /**
     * Runs init() once before the layout is set, and again whenever setIntent replaces the intent.
     */
    private void loadIntentData() {
        getIntent().getExtras();
        init();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadIntentData();
    }

    public static class ActivityLianXiBuilder
            extends ActivityIntentBuilder<ActivityLianXi_.ActivityLianXiBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ActivityLianXiBuilder(Context context) {
            super(context, ActivityLianXi_.class);
        }

        /**
         * Picks the launcher in order: support fragment, then platform fragment, then the context
         * as an Activity through ActivityCompat so the result returns to it. A non-Activity
         * context can only start the activity plainly, so no result comes back on that path.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

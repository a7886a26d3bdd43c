/*
 * Subclasses MyActiveFeedActivity to bind its views. During onCreate this object is registered on
 * its own notifier, and setting the layout then calls onViewChanged. That method assigns feedText
 * and feedImages, routes clicks on iconImg to onAddImageClick, and runs initViews last, so the
 * fields initViews uses are set by then.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyActiveFeedActivity_
    extends MyActiveFeedActivity
    implements
        HasViews,
        OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while the parent's onCreate runs, then restores
        // the previous one before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_my_active_feed);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void injectAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        feedText = ((EditText) hasViews.internalFindViewById(R.id.etFeedText));
        feedImages = ((RecyclerView) hasViews.internalFindViewById(R.id.rlvFeedImg));
        View view_iconImg = hasViews.internalFindViewById(R.id.iconImg);
        // If the layout has no iconImg view, no click handler is attached and nothing fails.
        if (view_iconImg!= null) {
            view_iconImg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyActiveFeedActivity_.this.onAddImageClick();
                }

            });
        }
        // Runs after every view field is assigned, as initViews needs feedText and feedImages.
        initViews();
    }

}

/*
 * Binds the detail screen's views. onCreate registers this object on its own notifier, runs the
 * base onCreate, then sets the layout. Every setContentView fires onViewChanged, which looks up
 * the web view and calls init. Because the base onCreate runs before the layout is set, the
 * student ids are already read when init builds the URL.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.ProgressWebView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActiveDetailActivity_
    extends ActiveDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes viewHelper current only while init_ and the base onCreate run, so the registration
        // in init_ attaches this object to it; the previous notifier is then restored.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView(R.layout.activity_active_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change rebinds the field and runs init again.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assumes the layout holds a ProgressWebView under R.id.webView.
        webView = ((ProgressWebView) hasViews.internalFindViewById(R.id.webView));
        init();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}

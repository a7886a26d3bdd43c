/*
 * Binds ProjectActivity's tab strip and pager and starts its setup through the AndroidAnnotations
 * runtime. onCreate registers the activity on its own notifier while that notifier is current,
 * runs the parent's onCreate, puts the previous notifier back and inflates the layout. The
 * setContentView overloads fire the notifier, so onViewChanged looks up both views and calls
 * initViews.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.SlideTripTabLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProjectActivity_ extends ProjectActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in restoreState targets whichever notifier is current, which is why the
        // swap comes first.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView(R.layout.activity_project_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        tabStrip = ((SlideTripTabLayout) hasViews.internalFindViewById(R.id.tabStrip));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        // initViews reads the intent and builds the tabs on these views, so both fields must be
        // assigned before it.
        initViews();
    }

}

/*
 * Binds PhysicalActivity's views and starts its setup through the AndroidAnnotations runtime.
 * onCreate registers the activity on its own notifier while that notifier is current, runs the
 * parent's onCreate (which reads the student info), puts the previous notifier back and inflates
 * the layout. Each setContentView overload then fires the notifier, and onViewChanged assigns the
 * five annotated fields before calling initViews.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.ProgressWebView;

import com.cjj.MaterialRefreshLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhysicalActivity_ extends PhysicalActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Inflating after super.onCreate means initViews, reached through onViewChanged, sees
        // studentId and gradeId already set.
        setContentView(R.layout.activity_physical);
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
        refreshLayout = ((MaterialRefreshLayout) hasViews.internalFindViewById(R.id.mRefresh));
        webView = ((ProgressWebView) hasViews.internalFindViewById(R.id.webView));
        drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawerLayout));
        // The drawer panel is looked up by the support library's own 'right' id, not by an app id.
        rightMenuLayout = ((RelativeLayout) hasViews.internalFindViewById(android.support.v4.R.id.right));
        rightMenuList = ((RecyclerView) hasViews.internalFindViewById(R.id.rightPhysicalMenu));
        // initViews uses every field bound above, so this call must stay after them.
        initViews();
    }

}

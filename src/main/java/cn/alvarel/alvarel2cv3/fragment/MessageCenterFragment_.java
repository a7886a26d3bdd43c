/*
 * Binds MessageCenterFragment's views. onCreate registers this fragment on its own notifier, and
 * onCreateView inflates the message-center layout when the parent returns no view. onViewCreated
 * then fires the notifier, so onViewChanged fills nine view fields from the root view.
 * onDestroyView clears those fields and the root, so they hold views only between onViewCreated
 * and onDestroyView.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageCenterFragment_ extends MessageCenterFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier viewFinder = new OnViewChangedNotifier();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins. The layout is inflated with attachToRoot false only when the
        // parent returns null, because the fragment host attaches the view.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_message_center, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No click listeners are set here. Each field stays null if its id is not present in the
        // inflated layout.
        this.refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh_layout));
        this.recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        this.drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        this.userIcon = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.user_icon));
        this.userClassDes = ((TextView) hasViews.internalFindViewById(R.id.user_class_des));
        this.schoolName = ((TextView) hasViews.internalFindViewById(R.id.school_name));
        this.userName = ((TextView) hasViews.internalFindViewById(R.id.user_name));
        this.navView = ((NavigationView) hasViews.internalFindViewById(R.id.nav_view));
        this.drawerZhaqLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.drawer_zhaq_layout));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView has run and after onDestroyView, so lookups in those windows
        // yield null rather than a stale view.
        if (this.rootView == null) {
            return null;
        }
        return this.rootView.findViewById(id);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier for the registration call. The previous notifier is
        // restored after super.onCreate, leaving the shared current notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewFinder);
        registerAnnotationCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.refreshLayout = null;
        this.recyclerView = null;
        this.drawerLayout = null;
        this.userIcon = null;
        this.userClassDes = null;
        this.schoolName = null;
        this.userName = null;
        this.navView = null;
        this.drawerZhaqLayout = null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated, so the fields are first filled once the parent's own
        // onViewCreated has returned.
        this.viewFinder.notifyViewChanged(this);
    }

    private void registerAnnotationCallbacks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }
}

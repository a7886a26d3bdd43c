/*
 * Binds the views of the fragment_dynamic layout to the multiStateView, tabStrip and viewPager
 * fields of DynamicFragment through the AndroidAnnotations notifier API. In onCreate the instance
 * registers itself as a listener on its own OnViewChangedNotifier. Once the view exists,
 * onViewCreated fires that notifier, and onViewChanged looks up each field by ID on the stored
 * rootView. onDestroyView clears rootView and the three fields, so they hold views only between
 * view creation and destruction.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.SlideTripTabLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DynamicFragment_
    extends DynamicFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private View rootView;

    public DynamicFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes injector the current static notifier, so the registration in registerInjector goes
        // to this instance's notifier; the previous notifier is restored once super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) 
    {
        // rootView is null before onCreateView and after onDestroyView, so any lookup then yields
        // null instead of throwing.
        if (rootView == null) {
            return null;
        } else {
            return (T) (rootView.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // A null result from the superclass means it supplied no view, so the fragment_dynamic
        // layout is inflated without attaching it to container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dynamic, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        multiStateView = null;
        tabStrip = null;
        viewPager = null;
    }

    private void registerInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated, so the view fields are still null inside the
        // superclass's onViewCreated.
        injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        multiStateView = ((MultiStateView) hasViews.internalFindViewById(R.id.multiStateView));
        tabStrip = ((SlideTripTabLayout) hasViews.internalFindViewById(R.id.tabStrip));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
    }
}

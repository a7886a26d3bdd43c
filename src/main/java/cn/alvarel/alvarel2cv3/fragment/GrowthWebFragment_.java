/*
 * Supplies GrowthWebFragment's webView field from the inflated layout through the
 * AndroidAnnotations OnViewChangedNotifier. onCreate registers this fragment as a listener, and
 * onCreateView inflates the root view and keeps it. onViewCreated fires the notifier so that
 * onViewChanged looks the WebView up by id, and onDestroyView drops both references. The parent's
 * field is therefore set only between onViewCreated and onDestroyView.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrowthWebFragment_ extends GrowthWebFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this fragment's own notifier as the current one and returns the
        // previous one, so init_ registers on it. Restoring the previous notifier afterwards
        // leaves other fragments' registration untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no root view is held, before onCreateView or after onDestroyView, so
        // a lookup outside that span finds nothing.
        return ((null == rootView) ? null : ((T) rootView.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the base class supplies no view, the layout named in @EFragment is inflated
        // instead.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_growth_web, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // super runs first because the parent calls webView.destroy(); clearing the field
        // beforehand would leave it null there.
        super.onDestroyView();
        rootView = null;
        webView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
    }
}

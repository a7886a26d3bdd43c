/*
 * Connects annotation-driven view binding to CheckAllFragment. onCreate briefly installs this
 * instance's notifier so the listener registration in injectDependencies goes to it, then restores
 * the previous notifier. onCreateView keeps the view the parent builds, or inflates
 * fragment_check_all if there is none. onViewCreated then fires the notifier, whose onViewChanged
 * callback binds recyclerView and calls init, which starts the request. onDestroyView clears both
 * references, so internalFindViewById returns null until a new view is created.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckAllFragment_ extends CheckAllFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
    private View rootView;

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        this.injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.rootView != null ? this.rootView.findViewById(id) : null;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_check_all, container, false);
        }

        return this.rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.recyclerView = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.annotationHelper.notifyViewChanged(this);
    }
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binding has to come before init, because requestData's callbacks use recyclerView.
        this.recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        this.init();
    }
}

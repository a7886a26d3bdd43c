/*
 * Connects ErrorBenShowFragment to its fragment_error_ben_show_layout views through the
 * AndroidAnnotations notifier API. During onCreate the instance registers itself as a listener on
 * its own OnViewChangedNotifier. After the view is created, onViewCreated fires that notifier, and
 * onViewChanged fills stateView, detailList, bottomList and videoPlayer by ID from rootView.
 * onDestroyView clears rootView and all four fields, so they are non-null only between view
 * creation and destruction.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ErrorBenShowFragment_
    extends ErrorBenShowFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private View rootView;

    public ErrorBenShowFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // injector is made the current static notifier only while registerInjector and the
        // superclass onCreate run, so the registration goes to this instance; the previous
        // notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        // Returns null while no view exists, that is, before onCreateView or after onDestroyView.
        if (rootView == null) {
            return null;
        } else {
            return (T)(rootView.findViewById(i));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass supplies no view, the fragment inflates fragment_error_ben_show_layout
        // itself, without attaching it to container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_error_ben_show_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        stateView = null;
        detailList = null;
        bottomList = null;
        videoPlayer = null;
    }

    private void registerInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are assigned only after super.onViewCreated returns, so the superclass's
        // onViewCreated still sees them as null.
        injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the field's type; a missing or differently typed view under these
        // IDs yields null or a ClassCastException.
        stateView = ((MultiStateView) hasViews.internalFindViewById(R.id.multiStateView));
        detailList = ((RecyclerView) hasViews.internalFindViewById(R.id.rlvDetail));
        bottomList = ((RecyclerView) hasViews.internalFindViewById(R.id.rlvBottom));
        videoPlayer = ((JCVideoPlayerStandard) hasViews.internalFindViewById(R.id.videoView));
    }
}

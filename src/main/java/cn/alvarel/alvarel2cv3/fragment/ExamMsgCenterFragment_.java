/*
 * Generated subclass that carries out the view injection declared on ExamMsgCenterFragment. It
 * inflates the layout, looks up the three annotated views after the view is created, and clears
 * them on destroy. onCreate registers this instance with its own notifier, so notifyViewChanged in
 * onViewCreated calls back onViewChanged. That assigns the fields before the parent's
 * onActivityCreated uses them.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExamMsgCenterFragment_
        extends ExamMsgCenterFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in and then restored, so the listener registered during onCreate
        // lands only in this instance's registry.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewRegistry);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView.
        return ((rootView == null) ? null : ((T) rootView.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // The parent does not supply a view, so the layout from the annotation is inflated
            // here.
            rootView = inflater.inflate(R.layout.fragment_exam_msg_center, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references stops delayed callbacks from touching views that are gone; the
        // parent checks refreshLayout for null before using it.
        rootView = null;
        multiStateView = null;
        refreshLayout = null;
        recyclerView = null;
    }

    private void injectExtras(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewRegistry.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        multiStateView = ((MultiStateView) hasViews.internalFindViewById(R.id.mExamMultiStateView));
        refreshLayout = ((MaterialRefreshLayout) hasViews.internalFindViewById(R.id.mExamRefresh));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.rlvExam));
    }
}

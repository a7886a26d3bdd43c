/*
 * Binds the exercise list screen's views to fields of ExerciseListFragment and wires its expand
 * control. During onCreate this fragment's own notifier is made current, so the listener
 * registered in init_ is attached to it. onCreateView keeps the root view, and onViewCreated fires
 * the notifier. onViewChanged then looks up each view under that root, sets the click handler and
 * calls initView. onDestroyView drops every reference, so the fields are valid only between
 * onViewCreated and onDestroyView.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.IconTextView;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExerciseListFragment_
    extends ExerciseListFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. That notifier is put back
        // after super.onCreate, so the swap lasts only for this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView, there is no root view, so every lookup
        // returns null.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass may supply its own view. Only when it returns null is fragment_exercise
        // inflated, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_exercise, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These fields are cleared after super.onDestroyView, so the superclass can still reach
        // its views there; the next onViewChanged assigns them again.
        rootView = null;
        multiStateView = null;
        refreshLayout = null;
        recyclerView = null;
        iconExpand = null;
        expandRecycler = null;
        expandType = null;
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
        multiStateView = ((MultiStateView) hasViews.internalFindViewById(R.id.exercise_list_multistate));
        refreshLayout = ((MaterialRefreshLayout) hasViews.internalFindViewById(R.id.exercise_list_refresh));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.exercise_list_recycler));
        iconExpand = ((IconTextView) hasViews.internalFindViewById(R.id.iconExpand));
        expandRecycler = ((RecyclerView) hasViews.internalFindViewById(R.id.expand_recycler));
        expandType = ((TextView) hasViews.internalFindViewById(R.id.tvExpandType));
        {
            View view = hasViews.internalFindViewById(R.id.expand_layout);
            // The layout may lack this id; in that case no click handler is set.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ExerciseListFragment_.this.onExpandClick(view);
                    }

                }
                );
            }
        }
        // initView is called last, so it sees every field above already assigned, or null for ids
        // the layout lacks.
        initView();
    }

}

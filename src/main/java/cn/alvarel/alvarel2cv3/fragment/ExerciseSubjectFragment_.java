/*
 * Binds the subject list and the commit view of ExerciseSubjectFragment and then starts that
 * fragment's setup. Registration on the fragment's own notifier happens in onCreate, notification
 * in onViewCreated, and the two fields are filled in onViewChanged and cleared again in
 * onDestroyView.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExerciseSubjectFragment_
    extends ExerciseSubjectFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in around init_ and super.onCreate so the
        // registration attaches to it, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // A null root means the view does not exist yet or was destroyed, so lookups return null.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // This layout is inflated only if the superclass returns no view, and it is not
            // attached here because the fragment manager does that.
            rootView = inflater.inflate(cn.alvarel.alvarel2cv3.liangxi.R.layout.fragment_exercise_subject, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Cleared after super.onDestroyView, so the superclass teardown can still use these
        // fields.
        subjectRecycle = null;
        commitView = null;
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
        subjectRecycle = ((RecyclerView) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.subjectRecycle));
        commitView = ((TextView) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.tvCommit));
        // tryInitialize runs only after both fields are assigned, so it can rely on them or on
        // null where an id is missing.
        tryInitialize();
    }

}

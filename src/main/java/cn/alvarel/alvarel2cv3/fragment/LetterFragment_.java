/*
 * Supplies the views for LetterFragment. It uses the superclass's view, or inflates
 * fragment_letter when that is null. After the view exists it binds the state view, the rlvLetter
 * recycler and the title view, found under android.support.v4.R.id.title, into the inherited
 * fields. While super.onCreate runs, this fragment's notifier is current with the fragment
 * registered as listener; the previous notifier is restored afterwards. onViewCreated fires the
 * notifier to do the binding.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.MarqueeTextView;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LetterFragment_ extends LetterFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier viewChangeNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangeNotifier);
        registerViewNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null if no view exists, so a lookup before creation or after destruction yields
        // null.
        return ((null == rootView) ? null : ((T) rootView.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_letter, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // super runs while the fields are still set; they are cleared afterwards so destroyed
        // views are not kept.
        super.onDestroyView();
        rootView = null;
        multiStateView = null;
        recyclerView = null;
        titleView = null;
    }

    private void registerViewNotifier(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens only after the parent's onViewCreated, but before the parent's
        // onActivityCreated and onResume use the views.
        viewChangeNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        multiStateView = ((MultiStateView) hasViews.internalFindViewById(R.id.multiStateView));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.rlvLetter));
        titleView = ((MarqueeTextView) hasViews.internalFindViewById(android.support.v4.R.id.title));
    }
}

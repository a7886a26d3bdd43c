/*
 * Supplies the views for QingjiaIndexFragment: it inflates the layout when the parent returns no
 * view, looks up the four views by id and assigns them to the parent's fields, then calls
 * tryInitialize. onCreate installs this fragment's notifier for the duration of super.onCreate and
 * registers the fragment with it; onViewCreated later fires that notifier. onDestroyView clears
 * the root and every bound field, so a later view cycle binds fresh views and pending runnables
 * see null.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QingjiaIndexFragment_ extends QingjiaIndexFragment implements HasViews, OnViewChangedListener {
    private View rootView_;
    private final OnViewChangedNotifier viewFinder_ = new OnViewChangedNotifier();

    public QingjiaIndexFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored afterwards, so the registration only attaches to this
        // fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewFinder_);
        this.registerCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists and after onDestroyView, which leaves the bound
        // fields null in those periods.
        return this.rootView_ == null ? null : this.rootView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(this.rootView_ == null) {
            this.rootView_ = inflater.inflate(R.layout.activity_qingjia_index, container, false);
        }

        return this.rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the fields lets the delayed auto refresh skip a view that is gone, and a new
        // view cycle binds new instances.
        this.rootView_ = null;
        this.stateView = null;
        this.refreshLayout = null;
        this.recyclerView = null;
        this.askLeaveButton = null;
    }

    private void registerCallbacks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewFinder_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.askLeaveButton = (TextView)finder.internalFindViewById(R.id.woyaoqingjia);
        this.stateView = (MultiStateView)finder.internalFindViewById(R.id.mStateViewQingjia);
        this.refreshLayout = (MaterialRefreshLayout)finder.internalFindViewById(R.id.mRefreshQingjia);
        this.recyclerView = (RecyclerView)finder.internalFindViewById(R.id.mRecycleQingjia);
        // Initialization runs only after all four views are assigned, because tryInitialize uses
        // them straight away.
        this.tryInitialize();
    }
}

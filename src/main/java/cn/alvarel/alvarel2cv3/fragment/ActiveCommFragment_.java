/*
 * Subclass that binds the annotated view fields of ActiveCommFragment to the inflated layout and
 * routes the commit button's click to onCommitClick. It registers itself on its own view notifier
 * in onCreate. onViewCreated fires that notifier, which calls onViewChanged to look up each view
 * by id, and onDestroyView clears them again.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.ProgressWebView;

import com.cjj.MaterialRefreshLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActiveCommFragment_
        extends ActiveCommFragment
        implements HasViews, OnViewChangedListener {

    private View contentView;

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for the parent's onCreate, so registerInjection attaches
        // this fragment to viewNotifier; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has stored the root view, and again after onDestroyView.
        return (contentView == null) ? null : (T) contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the parent supplies no view, the layout is inflated here with attachToRoot false,
        // because the fragment manager attaches it.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.active_comm_layout, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Parent cleanup runs first so it can still reach webView to destroy it; then every view
        // reference is cleared.
        super.onDestroyView();
        contentView = null;
        refreshLayout = null;
        webView = null;
        commentView = null;
        commentInput = null;
        commitButton = null;
    }

    private void registerInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each cast assumes the id holds the named widget type. A missing id leaves the field
        // null, and for the button it also means no click listener.
        refreshLayout = (MaterialRefreshLayout) finder.internalFindViewById(R.id.mRefresh);
        webView = (ProgressWebView) finder.internalFindViewById(R.id.mWebView);
        commentView = (LinearLayout) finder.internalFindViewById(R.id.commentView);
        commentInput = (EditText) finder.internalFindViewById(R.id.commentInput);
        commitButton = (TextView) finder.internalFindViewById(R.id.btnCommit);
        if (commitButton != null) {
            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActiveCommFragment_.this.onCommitClick(v);
                }
            });
        }
    }
}

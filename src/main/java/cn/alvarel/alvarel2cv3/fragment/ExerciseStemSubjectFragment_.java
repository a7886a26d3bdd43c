/*
 * Binds the exercise stem screen's views to fields of ExerciseStemSubjectFragment and routes its
 * clicks. The lifecycle hooks work in sequence. onCreate registers this object on the fragment's
 * own notifier. onCreateView keeps the root view. onViewCreated fires the notifier, which calls
 * onViewChanged to fill twelve fields by id. onDestroyView nulls the root and every bound field.
 * Three of the views forward clicks to the superclass's onViewClick, and no further setup method
 * is called after binding.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.widget.AnalysisReportWebView;
import cn.alvarel.alvarel2cv3.widget.HackyViewPager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExerciseStemSubjectFragment_
    extends ExerciseStemSubjectFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current before init_ and super.onCreate, so the
        // registration in init_ attaches to it. The previous notifier is restored afterwards so
        // that other objects are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Without a root view, lookups return null, so onViewChanged run at the wrong time leaves
        // all fields null.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The fragment_exerice_stem_subject layout is inflated only when the superclass returns no
        // view. attachToRoot is false because the container receives the view from the fragment
        // manager.
        if (rootView == null) {
            rootView = inflater.inflate(cn.alvarel.alvarel2cv3.liangxi.R.layout.fragment_exerice_stem_subject, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fields are cleared after the superclass has run its own teardown. They stay null
        // until the next onViewCreated rebinds them.
        rootView = null;
        webView = null;
        answerImageRecycler = null;
        zgtImageRecycler = null;
        answerTitleToggle = null;
        submitButton = null;
        submitState = null;
        answerLayout = null;
        zgtLayout = null;
        photoPager = null;
        photoFrame = null;
        indicator = null;
        photoCancel = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notification happens after super.onViewCreated and passes this object as the view
        // source, so lookups search the rootView kept by onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each result is cast to the field's type. An id missing from the layout leaves the field
        // null, while a view of another type under that id throws ClassCastException here.
        webView = ((AnalysisReportWebView) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.timu_webview));
        answerImageRecycler = ((RecyclerView) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.daan_recycler_img));
        zgtImageRecycler = ((RecyclerView) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.zgt_recycler_img));
        answerTitleToggle = ((TextView) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.daan_title_up_down));
        submitButton = ((TextView) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.btn));
        submitState = ((TextView) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.tijiao_state));
        answerLayout = ((LinearLayout) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.linear_daan));
        zgtLayout = ((LinearLayout) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.linear_zgt));
        photoPager = ((HackyViewPager) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.photo_view_pager));
        photoFrame = ((FrameLayout) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.photo_frame));
        indicator = ((TextView) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.indicator));
        photoCancel = ((TextView) hasViews.internalFindViewById(cn.alvarel.alvarel2cv3.liangxi.R.id.view_pager_cancel));
        // The three clickable views all forward to the same onViewClick with the clicked view as
        // argument, so that method must tell them apart. Each handler is set only if its view was
        // found.
        if (answerTitleToggle!= null) {
            answerTitleToggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExerciseStemSubjectFragment_.this.onViewClick(view);
                }

            }
            );
        }
        if (submitButton!= null) {
            submitButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExerciseStemSubjectFragment_.this.onViewClick(view);
                }

            }
            );
        }
        if (photoCancel!= null) {
            photoCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExerciseStemSubjectFragment_.this.onViewClick(view);
                }

            }
            );
        }
    }

}

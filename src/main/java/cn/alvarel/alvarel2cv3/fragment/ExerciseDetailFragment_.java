/*
 * Binds the ten view fields of ExerciseDetailFragment to its layout through the AndroidAnnotations
 * notifier API. onCreate registers this fragment on its own notifier. onCreateView keeps the
 * parent's view or else inflates fragment_exercise_detail. onViewCreated fires the notifier, so
 * onViewChanged fills every field from contentView_. onDestroyView clears the root and all ten
 * fields, so code that runs after the view is gone sees null views.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;

import com.facebook.drawee.view.SimpleDraweeView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExerciseDetailFragment_
        extends ExerciseDetailFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in around injectExtras_ and super.onCreate, so the
        // static registration targets it alone. The earlier notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null while no root view is held. An id that is missing from the layout also
        // yields null from findViewById.
        return((contentView_ == null) ? null :(T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_exercise_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_= null;
        avatarView = null;
        teacherNameView = null;
        timeView = null;
        contentView = null;
        rangeDateView = null;
        imageListView = null;
        fileListView = null;
        showTextView = null;
        videoPlayer = null;
        videoLayout = null;
    }

    /**
     * Reads nothing from args; it only registers this fragment as listener on the notifier that is
     * current at that moment.
     */
    private void injectExtras_(Bundle args) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notify call runs after super.onViewCreated, so the view fields are still null while
        // the parent handles that call.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        avatarView =(SimpleDraweeView) hasViews.internalFindViewById(R.id.fedAvatar);
        teacherNameView =(TextView) hasViews.internalFindViewById(R.id.fedName);
        timeView =(TextView) hasViews.internalFindViewById(R.id.fedTime);
        contentView =(TextView) hasViews.internalFindViewById(R.id.fedContent);
        rangeDateView =(TextView) hasViews.internalFindViewById(R.id.fedRangeDate);
        imageListView =(RecyclerView) hasViews.internalFindViewById(R.id.fedRlvImg);
        fileListView =(RecyclerView) hasViews.internalFindViewById(R.id.fedRlvFile);
        showTextView =(TextView) hasViews.internalFindViewById(R.id.fedShow);
        videoPlayer =(JCVideoPlayerStandard) hasViews.internalFindViewById(R.id.videoView_one);
        videoLayout =(RelativeLayout) hasViews.internalFindViewById(R.id.videoLayout);
    }
}

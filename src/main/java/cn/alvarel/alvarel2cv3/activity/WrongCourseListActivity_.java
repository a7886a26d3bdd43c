/*
 * Subclass that binds WrongCourseListActivity's view field, starts it, and adds an IntentBuilder
 * for launching it. In onCreate it installs its own OnViewChangedNotifier, registers itself as a
 * listener, runs the parent onCreate, puts back the previous notifier and then calls
 * setContentView. Each setContentView overload notifies listeners, which leads to onViewChanged
 * binding recyclerView and calling readIntent. Registration must happen while this notifier is
 * installed and before the layout is set, or onViewChanged would not run.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WrongCourseListActivity_ extends WrongCourseListActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around super.onCreate and restored right after, so
        // registrations made during that span land on this activity's notifier.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        this.restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Setting the layout here, after the parent onCreate, triggers the view binding.
        setContentView(R.layout.activity_wrongcourse_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged; the generic return lets the caller cast to the view type.
        return findViewById(id);
    }

    private void restoreState(Bundle bundle) {
        // Registration is the only work done here; the saved state is not read.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    public static WrongCourseListActivity_.IntentBuilder intentBuilder(Context context) {
        return new WrongCourseListActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The field is assigned before readIntent so that the request chain it starts finds the
        // list view.
        this.recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.wrongCourseRecycle);
        this.readIntent();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, WrongCourseListActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}

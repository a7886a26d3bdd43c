/*
 * Final subclass of KeTangDetailActivity that binds the web view, runs initData once the layout is
 * set, and offers a static intent builder. onCreate makes this instance's notifier current while
 * registering itself and running the superclass onCreate, restores the previous notifier, then
 * sets the layout. Because the superclass onCreate reads the title, file key and lesson id inside
 * that call, those fields are filled before setContentView triggers onViewChanged, which finds the
 * web view and calls initData to load the page.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.ProgressWebView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KeTangDetailActivity_
    extends KeTangDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; only listeners registered while it is current hear about content
     * view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens while this notifier is current, so onViewChanged is wired to this
        // instance; the old notifier is put back right after the superclass onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after super.onCreate, since the load it triggers needs the lesson id read
        // there.
        setContentView(R.layout.activity_ketangdetail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever view type the caller assigns the result to.
        return ((T)(findViewById(id)));
    }

    private void registerViewHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing progressWebView id in the layout leaves the field null and loadContent then
        // fails.
        progressWebView = ((ProgressWebView) hasViews.internalFindViewById(R.id.progressWebView));
        // Runs on every setContentView overload, so each call reloads the lesson page and installs
        // a new client.
        initData();
    }

    public static KeTangDetailActivity_.IntentBuilder_ intent(Context context) {
        return new KeTangDetailActivity_.IntentBuilder_(context);
    }

    /**
     * supportFragment and fragment are private and assigned nowhere in this code, so
     * startForResult always falls through to the context checks.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<KeTangDetailActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, KeTangDetailActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, platform fragment, activity context, then a
            // plain start.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Without an Activity context no result can come back, so requestCode is
                        // not passed on here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the builder's own context.
            return new PostActivityStarter(context);
        }

    }

}

/*
 * Subclass of BanPaiDetailActivity that binds the three text views of activity_banpai_detail and
 * then calls initView, which starts the detail request. onCreate installs this instance's
 * notifier, registers on it, lets the parent create itself, restores the prior notifier and only
 * then sets the layout. That last call fires the notifier, which runs onViewChanged. The nested
 * builder produces intents targeting this class, which is what BanPaiDetailActivity.start uses.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BanPaiDetailActivity_
        extends BanPaiDetailActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in initAnnotations goes to the notifier that is current, so this one is
        // swapped in first and the old one is put back after super.onCreate.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(this.viewInjector);

        this.initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        // Setting the layout here triggers onViewChanged, so the network request in initView
        // starts only after the text views are found.
        setContentView(R.layout.activity_banpai_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked generic cast; the caller's assignment decides the type.
        return (T) findViewById(id);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so any later layout change re-binds the fields and
        // issues the detail request again.
        this.viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewInjector.notifyViewChanged(this);
    }

    public static BanPaiDetailActivityBuilder intentBuilder(Context context) {
        return new BanPaiDetailActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        timeView = (TextView) hasViews.internalFindViewById(R.id.banpai_time);
        readView = (TextView) hasViews.internalFindViewById(R.id.banpai_read);
        contentView = (TextView) hasViews.internalFindViewById(R.id.banpai_content);
        // Called after all three fields are set, since initView's callback writes to them.
        initView();
    }

    public static class BanPaiDetailActivityBuilder
            extends ActivityIntentBuilder<BanPaiDetailActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public BanPaiDetailActivityBuilder(Context context) {
            super(context, BanPaiDetailActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment wins over platform fragment, and both win over the context. Only an
            // Activity context can receive the result; otherwise the intent is started without
            // requestCode.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}

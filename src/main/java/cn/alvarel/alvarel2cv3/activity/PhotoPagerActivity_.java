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
import cn.alvarel.alvarel2cv3.widget.HackyViewPager;

import org.androidannotations.api.a.d;
import org.androidannotations.api.b.b_2;
import org.androidannotations.api.b.c;

public final class PhotoPagerActivity_
    extends PhotoPagerActivity
    implements org.androidannotations.api.b.a_2, b_2
{

    private final c notifier = new c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in for injection and super.onCreate, then the previous one is
        // restored.
        c previousNotifier = c.a(this.notifier);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousNotifier);
        // Setting the layout triggers binding of photoViewPager and indicator, and then initViews
        // runs.
        setContentView(R.layout.activity_photoview);
    }

    @Override
    public <T extends View> T a(int viewId) {
        return findViewById(viewId);
    }

    private void injectExtras(Bundle savedInstanceState) {
        c.a((b_2) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView overloads notify after the content view exists, so the fields
        // are bound before initViews runs.
        this.notifier.a((org.androidannotations.api.b.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.notifier.a((org.androidannotations.api.b.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.notifier.a((org.androidannotations.api.b.a_2) this);
    }

    public static PhotoPagerActivity_.IntentBuilder intent(Context context) {
        return new PhotoPagerActivity_.IntentBuilder(context);
    }

    @Override
    public void a(org.androidannotations.api.b.a_2 hasViews) {
        // The views are cast to the field types. A layout view of a different class would throw
        // here.
        photoViewPager = ((HackyViewPager) hasViews.a(R.id.photo_view_pager));
        indicator = ((TextView) hasViews.a(R.id.indicator));
        initViews();
    }

    public static class IntentBuilder
        extends org.androidannotations.api.a.a_2<PhotoPagerActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, PhotoPagerActivity_.class);
        }

        @Override
        public d a(int requestCode) {
            // A set fragment takes the result. Otherwise an Activity context starts for a result,
            // and any other context just starts the activity.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(c, requestCode, a);
                } else {
                    if (b instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) b), c, requestCode, a);
                    } else {
                        b.startActivity(c, a);
                    }
                }
            }
            return new d(b);
        }

    }

}

package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.api.a.d;
import org.androidannotations.api.b.b_2;
import org.androidannotations.api.b.c;

public final class PersonInfoActivity_
    extends PersonInfoActivity
    implements org.androidannotations.api.b.a_2, b_2
{

    private final c viewNotifier = new c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap around super.onCreate keeps the injection and super.onCreate pointing
        // at this instance's notifier, and the previous one is put back afterwards.
        c previousNotifier = c.a(this.viewNotifier);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousNotifier);
        // Setting the layout is what triggers view binding, so the view fields are null until this
        // line has run.
        setContentView(R.layout.activity_person_info);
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
        // Each setContentView overload notifies after the views exist, so the view fields are
        // bound and initViews runs once content is set.
        this.viewNotifier.a((org.androidannotations.api.b.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewNotifier.a((org.androidannotations.api.b.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewNotifier.a((org.androidannotations.api.b.a_2) this);
    }

    public static PersonInfoActivity_.IntentBuilder intent(android.app.Fragment fragment) {
        return new PersonInfoActivity_.IntentBuilder(fragment);
    }

    @Override
    public void a(org.androidannotations.api.b.a_2 hasViews) {
        // The fields are filled by looking up ids in the inflated layout. Any id that is absent
        // from the layout leaves its field null before initViews runs.
        userNameView = hasViews.a(R.id._userName);
        kidView = hasViews.a(R.id._kid);
        phoneView = hasViews.a(R.id._phoneNum);
        emailView = hasViews.a(R.id._maillBox);
        initViews();
    }

    public static class IntentBuilder
        extends org.androidannotations.api.a.a_2<PersonInfoActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(android.app.Fragment fragment) {
            // The context comes from the fragment's activity, so building an intent for a fragment
            // that has no activity fails here.
            super(fragment.getActivity(), PersonInfoActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public d a(int requestCode) {
            // Starting from a fragment comes first so that the result returns to that fragment.
            // The activity path is used only when no fragment is set, and a plain context starts
            // without any result.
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

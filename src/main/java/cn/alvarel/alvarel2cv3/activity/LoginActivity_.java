/*
 * Subclass of LoginActivity that binds its views and click handlers and offers an intent builder.
 * onCreate makes annotationHelper the current notifier while registering itself, restores the
 * previous notifier, then sets the layout. Each setContentView override notifies annotationHelper,
 * which calls onViewChanged: that method looks up the fields, routes the four clicks to
 * onViewClicked and then calls initViews, so initViews runs after each content change with the
 * fields already set.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // initAnnotations registers with whichever notifier is current, so annotationHelper is swapped
    // in first and the previous notifier is put back after super.onCreate.
    OnViewChangedNotifier ironRosterBackup = OnViewChangedNotifier.replaceNotifier(annotationHelper);
    initAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(ironRosterBackup);
    // Comes after the notifier is restored; through the override below it fires onViewChanged, so
    // initViews runs at the end of onCreate.
    setContentView(R.layout.activity_login);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a view of the wrong type fails where the caller assigns it.
    return ((T) (findViewById(id)));
  }

  private void initAnnotations(Bundle savedInstanceState) {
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

  public static LoginActivity_.IntentBuilder intentBuilder(Context context) {
    return new LoginActivity_.IntentBuilder(context);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    loginButton = ((Button) finder.internalFindViewById(R.id.loginBtn));
    usernameEdit = ((EditText) finder.internalFindViewById(R.id.login_username_edit));
    passwordEdit = ((EditText) finder.internalFindViewById(R.id.login_password_edit));
    resetAccountText = ((TextView) finder.internalFindViewById(R.id.reset_account));
    resetPasswordText = ((TextView) finder.internalFindViewById(R.id.reset_password));
    // Kept as a plain View because only its click is wired.
    View view_tvAgree = finder.internalFindViewById(R.id.tvAgree);
    // Each listener is attached only if the layout contains that id; all four forward to
    // onViewClicked, which switches on the view id.
    if (loginButton != null) {
      loginButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          LoginActivity_.this.onViewClicked(view);
        }

      });
    }
    if (resetAccountText!= null) {
      resetAccountText.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          LoginActivity_.this.onViewClicked(view);
        }

      });
    }
    if (resetPasswordText!= null) {
      resetPasswordText.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          LoginActivity_.this.onViewClicked(view);
        }

      });
    }
    if (view_tvAgree!= null) {
      view_tvAgree.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          LoginActivity_.this.onViewClicked(view);
        }

      });
    }
    // Runs last, so initViews sees every field already set.
    initViews();
  }

  public static class IntentBuilder
      extends ActivityIntentBuilder<LoginActivity_.IntentBuilder> {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, LoginActivity_.class);
    }

    /**
     * Starts from the support fragment if one is set, else the platform fragment, else the
     * activity; a context that is not an activity cannot receive a result, so it just starts the
     * activity.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (supportFragment!= null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }

}

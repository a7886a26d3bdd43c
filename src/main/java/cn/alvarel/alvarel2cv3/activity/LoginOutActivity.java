/*
 * Logout screen: it logs out in onCreate, ignores back, and its exit button opens LoginActivity_
 * and finishes this screen.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login_out)
public class LoginOutActivity extends Activity {

	@ViewById(R.id.exit_login_ok)
	Button exitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the views are bound, so the logout has already happened whether or not the
		// button is tapped.
		Utils.logout(this);
	}

	// Back navigation is disabled on this screen
	@Override
	public void onBackPressed() {

	}

	@AfterViews
	public void setupListeners(){
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity_.intentBuilder(LoginOutActivity.this).start();
				finish();
			}
		});
	}
}

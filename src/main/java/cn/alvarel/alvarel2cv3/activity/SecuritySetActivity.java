/*
 * Shows the logged-in user's phone and email on an account security screen and opens screens to
 * change the password, phone or email. loadAccountInfo fills the two text views once the views are
 * bound. A tap on any of the three rows goes through onSecurityItemClick. When the phone or email
 * screen returns OK with a non-empty value, onActivityResult shows the new value. Request codes
 * 101 (phone) and 102 (email) link each start call to its branch in onActivityResult.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_security)
public class SecuritySetActivity extends BaseToolbarActivity {

    @ViewById(R.id.security_changepass)
    RelativeLayout changePassLayout;

    @ViewById(R.id.security_changephone)
    RelativeLayout changePhoneLayout;

    @ViewById(R.id.security_changeemail)
    RelativeLayout changeEmailLayout;

    @ViewById(R.id.tvPhone)
    TextView phoneText;

    @ViewById(R.id.tvEmail)
    TextView emailText;

    /**
     * Read once, when the views are bound; onActivityResult updates only the text views, not these
     * fields.
     */
    private String phone;

    private String email;

    @AfterViews
    void loadAccountInfo() {
        phone = Utils.getLoginUser((Context) this).getMobile();
        email = Utils.getLoginUser((Context) this).getEmail();

        setTitleText("帐号安全");

        // TextUtils.isEmpty treats null as empty, so a user with no phone or email gets the
        // placeholder text instead of a blank.
        phoneText.setText(TextUtils.isEmpty(phone)?"暂无":phone);
        emailText.setText(TextUtils.isEmpty(email)?"暂无":email);
    }

    @Click({R.id.security_changepass, R.id.security_changephone, R.id.security_changeemail})
    void onSecurityItemClick(View v) {
        switch (v.getId()) {
            case R.id.security_changepass:
                // The password screen returns nothing this activity reads, so it uses a plain
                // start; phone and email use the request codes that onActivityResult checks.
                ChangePassActivity_.intentBuilder(this).start();
                break;
            case R.id.security_changeemail:
                ChangeEmailActivity_.intentBuilder(this).startForResult(102);
                break;
            case R.id.security_changephone:
                ChangePhoneActivity_.intentBuilder(this).startForResult(101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed return leaves both shown values unchanged.
        if (resultCode != RESULT_OK) return;

        if (requestCode == 101) {
            String phone = intent.getStringExtra("phone");
            // A missing or empty extra keeps the old text, so a return without data never blanks
            // the field.
            if (!TextUtils.isEmpty(phone))
                phoneText.setText(phone);
        } else if (requestCode == 102) {
            String email = intent.getStringExtra("email");
            if (!TextUtils.isEmpty(email))
                emailText.setText(email);
        }
    }
}

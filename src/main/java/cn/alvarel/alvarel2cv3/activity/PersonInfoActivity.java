/*
 * Shows the logged-in user's nickname, kid, phone and email, read from Utils.getLoginUser once the
 * views are bound.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.text.TextUtils;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.User;
import cn.alvarel.alvarel2cv3.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_person_info)
public class PersonInfoActivity extends BaseToolbarActivity {

    @ViewById(R.id._userName)
    TextView userNameView;
    @ViewById(R.id._kid)
    TextView kidView;
    @ViewById(R.id._phoneNum)
    TextView phoneView;
    @ViewById(R.id._maillBox)
    TextView emailView;

    private User user;

    @AfterViews
    void initViews() {
        setTitleText("个人信息");
        user = Utils.getLoginUser(this);
        userNameView.setText(user.getNick_name());
        // The kid is converted to text with String.valueOf before it is shown.
        kidView.setText(String.valueOf(user.getKid()));
        // An empty phone or email leaves that view with the text it already has.
        if (!TextUtils.isEmpty(user.getMobile())) {
            phoneView.setText(user.getMobile());
        }

        if (!TextUtils.isEmpty(user.getEmail())) {
            emailView.setText(user.getEmail());
        }
    }


}

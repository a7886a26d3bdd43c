/*
 * Shows the password-change web page for a child account. Its address is built from the logged-in
 * user's kid and the "child_kid" extra.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.content.Context;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_changepass)
public class ChangeChildPassActivity extends BaseToolbarActivity {

    @ViewById(R.id.change_pwd_webview)
    ProgressWebView webView;

    @AfterViews
    void initView() {
        setTitleText("修改密码");
        // Both ids go through String.valueOf, so an absent child_kid extra appears in the query as
        // the text "null".
        String url = String.format("https://s.school-portal.example/mobile/mb_password/mb_password_edit_kid?kid=%1$s&child_kid=%2$s",
                String.valueOf(Utils.getLoginUser((Context) this).getKid()),
                String.valueOf(getIntent().getStringExtra("child_kid")));
        webView.loadUrl(url);
    }
}

/*
 * Shows the password-change page in a ProgressWebView: once the views are bound, initView sets the
 * title and loads a fixed page address, with no form or request of its own.
 */
package cn.alvarel.alvarel2cv3.activity;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Changes the logged-in account's password on the account site's password page.
 */
@EActivity(R.layout.activity_changepass)
public class ChangePassActivity extends BaseToolbarActivity {

    @ViewById(R.id.change_pwd_webview)
    ProgressWebView webView;

    @AfterViews
    void initView() {
        setTitleText("修改密码");
        // Runs on each initView call, so the page reloads whenever the content view is set again.
        webView.loadUrl("http://s.school.example/mobile/mb_password");
    }
}

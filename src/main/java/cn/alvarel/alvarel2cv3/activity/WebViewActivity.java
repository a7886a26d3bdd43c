/*
 * Shows the page at the "url" extra in a progress web view, with the "title" extra as the toolbar
 * title; when that extra is null or empty, the title follows the page instead.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.text.TextUtils;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * In-app browser for the "url" extra. The title is the "title" extra, or the page title when
 * there is none.
 */
@EActivity(R.layout.activity_changepass)
public class WebViewActivity extends BaseToolbarActivity {

    @ViewById(R.id.change_pwd_webview)
    ProgressWebView webView;

    @AfterViews
    void initView() {
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            // TextUtils.isEmpty treats a missing extra and "" alike, so in either case each page
            // title the web view reports replaces the toolbar text.
            webView.setOnWebViewTitleListener(new ProgressWebView.OnWebViewTitleListener() {
                @Override
                public void onReceivedTitle(String title) {
                    setTitleText(title);
                }
            });
        } else {
            setTitleText(title);
        }
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

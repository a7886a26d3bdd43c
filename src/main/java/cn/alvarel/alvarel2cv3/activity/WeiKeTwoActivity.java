/*
 * Opens the page at the "url" extra in a progress web view and puts the "title" extra in the
 * toolbar; both are read once, when the views are bound after the layout is set.
 */
package cn.alvarel.alvarel2cv3.activity;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Micro-lesson (微课) page at "url", titled "title".
 */
@EActivity(R.layout.activity_ketangdetail)
public class WeiKeTwoActivity extends BaseToolbarActivity {

    @ViewById(R.id.progressWebView)
    ProgressWebView webView;

    @AfterViews
    void initData() {
        setTitleText(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

/*
 * Loads into the web view the address Utils.getAbsoluteUrl builds from the "weike_key" extra and
 * shows the fixed toolbar title 微课, both once the views are bound.
 */
package cn.alvarel.alvarel2cv3.activity;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Plays the micro-lesson (微课) whose file key is "weike_key".
 */
@EActivity(R.layout.activity_ketangdetail)
public class WeikeAcitivity extends BaseToolbarActivity {

    @ViewById(R.id.progressWebView)
    ProgressWebView webView;

    @AfterViews
    void initData() {
        setTitleText("微课");
        webView.loadUrl(Utils.getAbsoluteUrl(getIntent().getStringExtra("weike_key")));
    }
}

/*
 * Shows a web page in a ProgressWebView inside a pull-to-refresh layout; the toolbar title follows
 * the page title, and pulling down reloads the page. initView runs once the views are bound and
 * wires the title listener and the refresh behaviour before loading the "url" extra.
 */
package cn.alvarel.alvarel2cv3.activity;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.ProgressWebView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Web page for the "url" extra, titled by the page; pulling down reloads it.
 */
@EActivity(R.layout.fragment_exam_web)
public class RefreshWebActivity extends BaseToolbarActivity {

    @ViewById(R.id.mExamRefresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.mExamWebView)
    ProgressWebView webView;

    @AfterViews
    void initView() {
        webView.setOnWebViewTitleListener(new ProgressWebView.OnWebViewTitleListener() {
            @Override
            public void onReceivedTitle(String title) {
                setTitleText(title);
            }
        });
        // Only pull-down refresh is used; loading more is turned off.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                webView.reload();
                // The spinner is stopped 500 ms later on a timer, whether or not the reload has
                // finished.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                    }
                }, 500);
            }
        });
        // Loaded last so that the title listener is already attached when the first title arrives.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

/*
 * Shows a single page in a ProgressWebView with pull-to-refresh reload, using the URL from the
 * arguments set by newInstance. Any non-empty link the page navigates to opens in a separate
 * WebViewActivity instead of this view. A refresh reloads the page and hides the indicator after a
 * fixed 500 ms rather than waiting for the load to finish.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alvarel.alvarel2cv3.BaseFragment;
import cn.alvarel.alvarel2cv3.activity.WebViewActivity_;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.ProgressWebView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_exam_web)
public class ExamWebFragment extends BaseFragment {

    @ViewById(R.id.mExamWebView)
    ProgressWebView webView;
    @ViewById(R.id.mExamRefresh)
    MaterialRefreshLayout refreshLayout;
    private String url;

    public static ExamWebFragment_ newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        ExamWebFragment_ fragment = new ExamWebFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set by newInstance. Without them, getArguments returns null and this
        // line throws.
        url = getArguments().getString("url");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops this view from loading the link itself, so the embedded
                // page stays put. An empty URL is left to the WebView.
                if (!TextUtils.isEmpty(url)) {
                    WebViewActivity_.intent(getActivity())
                            .extra("url", url)
                            .start();
                    return true;
                }
                return false;
            }
        });
        loadUrl();
        setupRefresh();
    }

    private void setupRefresh() {
        // The page has no pages to append, so only pull refresh is enabled.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                webView.reload();
                // The indicator closes after 500 ms whether or not the reload has finished.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, 500);
            }
        });
    }

    private void loadUrl() {
        // With an empty url, nothing is loaded and the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before super.onDestroyView so its resources are released while
        // the view still exists. The null check covers a view that was never injected.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroyView();
    }
}

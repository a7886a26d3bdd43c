/*
 * A WebView with JavaScript and DOM storage enabled that holds a 3dp horizontal ProgressBar as its
 * own child. The chrome client drives the bar from load progress and forwards page titles to an
 * optional listener, while onScrollChanged keeps the bar pinned to the visible top edge.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的 WebView，网页标题通过 OnWebViewTitleListener 回调
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;
    private OnWebViewTitleListener titleListener;

    public interface OnWebViewTitleListener {
        void onReceivedTitle(String title);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // WebView is an AbsoluteLayout, so the bar is positioned with AbsoluteLayout.LayoutParams
        // starting at 0, 0.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * context.getResources().getDisplayMetrics().density), 0, 0));
        addView(progressBar);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes link clicks load inside this view rather than in an external
        // browser.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again, so a new page load
                // brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The listener may be unset; titles then only reach the default handler.
                if (titleListener != null) {
                    titleListener.onReceivedTitle(title);
                }
                super.onReceivedTitle(view, title);
            }
        });
    }

    public void setOnWebViewTitleListener(OnWebViewTitleListener listener) {
        this.titleListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // Child views scroll with the WebView content, so moving the bar to the scroll offset
        // keeps it at the top of what is visible.
        params.x = l;
        params.y = t;
        progressBar.setLayoutParams(params);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}

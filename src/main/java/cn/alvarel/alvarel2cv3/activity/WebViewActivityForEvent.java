package cn.alvarel.alvarel2cv3.activity;

import android.webkit.JavascriptInterface;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Web page for the "url" extra that reports back to the caller: the page calls
 * window.android.sendEvent(code), and the screen finishes with code as its result code (1002 =
 * the child invite succeeded).
 */
@EActivity(R.layout.activity_changepass)
public class WebViewActivityForEvent extends BaseToolbarActivity {

    @ViewById(R.id.change_pwd_webview)
    ProgressWebView webView;

    @AfterViews
    void initView() {
        webView.setOnWebViewTitleListener(new ProgressWebView.OnWebViewTitleListener() {
            @Override
            public void onReceivedTitle(String title) {
                setTitleText(title);
            }
        });
        // Added before loadUrl because the object is only seen, as window.android, by pages loaded
        // after it is added.
        webView.addJavascriptInterface(new EventJsInterface(), "android");
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    class EventJsInterface {
        @JavascriptInterface
        public void sendEvent(final int code) {
            // Interface calls arrive on a WebView thread, not the main thread, so setting the
            // result and finishing are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setResult(code);
                    finish();
                }
            });
        }
    }
}

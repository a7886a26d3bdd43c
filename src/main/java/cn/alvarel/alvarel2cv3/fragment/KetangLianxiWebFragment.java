/*
 * Shows the page named by the "web_url" argument in a WebView with JavaScript enabled. It switches
 * the state view to content once loading reaches 100 percent. Links tapped in the page load in the
 * same WebView. The views are bound by the KetangLianxiWebFragment_ subclass, which is why the
 * factory method builds that subclass.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_growth_web)
public class KetangLianxiWebFragment extends Fragment {

    @ViewById(R.id.webView)
    WebView webView;

    @ViewById(R.id.multiStateView)
    MultiStateView multiStateView;

    private List<String> urlList = new ArrayList<>();

    private String url;

    /**
     * The URL goes under "web_url", the same key onActivityCreated reads back.
     */
    public static KetangLianxiWebFragment_ newInstance(String url) {
        KetangLianxiWebFragment_ webFragment = new KetangLianxiWebFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        webFragment.setArguments(bundle);
        return webFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is read here because the views are bound by now: onViewCreated runs before
        // onActivityCreated.
        url = getArguments().getString("web_url");
        setupWebView();
    }


    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only full progress changes the state. Partial progress leaves whatever state the
                // view already shows.
                if (newProgress == 100) {
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps navigation inside the
                // fragment.
                view.loadUrl(url);
                return true;
            }
        });


    }

    @Override
    public void onDestroyView() {
        // destroy comes before super because the subclass nulls webView after this method returns.
        webView.destroy();
        super.onDestroyView();
    }
}

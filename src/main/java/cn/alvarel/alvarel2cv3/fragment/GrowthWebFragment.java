/*
 * Shows one web page in a WebView. newInstance stores the URL in the arguments, onActivityCreated
 * reads it back and loads it once the view is bound, and onDestroyView destroys the WebView before
 * the view is torn down.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Archive tab showing the page passed under "web_url"; links open in the same view.
 */
@EFragment(R.layout.fragment_growth_web)
public class GrowthWebFragment extends Fragment {

    @ViewById(R.id.webView)
    WebView webView;

    /**
     * Returns the view-binding subclass, so the caller gets a fragment whose webView field is
     * filled from the layout.
     */
    public static GrowthWebFragment_ newInstance(String url) {
        GrowthWebFragment_ fragment = new GrowthWebFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("web_url"));
    }

    @Override
    public void onDestroyView() {
        // destroy runs before super because the subclass clears webView after super returns, so
        // the view is still reachable here.
        webView.destroy();
        super.onDestroyView();
    }
}

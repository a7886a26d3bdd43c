/*
 * Shows a web page in a lazily loaded tab and takes part in the host activity's back handling. The
 * address comes from the arguments set by newInstance and is loaded on the first lazy load. The
 * fragment then registers itself as the host's back interceptor, and allowBack decides whether
 * back stays inside the page.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.activity.ActiveMainActivity;
import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Activity section tab showing the page passed under "url". While shown it handles the host's
 * back key: back steps through the page history, then leaves the screen.
 */
@EFragment(R.layout.fragment_growth_web)
public class ActiveTabFragment extends BaseLazyFragment implements ActiveMainActivity.BackInterceptor {

    @ViewById(R.id.webView)
    WebView webView;

    /**
     * Returns the underscore subclass, which binds webView. The URL is stored under "url" for
     * onLazyLoad.
     */
    public static ActiveTabFragment_ newInstance(String url) {
        ActiveTabFragment_ fragment = new ActiveTabFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onLazyLoad() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        // Registers as interceptor right after the first load, not only on later visibility
        // changes.
        onVisible();
    }

    @Override
    protected void onVisible() {
        ((ActiveMainActivity) getActivity()).setBackInterceptor(this);
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public boolean allowBack() {
        // Returns false after moving back one page, so the key stays inside the web view. It
        // returns true only once no history remains.
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        // Destroyed before super, while the field still refers to the view.
        webView.destroy();
        super.onDestroyView();
    }
}

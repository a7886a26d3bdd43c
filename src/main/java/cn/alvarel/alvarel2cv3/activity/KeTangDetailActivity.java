/*
 * Shows a web page for one lesson in a ProgressWebView, titled from the intent, and turns certain
 * app-scheme link taps into launches of WeiKeTwoActivity. onCreate reads the title, file key and
 * lesson id from the intent before the views exist; initData then sets the title and loadContent
 * loads the base address with the lesson id appended. The file key is never used here except to
 * forward it with the title on such a launch.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_ketangdetail)
public class KeTangDetailActivity extends BaseToolbarActivity {

    /**
     * The lesson id is appended to the end of this string as is, with no encoding.
     */
    private String baseUrl = "http://school.example/app/cwnb/App_error_book/error_book?lesson_id=";

    @ViewById(R.id.progressWebView)
    ProgressWebView progressWebView;

    private String lessonId;
    private String title;
    private String fileKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        fileKey = getIntent().getStringExtra("filekey");
        // Read as an int with default 0, so a missing extra still yields a page request, for
        // lesson 0; an id of 42 becomes the text 42.
        lessonId = String.valueOf(getIntent().getIntExtra("lesson_id",0));
    }

    @AfterViews
    void initData(){
        setTitleText(title);
        loadContent();
    }

    private void loadContent(){
        progressWebView.loadUrl(baseUrl+lessonId);
        progressWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // app links that wrap a web address open it in WeiKeTwoActivity; all other navigation is blocked
                if(url.startsWith("k12toc://") && url.contains("http")){
                    // Keeps everything from index 21 to the end of the link and passes it on
                    // together with this page's title and file key.
                    String newUrl = url.substring(21,url.length());
                    WeiKeTwoActivity_.intent(KeTangDetailActivity.this).extra("url",newUrl).extra("title",title).extra("filekey",fileKey).start();
                }
                // Returning true for every link means the WebView itself never leaves the loaded
                // lesson page.
                return true;
            }
        });

    }
}

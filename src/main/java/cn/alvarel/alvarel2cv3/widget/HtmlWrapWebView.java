/*
 * Wraps an HTML fragment in a full page with a device-width viewport, zoom disabled and CSS that
 * caps images and tables at the view width, then loads it; null content gives an empty body.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 显示一段 HTML(题目、解析)，图片和表格按控件宽度缩放，高度随内容
 */
public class HtmlWrapWebView extends WebView {

    public HtmlWrapWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    public void loadHtml(String html) {
        String page = "<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>body{margin:0;padding:0;word-wrap:break-word;}img,table{max-width:100%;height:auto;}</style>"
                + "</head><body>" + (html == null ? "" : html) + "</body></html>";
        // With no base URL, relative image paths in the HTML have no site to resolve against.
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }
}

/*
 * WebView subclass with no behavior of its own; its single constructor lets layout XML inflate it.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 显示题目解析的 WebView
 */
public class AnalysisReportWebView extends WebView {

    public AnalysisReportWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for android.jiang.com.library.utils.HttpUtils (HTTP helper library, not served): the text of an HTML fragment.
package android.jiang.com.library.utils;

import android.text.Html;

public class HttpUtils {

    public static String getAllContent(String html) {
        if (html == null) {
            return "";
        }
        return Html.fromHtml(html).toString().trim();
    }
}

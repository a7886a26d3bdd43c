// Stand-in for android.jiang.com.library.cookie.store.CookieStore (HTTP helper library, not served): where CookieJarImpl keeps cookies.
package android.jiang.com.library.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    void add(HttpUrl url, List<Cookie> cookies);

    List<Cookie> get(HttpUrl url);
}

// Stand-in for android.jiang.com.library.callback.HttpCallBack (HTTP helper library, not served): callback of a request whose body is parsed into B.
package android.jiang.com.library.callback;

public abstract class HttpCallBack<B> extends BaseCallBack<B> {
}

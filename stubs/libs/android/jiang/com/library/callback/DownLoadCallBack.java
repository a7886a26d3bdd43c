// Stand-in for android.jiang.com.library.callback.DownLoadCallBack (HTTP helper library, not served): callback of a download, given the saved file's path.
package android.jiang.com.library.callback;

public abstract class DownLoadCallBack<N> extends HttpCallBack<N> {
}

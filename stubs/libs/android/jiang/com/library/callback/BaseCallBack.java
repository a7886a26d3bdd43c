// Stand-in for android.jiang.com.library.callback.BaseCallBack (HTTP helper library, not served): the callbacks of one request, run on the main thread.
package android.jiang.com.library.callback;

import android.jiang.com.library.ws_ret;

import okhttp3.Response;

public abstract class BaseCallBack<T> {

    public abstract void onSuccess(T data);

    public abstract void onFail(ws_ret ret);

    public void onNoData(ws_ret ret) {
    }

    public void onBefore() {
    }

    public void onAfter() {
    }

    public void onFinishResponse(Response response) {
    }

    public void onProgress(long progress) {
    }
}

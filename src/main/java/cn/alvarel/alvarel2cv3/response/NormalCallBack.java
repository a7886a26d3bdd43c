package cn.alvarel.alvarel2cv3.response;

import android.jiang.com.library.callback.HttpCallBack;
import android.jiang.com.library.ws_ret;

import okhttp3.Response;

/**
 * 类描述：封装普通请求返回的数据结构，可以避免不必要的重复操作。
 */
public abstract class NormalCallBack<Z> extends HttpCallBack<Z> {

    /**
     * 请求成功回调方法
     * @param data 返回的数据，类型是响应体类
     */
    @Override
    public abstract void onSuccess(Z data);

    /**
     * 服务器正常，但请求失败
     * @param ret 请求封装实体。
     */
    @Override
    public abstract void onFail(ws_ret ret);

    /**
     * 请求前回调方法，对应请求中{@code before}，做一些请求前的处理，
     * 注意：在出错的情况下请自己实现
     */
    @Override
    public void onBefore() {

    }

    /**
     * 最终回调方法，对应请求中{@code after}方法，做一些收尾工作，比如将加载框隐藏
     * 注意：在出错的情况下请自己实现
     */
    @Override
    public void onAfter() {

    }

    /**
     * 访问成功，但是什么也没得到
     *  注意：在出错的情况下请自己实现
     * @param ret 请求封装实体。
     */
    @Override
    public void onNoData(ws_ret ret)
    {

    }

    /**
     * Left empty on purpose so subclasses only have to implement onSuccess and onFail. Override it
     * to see the raw response.
     */
    @Override
    public void onFinishResponse(Response response) {

    }
}

package cn.alvarel.alvarel2cv3.utils;

import android.content.Context;
import android.jiang.com.library.OkHttpRequest;

import cn.alvarel.alvarel2cv3.liangxi.R;

/**
 * Request builders for the school and cloud API at the server_url setting. The route argument
 * names the back-end service and is not part of the address: every call goes to server_url +
 * path. Builders start with HTML un-escaping off; callers turn it on with notConvert(false).
 */
public class OkHttpRequestFactory {

    //region 学校接口: 带学校身份 (k12token/k12code)
    public static OkHttpRequest.Builder buildRawRequest(Context context, String route, String path) {
        // GET with the school headers; route is not used.
        return schoolRequest(context, getApiUrl(context, path), OkHttpRequest.GET);
    }

    public static OkHttpRequest.Builder buildRequest(Context context, String route, String path) {
        // POST with the school headers; route is not used.
        return schoolRequest(context, getApiUrl(context, path), OkHttpRequest.POST);
    }

    public static OkHttpRequest.Builder get(Context context, String route, String path) {
        return buildRawRequest(context, route, path);
    }

    public static OkHttpRequest.Builder post(Context context, String route, String path) {
        return buildRequest(context, route, path);
    }
    //endregion

    //region 上传文件 (.file(path).upload(callBack))
    public static OkHttpRequest.Builder buildRequest(Context context, String url) {
        // url is a full address here, not a path under server_url.
        return schoolRequest(context, url, OkHttpRequest.POST);
    }

    public static OkHttpRequest.Builder buildTokenRequest(Context context, String url) {
        return buildRequest(context, url);
    }

    public static OkHttpRequest.Builder buildUploadRequest(Context context, String url) {
        return buildRequest(context, url);
    }

    public static OkHttpRequest.Builder uploadFile(Context context, String url) {
        return buildRequest(context, url);
    }
    //endregion

    //region 登录接口: 调用方自己设置 k12token/k12code
    public static OkHttpRequest.Builder buildRouteRequest(Context context, String route, String path) {
        // No k12token or k12code headers. Callers add them.
        return request(getApiUrl(context, path), OkHttpRequest.POST);
    }

    public static OkHttpRequest.Builder buildRouteRequestLong(Context context, String route, String path) {
        return buildRouteRequest(context, route, path);
    }
    //endregion

    /**
     * IM 接口, 地址为 Utils.getImHttpUrl; 身份在参数里
     */
    public static OkHttpRequest.Builder buildBaseUrlRequest(Context context, String route, String path) {
        // GET to the IM address, with no school headers.
        return request(Utils.getImHttpUrl(context) + path, OkHttpRequest.GET);
    }

    //region 身份
    public static String getToken(Context context) {
        return Utils.getLoginUser(context).getToken();
    }

    public static String getSchoolToken(Context context) {
        return Utils.getRelation(context).getSchool_token();
    }

    public static String getSchoolCode(Context context) {
        return Utils.getRelation(context).getSchool_code();
    }
    //endregion

    private static String getApiUrl(Context context, String path) {
        // The path is appended as is, with no slash added between the two parts.
        return context.getString(R.string.server_url) + path;
    }

    /**
     * Token and code are read from the current relation each time a builder is made, so a new
     * login applies to the next request.
     */
    private static OkHttpRequest.Builder schoolRequest(Context context, String url, int type) {
        return request(url, type)
                .addHeader("k12token", getSchoolToken(context))
                .addHeader("k12code", getSchoolCode(context));
    }

    private static OkHttpRequest.Builder request(String url, int type) {
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.setType(type);
        return builder.url(url).notConvert(true);
    }
}

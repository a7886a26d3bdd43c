// Stand-in for android.jiang.com.library.OkHttpRequest (HTTP helper library, not served): builds a request and hands it to OkHttpTask.
package android.jiang.com.library;

import android.jiang.com.library.callback.BaseCallBack;
import android.jiang.com.library.listener.NetTaskListener;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpRequest {
    public static final int POST = 20;
    public static final int GET = 30;

    public static class Builder {
        private String url;
        private int type = POST;
        private Object tag;
        private NetTaskListener listener;
        private boolean convert = true;
        private String file;
        private String path;
        private String fileName;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Builder with(NetTaskListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder addParams(String key, String value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public Builder notConvert(boolean notConvert) {
            this.convert = !notConvert;
            return this;
        }

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder build() {
            return this;
        }

        public void execute(BaseCallBack callBack) {
            Request request;
            try {
                request = type == GET ? request("GET", null) : request("POST", formBody());
            } catch (IllegalArgumentException e) {
                OkHttpTask.getInstance().fail(callBack, listener, e);
                return;
            }
            OkHttpTask.getInstance().execute(request, callBack, listener, convert);
        }

        public void upload(BaseCallBack callBack) {
            Request request;
            try {
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> param : params.entrySet()) {
                    body.addFormDataPart(param.getKey(), param.getValue());
                }
                File upload = new File(file);
                String mime = URLConnection.guessContentTypeFromName(upload.getName());
                body.addFormDataPart("upload", upload.getName(),
                        RequestBody.create(MediaType.parse(mime == null ? "application/octet-stream" : mime), upload));
                request = request("POST", body.build());
            } catch (IllegalArgumentException e) {
                OkHttpTask.getInstance().fail(callBack, listener, e);
                return;
            }
            OkHttpTask.getInstance().execute(request, callBack, listener, convert);
        }

        public void downLoad(BaseCallBack callBack) {
            Request request;
            try {
                request = request("GET", null);
            } catch (IllegalArgumentException e) {
                OkHttpTask.getInstance().fail(callBack, listener, e);
                return;
            }
            OkHttpTask.getInstance().downLoad(request, callBack, listener, new File(path, fileName));
        }

        private RequestBody formBody() {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                body.add(param.getKey(), param.getValue());
            }
            return body.build();
        }

        private Request request(String method, RequestBody body) {
            HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
            if (httpUrl == null) {
                throw new IllegalArgumentException("bad url: " + url);
            }
            if (body == null && !params.isEmpty()) {
                HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    urlBuilder.addQueryParameter(param.getKey(), param.getValue());
                }
                httpUrl = urlBuilder.build();
            }
            Request.Builder builder = new Request.Builder().url(httpUrl).method(method, body)
                    .tag(tag != null ? tag : listener);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            return builder.build();
        }
    }
}

// Stand-in for android.jiang.com.library.OkHttpTask (HTTP helper library, not served): sends requests on the app's OkHttpClient and answers on the main thread.
package android.jiang.com.library;

import android.app.Activity;
import android.app.Fragment;
import android.jiang.com.library.callback.BaseCallBack;
import android.jiang.com.library.listener.NetTaskListener;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpTask {
    private static final String TAG = "OkHttpTask";
    private static final List<String> CALLBACKS = Arrays.asList("onSuccess", "onFail", "onNoData", "onBefore", "onAfter", "onFinishResponse", "onProgress");
    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]{1,6}|#[xX][0-9a-fA-F]{1,5}|[a-zA-Z]+);");

    private static OkHttpTask instance;
    private static boolean debug;
    private static int[] exitCodes = new int[0];

    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private OkHttpTask(OkHttpClient client) {
        this.client = client;
    }

    public static synchronized OkHttpTask getInstance(OkHttpClient client) {
        instance = new OkHttpTask(client);
        return instance;
    }

    public static synchronized OkHttpTask getInstance() {
        if (instance == null) {
            instance = new OkHttpTask(new OkHttpClient());
        }
        return instance;
    }

    public static void debug(boolean on) {
        debug = on;
    }

    public static void exitLoginCode(int... codes) {
        exitCodes = codes.clone();
    }

    public void cancelTask(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    void execute(Request request, final BaseCallBack callBack, final NetTaskListener listener, final boolean convert) {
        final Type type = typeOf(callBack);
        before(callBack, listener);
        log(request.method() + " " + request.url());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    fail(callBack, listener, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                log(response.code() + " " + call.request().url() + " " + body);
                answer(callBack, listener, response, body, type, convert);
            }
        });
    }

    void downLoad(Request request, final BaseCallBack callBack, final NetTaskListener listener, final File file) {
        before(callBack, listener);
        log(request.method() + " " + request.url() + " > " + file);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    fail(callBack, listener, e);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    finish(callBack, listener, response, Result.FAIL, new ws_ret(response.code(), response.message()));
                    return;
                }
                try {
                    save(response.body(), file, callBack, listener);
                } catch (IOException e) {
                    file.delete();
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                finish(callBack, listener, response, Result.SUCCESS, file.getAbsolutePath());
            }
        });
    }

    void fail(BaseCallBack callBack, NetTaskListener listener, Exception e) {
        log(String.valueOf(e));
        finish(callBack, listener, null, Result.FAIL, new ws_ret(-1, "网络连接失败"));
    }

    private void save(ResponseBody body, File file, final BaseCallBack callBack, final NetTaskListener listener) throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        long total = body.contentLength();
        long done = 0;
        long last = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0 && done * 100 / total != last) {
                    last = done * 100 / total;
                    final long progress = last;
                    post(listener, new Runnable() {
                        @Override
                        public void run() {
                            callBack.onProgress(progress);
                        }
                    });
                }
            }
        }
    }

    private void answer(BaseCallBack callBack, NetTaskListener listener, Response response, String body, Type type, boolean convert) {
        int code = response.code();
        for (int exitCode : exitCodes) {
            if (exitCode == code) {
                EventBus.getDefault().post(code);
            }
        }
        if (!response.isSuccessful()) {
            ws_ret ret = null;
            try {
                ret = gson.fromJson(body, ws_ret.class);
            } catch (JsonParseException ignore) {
            }
            String msg = ret != null && ret.getMsg() != null && !ret.getMsg().isEmpty() ? ret.getMsg() : code + " " + response.message();
            finish(callBack, listener, response, Result.FAIL, new ws_ret(code, msg));
            return;
        }
        if (code == 204 || body.trim().isEmpty()) {
            finish(callBack, listener, response, Result.NO_DATA, new ws_ret(code, "暂无数据"));
            return;
        }
        Object data;
        try {
            if (type == String.class) {
                data = body;
            } else {
                JsonElement tree = new JsonParser().parse(body);
                data = gson.fromJson(convert ? unescape(tree) : tree, type);
            }
        } catch (JsonParseException e) {
            log(String.valueOf(e));
            finish(callBack, listener, response, Result.FAIL, new ws_ret(code, "数据解析失败"));
            return;
        }
        if (data == null) {
            finish(callBack, listener, response, Result.NO_DATA, new ws_ret(code, "暂无数据"));
        } else {
            finish(callBack, listener, response, Result.SUCCESS, data);
        }
    }

    private enum Result {SUCCESS, FAIL, NO_DATA}

    private void finish(final BaseCallBack callBack, NetTaskListener listener, final Response response, final Result result, final Object data) {
        post(listener, new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    callBack.onFinishResponse(response);
                }
                switch (result) {
                    case SUCCESS:
                        callBack.onSuccess(data);
                        break;
                    case FAIL:
                        callBack.onFail((ws_ret) data);
                        break;
                    case NO_DATA:
                        callBack.onNoData((ws_ret) data);
                        break;
                }
                callBack.onAfter();
            }
        });
    }

    private void before(final BaseCallBack callBack, NetTaskListener listener) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (isAlive(listener)) {
                callBack.onBefore();
            }
        } else {
            post(listener, new Runnable() {
                @Override
                public void run() {
                    callBack.onBefore();
                }
            });
        }
    }

    private void post(final NetTaskListener listener, final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAlive(listener)) {
                    runnable.run();
                }
            }
        });
    }

    private static boolean isAlive(NetTaskListener listener) {
        if (listener instanceof Activity) {
            Activity activity = (Activity) listener;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        if (listener instanceof Fragment) {
            return ((Fragment) listener).isAdded();
        }
        return true;
    }

    // A callback without a type argument hands the body to its own one-argument handler, whose parameter gives the type.
    private static Type typeOf(BaseCallBack callBack) {
        Type superType = callBack.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type type = ((ParameterizedType) superType).getActualTypeArguments()[0];
            return type instanceof Class || type instanceof ParameterizedType ? type : Object.class;
        }
        for (Method method : callBack.getClass().getDeclaredMethods()) {
            if (method.getParameterTypes().length == 1 && !method.getParameterTypes()[0].isPrimitive()
                    && !method.isSynthetic() && !CALLBACKS.contains(method.getName())) {
                return method.getGenericParameterTypes()[0];
            }
        }
        return Object.class;
    }

    private static JsonElement unescape(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                object.add(entry.getKey(), unescape(entry.getValue()));
            }
            return object;
        }
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(unescape(item));
            }
            return array;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(unescape(element.getAsString()));
        }
        return element;
    }

    private static String unescape(String text) {
        if (text.indexOf('&') < 0) {
            return text;
        }
        Matcher matcher = ENTITY.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String entity = matcher.group(1);
            String replacement;
            if (entity.startsWith("#x") || entity.startsWith("#X")) {
                replacement = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
            } else if (entity.startsWith("#")) {
                replacement = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
            } else if (entity.equals("lt")) {
                replacement = "<";
            } else if (entity.equals("gt")) {
                replacement = ">";
            } else if (entity.equals("amp")) {
                replacement = "&";
            } else if (entity.equals("quot")) {
                replacement = "\"";
            } else if (entity.equals("apos")) {
                replacement = "'";
            } else if (entity.equals("nbsp")) {
                replacement = "\u00a0";
            } else {
                replacement = matcher.group();
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}

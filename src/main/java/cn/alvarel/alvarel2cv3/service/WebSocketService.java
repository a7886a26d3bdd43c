/*
 * OkHttp runs listener callbacks on its own threads. onMessage, onClosed and onFailure therefore
 * only post work to a main-looper Handler, so frame handling, message timeouts and reconnects all
 * run on the main thread. The socket and the manualClosed flag are static, so the static
 * disconnect works without a bound instance. trackedMessages holds one pending timeout per message
 * id; a timeout is cleared either when it fires or when a matching sendStatus frame arrives.
 * Callers bind through LocalBinder to reach sendMessage and trackMessage.
 */
package cn.alvarel.alvarel2cv3.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.greenDao.helper.DBHelper;
import cn.alvarel.alvarel2cv3.greenDao.ormModel.Message;
import cn.alvarel.alvarel2cv3.utils.LogUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信的 WebSocket 长连接(Utils.getImWebSocketUrl)。连接后先发 login，之后收到的每一帧 JSON：
 * fromMsg 存入本地数据库，sendStatus 更新发送状态，再以 WEBSOCKET_ACTION 广播(extra "message")。
 * 连接断开后 5 秒重连，调用 disconnect 后不再重连。
 */
public class WebSocketService extends Service {

    /**
     * Milliseconds between a close or failure and the next connect attempt.
     */
    private static final long RECONNECT_DELAY = 5000;
    /**
     * Milliseconds a tracked message may wait for its sendStatus frame before it is flagged for
     * resend.
     */
    private static final long SEND_TIMEOUT = 30000;

    /**
     * The one live socket, set by connect and cleared by disconnect or scheduleReconnect.
     * scheduleReconnect compares against it, so callbacks from a replaced socket are ignored.
     */
    private static WebSocket webSocket;
    /**
     * Set by disconnect and reset to false by connect. While true, both scheduleReconnect and a
     * reconnectRunnable already queued do nothing.
     */
    private static boolean manualClosed;

    private final IBinder binder = new LocalBinder();
    /**
     * Main-looper handler; onFrame and the timeout runnables touch trackedMessages only on this
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Message id to its pending timeout runnable; put replaces any earlier one, so there is at
     * most one per id.
     */
    private final Map<String, Runnable> trackedMessages = new HashMap<>();
    /**
     * Built in onCreate; connect uses it, so connect cannot run before onCreate.
     */
    private OkHttpClient client;

    public class LocalBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    /**
     * Rechecks manualClosed when it runs, because a disconnect(true) may arrive during the
     * 5-second wait.
     */
    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (!manualClosed) {
                connect();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // With a 30-second ping interval, OkHttp fails the socket when a pong does not come back,
        // which leads through onFailure to a reconnect.
        client = new OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build();
        connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, and onCreate then
        // connects again; the intent itself is not read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Closes the socket with manualClosed set. Removing all callbacks then drops a queued
        // reconnect and every pending timeout, so those messages are never flagged for resend.
        disconnect(true);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Closes with normal-closure code 1000 and clears the reference at once. The later onClosed
     * for that socket then no longer matches webSocket, so scheduleReconnect ignores it whatever
     * manual is. manual matters only for a reconnectRunnable already queued: true makes it skip
     * connect.
     */
    public static void disconnect(boolean manual) {
        manualClosed = manual;
        if (webSocket != null) {
            webSocket.close(1000, "disconnect");
            webSocket = null;
        }
    }

    /**
     * Returns nothing. With no socket, or when OkHttp refuses the frame because the socket is
     * closing or closed, the message is dropped with only a log line; trackMessage's timeout is
     * what later marks it as failed.
     */
    public void sendMessage(String json) {
        LogUtils.logVerbose("socket send: " + json);
        if (webSocket == null || !webSocket.send(json)) {
            LogUtils.logInfo("socket not connected, message not sent");
        }
    }

    /**
     * 发出的消息若在 SEND_TIMEOUT 内没有收到 sendStatus，标记为发送失败(可重发)
     */
    public void trackMessage(final String msgId) {
        // Fires after SEND_TIMEOUT. It flags only a stored message still at status 0, leaving one
        // already marked 1 by sendStatus untouched. It then posts event 10013 with the message
        // under "msg".
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                trackedMessages.remove(msgId);
                Message msg = DBHelper.getInstance(WebSocketService.this).getMessageById(msgId);
                if (msg != null && msg.getStatus() == 0) {
                    msg.setIsResend(true);
                    DBHelper.getInstance(WebSocketService.this).updateMsgStatusOrResend(msg);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("msg", msg);
                    EventBus.getDefault().post(new MessageEvent(10013, bundle));
                }
            }
        };
        // Tracking the same id again cancels the earlier timer and restarts the wait; tracked at 0
        // s and again at 10 s, the message is flagged at 40 s.
        Runnable old = trackedMessages.put(msgId, timeout);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        handler.postDelayed(timeout, SEND_TIMEOUT);
    }

    /**
     * Clears manualClosed, so any call re-enables reconnects. It replaces the reference without
     * closing an older socket, whose later close then matches nothing and schedules nothing.
     */
    private void connect() {
        manualClosed = false;
        Request request = new Request.Builder().url(Utils.getImWebSocketUrl(this)).build();
        webSocket = client.newWebSocket(request, new SocketListener());
    }

    /**
     * Skips stale sockets and manual closes. Clearing webSocket makes sendMessage log instead of
     * writing to a dead socket, and removing any queued runnable first keeps at most one reconnect
     * pending.
     */
    private void scheduleReconnect(WebSocket socket) {
        if (socket != webSocket || manualClosed) {
            return;
        }
        webSocket = null;
        handler.removeCallbacks(reconnectRunnable);
        handler.postDelayed(reconnectRunnable, RECONNECT_DELAY);
    }

    /**
     * Sent from onOpen on OkHttp's thread before any other frame. uid and sid are converted with
     * String.valueOf, and is_group is always "1". A JSONException is printed and the socket stays
     * open without a login.
     */
    private void login(WebSocket socket) {
        try {
            JSONObject object = new JSONObject();
            object.put("cmd", "login");
            object.put("uid", String.valueOf(Utils.getRelation(this).getUser_id()));
            object.put("sid", String.valueOf(Utils.getPersonalInfo(this).getDetails().getStudent_uid()));
            object.put("school_code", Utils.getPersonalInfo(this).getSchool_code());
            object.put("token", Utils.getRelation(this).getSchool_token());
            object.put("is_group", "1");
            socket.send(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The broadcast sits after the try, so every frame is rebroadcast, including unparseable ones,
     * other cmd values and sendStatus with a status other than 1, which leaves its timer running.
     * setPackage limits delivery to this app's receivers.
     */
    private void onFrame(String text) {
        try {
            JSONObject object = new JSONObject(text);
            String cmd = object.optString("cmd");
            if ("fromMsg".equals(cmd)) {
                saveIncomingMessage(object);
            } else if ("sendStatus".equals(cmd) && object.optInt("status") == 1) {
                String msgId = object.optString("msgid");
                Runnable timeout = trackedMessages.remove(msgId);
                if (timeout != null) {
                    handler.removeCallbacks(timeout);
                }
                // A delivered message ends at status 1, resend cleared and progress 100, the same
                // state saveIncomingMessage gives new rows.
                Message msg = DBHelper.getInstance(this).getMessageById(msgId);
                if (msg != null) {
                    msg.setStatus(1);
                    msg.setIsResend(false);
                    msg.setProgress(100);
                    DBHelper.getInstance(this).updateMsgStatusOrResend(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("WEBSOCKET_ACTION");
        intent.setPackage(getPackageName());
        intent.putExtra("message", text);
        sendBroadcast(intent);
    }

    /**
     * A msgid already stored is skipped, so repeated frames insert one row. With sendtype 1 the
     * row is not fromMe: the sender is sendid and the recipient the student uid. Otherwise the
     * student is the sender and tid the recipient. Type "3" is stored with isRead 0 and all others
     * 1. The date is the local receive time in milliseconds. Event 10004 is posted only when
     * sendtype is 1.
     */
    private void saveIncomingMessage(JSONObject object) {
        DBHelper dbHelper = DBHelper.getInstance(this);
        String msgId = object.optString("msgid");
        if (dbHelper.isHaveMsgId(msgId)) {
            return;
        }
        String studentUid = String.valueOf(Utils.getPersonalInfo(this).getDetails().getStudent_uid());
        String type = object.optString("type");
        boolean fromTeacher = object.optInt("sendtype") == 1;
        Message msg = new Message();
        msg.setMsgid(msgId);
        msg.setContent(object.optString("data"));
        msg.setType(type);
        msg.setStatus(1);
        msg.setIsResend(false);
        msg.setIsGroup(1);
        msg.setSendType(1);
        msg.setIsPlay(false);
        msg.setPType(object.optInt("ptype"));
        msg.setVoice_length(object.optInt("voice_length"));
        msg.setProgress(100);
        msg.setFromMe(!fromTeacher);
        msg.setSendid(fromTeacher ? object.optString("sendid") : studentUid);
        msg.setRecid(fromTeacher ? studentUid : object.optString("tid"));
        msg.setIsRead("3".equals(type) ? 0 : 1);
        msg.setDate(String.valueOf(System.currentTimeMillis()));
        dbHelper.insertMessage2Table(msg);
        if (fromTeacher) {
            EventBus.getDefault().post(new MessageEvent(10004));
        }
    }

    /**
     * Its callbacks run on OkHttp's threads; the ones that touch shared state post to handler.
     */
    private class SocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket socket, Response response) {
            login(socket);
        }

        @Override
        public void onMessage(WebSocket socket, final String text) {
            LogUtils.logVerbose("socket receive: " + text);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFrame(text);
                }
            });
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            // Answers a server-initiated close with 1000, so the closing handshake completes and
            // onClosed follows.
            socket.close(1000, null);
        }

        @Override
        public void onClosed(final WebSocket socket, int code, String reason) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scheduleReconnect(socket);
                }
            });
        }

        /**
         * OkHttp does not call onClosed after a failure, so a reconnect is scheduled here as well.
         */
        @Override
        public void onFailure(final WebSocket socket, Throwable t, Response response) {
            LogUtils.logInfo("socket failure: " + t);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scheduleReconnect(socket);
                }
            });
        }
    }
}

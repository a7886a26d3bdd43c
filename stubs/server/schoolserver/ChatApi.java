// The IM server's stand-in for tests and the start command: the chat socket at im_server, chat history and the teacher's side, on the store's im_messages.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * The socket speaks JSON frames. The parent's app logs in with {cmd:login, uid, sid, school_code,
 * token} and gets {cmd:login}; it sends {cmd:message, recid, msgid, type, data, voice_length},
 * which is kept and acknowledged with {cmd:sendStatus, msgid, status:1}. A teacher's message
 * reaches an open socket as {cmd:fromMsg, sendtype:1, sendid, tid, msgid, type, data, ptype:0,
 * voice_length}; one that no socket took stays undelivered for message/getofflineinfo.json.
 */
public class ChatApi {
    private static final int PAGE = 10;

    private final SchoolServer server;
    /** student uid → the open socket of the child's parent */
    private final Map<String, WebSocket> sockets = new HashMap<>();

    public ChatApi(SchoolServer server) {
        this.server = server;
        server.on("im", ex -> new MockResponse().withWebSocketUpgrade(new Connection()));
        server.on("message/gethistory.json", this::history);
        server.on("school_public/qiniu_uptoken", this::uptoken);
    }

    /**
     * The teacher's app sends the child's parent a message (type 1 text, 2 image key, 3 voice key):
     * kept in the store, and delivered at once when the parent's socket is open. Returns its msgid.
     */
    public String teacherSends(int teacherId, int studentUid, int type, String data, int voiceLength) {
        synchronized (server) {
            Store store = server.store();
            String now = String.valueOf(System.currentTimeMillis());
            String msgId = Store.str(store.one("teachers", "user_id", teacherId), "school_code") + teacherId + studentUid + now;
            JsonObject message = message(msgId, teacherId, studentUid, true, type, data, voiceLength);
            JsonObject frame = new JsonObject();
            frame.addProperty("cmd", "fromMsg");
            frame.addProperty("sendtype", 1);
            frame.addProperty("sendid", teacherId);
            frame.addProperty("tid", studentUid);
            frame.addProperty("ptype", 0);
            for (String key : new String[]{"msgid", "type", "data", "voice_length"}) {
                frame.add(key, message.get(key));
            }
            WebSocket socket = sockets.get(String.valueOf(studentUid));
            message.addProperty("delivered", socket != null && socket.send(frame.toString()));
            store.insert("im_messages", message);
            return msgId;
        }
    }

    /** Drops the parent's socket, as a network fault would; the app connects again later. */
    public void drop(int studentUid) {
        synchronized (server) {
            WebSocket socket = sockets.remove(String.valueOf(studentUid));
            if (socket != null) {
                socket.close(1001, "断开");
            }
        }
    }

    private static JsonObject message(String msgId, int teacherId, int studentUid, boolean fromTeacher, int type,
                                      String data, int voiceLength) {
        JsonObject message = new JsonObject();
        message.addProperty("msgid", msgId);
        message.addProperty("teacher_id", teacherId);
        message.addProperty("student_uid", studentUid);
        message.addProperty("from_teacher", fromTeacher);
        message.addProperty("type", type);
        message.addProperty("data", data);
        message.addProperty("created", String.valueOf(System.currentTimeMillis()));
        message.addProperty("voice_length", voiceLength);
        message.addProperty("delivered", !fromTeacher);
        return message;
    }

    /** One socket connection; it belongs to a child's parent once the login frame checks out. */
    private class Connection extends WebSocketListener {
        private JsonObject session;

        @Override
        public void onMessage(WebSocket socket, String text) {
            synchronized (server) {
                JsonObject frame = new JsonParser().parse(text).getAsJsonObject();
                String cmd = Store.str(frame, "cmd");
                if ("login".equals(cmd)) {
                    login(socket, frame);
                } else if ("message".equals(cmd) && session != null) {
                    keep(socket, frame);
                }
            }
        }

        private void login(WebSocket socket, JsonObject frame) {
            try {
                session = server.schoolSession(Store.str(frame, "token"), Store.str(frame, "school_code"));
            } catch (SchoolServer.Fail e) {
                socket.close(4403, e.getMessage());
                return;
            }
            if (!Store.str(session, "user_id").equals(Store.str(frame, "uid"))
                    || !Store.str(session, "student_uid").equals(Store.str(frame, "sid"))) {
                session = null;
                socket.close(4403, "身份不符");
                return;
            }
            sockets.put(Store.str(session, "student_uid"), socket);
            JsonObject answer = new JsonObject();
            answer.addProperty("cmd", "login");
            socket.send(answer.toString());
        }

        /** The parent's message to a teacher; a resent msgid is kept once. */
        private void keep(WebSocket socket, JsonObject frame) {
            Store store = server.store();
            String msgId = Store.str(frame, "msgid");
            if (store.one("im_messages", "msgid", msgId) == null) {
                store.insert("im_messages", message(msgId, frame.get("recid").getAsInt(),
                        Store.num(session, "student_uid"), false, frame.get("type").getAsInt(),
                        Store.str(frame, "data"), frame.get("voice_length").getAsInt()));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("cmd", "sendStatus");
            answer.addProperty("msgid", msgId);
            answer.addProperty("status", 1);
            socket.send(answer.toString());
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
            forget(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            forget(socket);
        }

        private void forget(WebSocket socket) {
            synchronized (server) {
                if (session != null) {
                    sockets.remove(Store.str(session, "student_uid"), socket);
                }
            }
        }
    }

    /** The chat of the child and one teacher, newest first, PAGE at a time from offset. */
    private MockResponse history(SchoolServer.Exchange ex) {
        Store store = server.store();
        JsonObject session = server.schoolSession(ex.require("token"), ex.require("school_code"));
        if (!ex.require("uid").equals(Store.str(session, "user_id"))
                || !ex.require("sendid").equals(Store.str(session, "student_uid"))) {
            throw new SchoolServer.Fail(403, "身份不符");
        }
        int offset = ex.requireInt("offset");
        List<JsonObject> rows = new ArrayList<>(store.all("im_messages", "student_uid", Store.str(session, "student_uid"),
                "teacher_id", ex.require("recid")));
        if (offset < 0 || offset >= rows.size()) {
            return SchoolServer.noData();
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(Store.str(b, "created")), Long.parseLong(Store.str(a, "created"))));
        int identity = Store.num(store.one("relations", "parent_id", Store.str(session, "user_id"),
                "student_uid", Store.str(session, "student_uid")), "identity");
        JsonArray list = new JsonArray();
        for (JsonObject message : rows.subList(offset, Math.min(offset + PAGE, rows.size()))) {
            boolean fromTeacher = message.get("from_teacher").getAsBoolean();
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"msgid", "type", "data", "created"}) {
                entry.add(key, message.get(key));
            }
            entry.addProperty("voice_length", Store.str(message, "voice_length"));
            entry.addProperty("ptype", fromTeacher ? 0 : identity);
            entry.add("sid", message.get("student_uid"));
            entry.add("sendid", message.get(fromTeacher ? "teacher_id" : "student_uid"));
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.addProperty("offset", offset + PAGE < rows.size() ? String.valueOf(offset + PAGE) : "-1");
        data.add("list", list);
        return SchoolServer.ok(data);
    }

    /** An upload token for the key; the app only logs it before it uploads to shard_upload. */
    private MockResponse uptoken(SchoolServer.Exchange ex) {
        server.school(ex);
        ex.require("type");
        ex.require("key");
        JsonObject data = new JsonObject();
        data.addProperty("uptoken", server.store().newToken("q"));
        return SchoolServer.ok(data);
    }
}

// The school backend's stand-in: comments on the things the app lets parents comment (notices; growth posts and class activities by their comment_index_id).
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import static schoolserver.SchoolServer.Fail;
import static schoolserver.SchoolServer.ok;

/**
 * One "comments" table. A comment belongs to what the app names: comment_index_id when it sends
 * one, else content_id + function_id. A parent comments once on each.
 */
public class CommentApi {
    private static final int PAGE = 10;
    private final SchoolServer server;

    public CommentApi(SchoolServer server) {
        this.server = server;
        server.on("comment/list_app", this::list);
        server.on("comment/add", this::add);
        server.on("comment/edit", this::edit);
    }

    /** The key fields and values of what the request comments on. */
    private static Object[] key(SchoolServer.Exchange ex) {
        if (ex.param("comment_index_id") != null) {
            return new Object[]{"comment_index_id", ex.require("comment_index_id")};
        }
        return new Object[]{"content_id", ex.require("content_id"), "function_id", ex.require("function_id")};
    }

    private static Object[] mine(Object[] key, JsonObject session) {
        Object[] keyValues = Arrays.copyOf(key, key.length + 4);
        keyValues[key.length] = "user_id";
        keyValues[key.length + 1] = Store.str(session, "user_id");
        keyValues[key.length + 2] = "user_type";
        keyValues[key.length + 3] = 2;
        return keyValues;
    }

    /** Oldest first, PAGE at a time after the show_num already shown; allow_comment 0 once the caller has commented. */
    private MockResponse list(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        Store store = server.store();
        Object[] key = key(ex);
        List<JsonObject> comments = store.all("comments", key);
        int from = ex.param("show_num") == null ? 0 : Math.min(ex.requireInt("show_num"), comments.size());
        int to = Math.min(from + PAGE, comments.size());
        JsonArray list = new JsonArray();
        for (JsonObject comment : comments.subList(from, to)) {
            list.add(comment.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("closed", JsonNull.INSTANCE);
        data.addProperty("allow_comment", store.one("comments", mine(key, session)) == null ? 1 : 0);
        data.addProperty("total", comments.size());
        data.addProperty("last_id", to < comments.size() ? Store.num(comments.get(to - 1), "comment_id") : -1);
        return ok(data);
    }

    /** The caller's comment, as the parent of the session's child. */
    private MockResponse add(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        Store store = server.store();
        Object[] key = key(ex);
        String content = ex.require("content");
        if (store.one("comments", mine(key, session)) != null) {
            throw new Fail(400, "您已评论，无法再次评论");
        }
        JsonObject parent = store.one("parents", "user_id", Store.str(session, "user_id"));
        JsonObject student = server.student(session);
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", store.nextId("comments", "comment_id"));
        for (int i = 0; i < key.length; i += 2) {
            comment.addProperty((String) key[i], Integer.parseInt((String) key[i + 1]));
        }
        comment.add("user_id", session.get("user_id"));
        comment.addProperty("user_type", 2);
        comment.add("name", parent.get("name"));
        comment.add("sex", student.get("sex"));
        comment.addProperty("avatar", "");
        comment.add("identity", student.get("aliases"));
        comment.addProperty("create_time", System.currentTimeMillis() / 1000);
        comment.addProperty("content", content);
        comment.add("reply", new JsonArray());
        store.insert("comments", comment);
        return ok(new JsonObject());
    }

    /** The caller's own comment (its comment_id) takes the new content. */
    private MockResponse edit(SchoolServer.Exchange ex) {
        JsonObject comment = server.store().one("comments", mine(key(ex), server.school(ex)));
        if (comment == null || !ex.require("comment_id").equals(Store.str(comment, "comment_id"))) {
            throw new Fail(400, "评论不存在");
        }
        comment.addProperty("content", ex.require("content"));
        return ok(new JsonObject());
    }
}

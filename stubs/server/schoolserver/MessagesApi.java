// The school backend's stand-in: the message centre's modules and unread counts, and home-school notices with their likes and votes.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import static schoolserver.SchoolServer.Fail;
import static schoolserver.SchoolServer.noData;
import static schoolserver.SchoolServer.ok;

/**
 * A notice is seen by the parents of the children in its classes; its feed messages (function 1)
 * point at it with parameter.noticep. Likes and polls are kept per parent (the session's user_id).
 */
public class MessagesApi {
    private final SchoolServer server;

    public MessagesApi(SchoolServer server) {
        this.server = server;
        server.on("pm/type", this::modules);
        server.on("pm/my_unread_num_v5_1", this::unreadNum);
        server.on("noticep/detail", this::noticeDetail);
        server.on("noticep/zan", this::zan);
        server.on("vote/show", this::voteShow);
        server.on("vote/poll", this::votePoll);
    }

    private Store store() {
        return server.store();
    }

    /** The message modules of the caller's school. */
    private MockResponse modules(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        JsonArray list = new JsonArray();
        for (JsonObject module : store().all("message_modules", "school_code", Store.str(session, "school_code"))) {
            JsonObject entry = new JsonObject();
            entry.add("module_id", module.get("module_id"));
            entry.add("module_name", module.get("module_name"));
            list.add(entry);
        }
        return SchoolServer.list(list);
    }

    /** Per module of the school (as function_id), the child's messages not read yet. */
    private MockResponse unreadNum(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        JsonArray list = new JsonArray();
        for (JsonObject module : store().all("message_modules", "school_code", Store.str(session, "school_code"))) {
            int unread = 0;
            for (JsonObject message : store().all("messages", "student_uid", Store.str(session, "student_uid"),
                    "module_id", Store.str(module, "module_id"))) {
                JsonElement detail = message.get("detail");
                if (detail.isJsonObject() && detail.getAsJsonObject().has("is_read") && Store.num(detail.getAsJsonObject(), "is_read") == 0) {
                    unread++;
                }
            }
            JsonObject entry = new JsonObject();
            entry.add("function_id", module.get("module_id"));
            entry.addProperty("unread_num", unread);
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    /** The notice with this id when it is sent to the class of the caller's child. */
    private JsonObject notice(JsonObject session, String id) {
        JsonObject notice = store().one("notices", "noticep_id", id, "school_code", Store.str(session, "school_code"));
        if (notice == null || !has(notice.getAsJsonArray("class_ids"), classId(session))) {
            throw new Fail(404, "通知不存在");
        }
        return notice;
    }

    private static boolean has(JsonArray values, String value) {
        for (JsonElement element : values) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private String classId(JsonObject session) {
        return Store.str(server.student(session), "class_id");
    }

    /** The notice, marked read in the child's feed. */
    private MockResponse noticeDetail(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        String id = ex.require("noticep_id");
        JsonObject notice = notice(session, id);
        for (JsonObject message : store().all("messages", "student_uid", Store.str(session, "student_uid"), "function_id", 1)) {
            if (id.equals(Store.str(message.getAsJsonObject("parameter"), "noticep"))) {
                message.getAsJsonObject("detail").addProperty("is_read", 1);
            }
        }
        JsonObject teacher = store().one("teachers", "user_id", Store.str(notice, "teacher_id"));
        JsonArray classes = new JsonArray();
        for (JsonElement classId : notice.getAsJsonArray("class_ids")) {
            classes.add(Store.str(store().one("classes", "class_id", classId.getAsString()), "class_name"));
        }
        String userId = Store.str(session, "user_id");
        JsonObject data = new JsonObject();
        data.add("noticep_id", notice.get("noticep_id"));
        data.add("teacher_name", teacher.get("name"));
        data.add("avatar", teacher.get("avatar"));
        data.add("sex", teacher.get("sex"));
        for (String key : new String[]{"content", "create_time", "picture", "voice", "attachment", "aid", "exist_comment", "dz_permit"}) {
            data.add(key, notice.get(key));
        }
        data.add("set_comment", notice.get("exist_comment"));
        data.add("object", classes);
        data.addProperty("exist_vote", notice.has("vote") ? 1 : 0);
        data.addProperty("dz_num", store().all("notice_likes", "noticep_id", id).size());
        data.addProperty("dz_status", store().one("notice_likes", "noticep_id", id, "user_id", userId) == null ? 0 : 1);
        data.addProperty("pl_num", store().all("comments", "content_id", id, "function_id", 1).size());
        data.addProperty("is_comment", store().one("comments", "content_id", id, "function_id", 1, "user_id", userId, "user_type", 2) == null ? 0 : 1);
        return ok(data);
    }

    /** status 1 likes the notice for the caller, 0 takes the like back. */
    private MockResponse zan(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        String id = ex.require("noticep_id");
        String status = ex.require("status");
        if (Store.num(notice(session, id), "dz_permit") <= 0) {
            throw new Fail(403, "不能点赞");
        }
        JsonObject like = store().one("notice_likes", "noticep_id", id, "user_id", Store.str(session, "user_id"));
        if (status.equals("1") && like == null) {
            like = new JsonObject();
            like.addProperty("noticep_id", Integer.parseInt(id));
            like.add("user_id", session.get("user_id"));
            store().insert("notice_likes", like);
        } else if (status.equals("0") && like != null) {
            store().delete("notice_likes", like);
        }
        return ok(new JsonObject());
    }

    /** The vote of a notice (function 1). */
    private JsonObject vote(JsonObject session, SchoolServer.Exchange ex) {
        if (!"1".equals(ex.require("function_id"))) {
            throw new Fail(404, "投票不存在");
        }
        return notice(session, ex.require("content_id")).getAsJsonObject("vote");
    }

    private List<JsonObject> polls(SchoolServer.Exchange ex) {
        return store().all("vote_polls", "content_id", ex.require("content_id"), "function_id", ex.require("function_id"));
    }

    private JsonObject myPoll(JsonObject session, SchoolServer.Exchange ex) {
        return store().one("vote_polls", "content_id", ex.require("content_id"), "function_id", ex.require("function_id"),
                "user_id", Store.str(session, "user_id"));
    }

    /** status 0: the child's class may not vote; 1: voted (results); 2: may vote. */
    private int voteStatus(JsonObject session, JsonObject vote, SchoolServer.Exchange ex) {
        if (myPoll(session, ex) != null) {
            return 1;
        }
        return has(vote.getAsJsonArray("class_ids"), classId(session)) ? 2 : 0;
    }

    private MockResponse voteShow(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        JsonObject vote = vote(session, ex);
        if (vote == null) {
            return noData();
        }
        List<JsonObject> polls = polls(ex);
        JsonArray options = new JsonArray();
        for (JsonElement element : vote.getAsJsonArray("option")) {
            JsonObject option = element.getAsJsonObject().deepCopy();
            int selected = 0;
            for (JsonObject poll : polls) {
                if (has(poll.getAsJsonArray("option_ids"), Store.str(option, "option_id"))) {
                    selected++;
                }
            }
            option.addProperty("select_num", selected);
            options.add(option);
        }
        JsonObject mine = myPoll(session, ex);
        List<String> selectOption = new ArrayList<>();
        if (mine != null) {
            for (JsonElement id : mine.getAsJsonArray("option_ids")) {
                selectOption.add(id.getAsString());
            }
        }
        JsonObject data = new JsonObject();
        data.add("vote_type", vote.get("vote_type"));
        data.add("select_max_num", vote.get("select_max_num"));
        data.addProperty("status", voteStatus(session, vote, ex));
        data.addProperty("play_num", polls.size());
        data.addProperty("select_option", String.join(",", selectOption));
        data.add("option", options);
        return ok(data);
    }

    /** Records the caller's choice, once, within the vote's maximum. */
    private MockResponse votePoll(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        JsonObject vote = vote(session, ex);
        if (vote == null) {
            throw new Fail(404, "投票不存在");
        }
        int status = voteStatus(session, vote, ex);
        if (status != 2) {
            throw new Fail(400, status == 1 ? "您已投票" : "没有投票权限");
        }
        JsonArray chosen = new JsonArray();
        for (String id : ex.require("option_ids").split(",")) {
            boolean known = false;
            for (JsonElement option : vote.getAsJsonArray("option")) {
                known |= Store.str(option.getAsJsonObject(), "option_id").equals(id);
            }
            if (!known) {
                throw new Fail(400, "选项不存在");
            }
            chosen.add(Integer.parseInt(id));
        }
        if (chosen.size() > (Store.num(vote, "vote_type") == 0 ? 1 : Store.num(vote, "select_max_num"))) {
            throw new Fail(400, "不能超过" + Store.num(vote, "select_max_num") + "项");
        }
        JsonObject poll = new JsonObject();
        poll.addProperty("content_id", ex.requireInt("content_id"));
        poll.addProperty("function_id", ex.requireInt("function_id"));
        poll.add("user_id", session.get("user_id"));
        poll.add("option_ids", chosen);
        store().insert("vote_polls", poll);
        return ok(new JsonObject());
    }
}

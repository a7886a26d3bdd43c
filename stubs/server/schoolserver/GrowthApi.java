// The school backend's stand-in: growth records (成长记录: posts of the child, the class and the grade, with labels and likes) and the personal archive's leave and practice records.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * Tables: "growth_labels" (a school's labels with their sub-labels), "growth_posts" (a student's
 * post: the class and grade (term) it was written in, sub_label_id, content, pics, recommend,
 * comment_index_id of its comments in "comments"), "praises" (function_id 22: the likes of a post),
 * "archive_leaves" (a student's leave count per semester of a grade) and "archive_activities" (a
 * student's practice activities per grade). A post's author is the student of the "students" table.
 */
class GrowthApi {
    private static final int PAGE = 10;
    private final SchoolServer server;

    GrowthApi(SchoolServer server) {
        this.server = server;
        server.on("micro_blog_new/label_list", this::labels);
        server.on("micro_blog_new/list_app", this::posts);
        server.on("micro_blog_new/publish", this::publish);
        server.on("micro_blog_new/delete", this::delete);
        server.on("praise/list", this::praises);
        server.on("record/leave", this::leave);
        server.on("record/activity", this::activities);
    }

    private Store store() {
        return server.store();
    }

    //region 成长记录
    private MockResponse labels(SchoolServer.Exchange ex) {
        JsonArray list = new JsonArray();
        for (JsonObject label : store().all("growth_labels", "school_code", Store.str(server.school(ex), "school_code"))) {
            JsonObject entry = label.deepCopy();
            entry.remove("school_code");
            list.add(entry);
        }
        return SchoolServer.list(list);
    }

    /** The label and sub-label of a sub_label_id in the school's labels, or null. */
    private JsonObject[] label(String schoolCode, String subLabelId) {
        for (JsonObject label : store().all("growth_labels", "school_code", schoolCode)) {
            for (JsonElement sub : label.getAsJsonArray("sub_label")) {
                if (Store.str(sub.getAsJsonObject(), "sub_label_id").equals(subLabelId)) {
                    return new JsonObject[]{label, sub.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /**
     * The posts of the term (grade) of one student (student_id), class (class_id) or grade
     * (grade_id) of the caller's school, of one label unless label_id is "" or 0, only recommended
     * ones when recommend is 1; newest first, PAGE at a time below last_id.
     */
    private MockResponse posts(SchoolServer.Exchange ex) {
        String schoolCode = Store.str(server.school(ex), "school_code");
        String labelId = ex.param("label_id") == null || ex.param("label_id").isEmpty() ? "0" : ex.param("label_id");
        String owner = ex.param("student_id") != null ? "student_id" : ex.param("class_id") != null ? "class_id" : "grade_id";
        List<JsonObject> shown = new ArrayList<>();
        int recommended = 0;
        for (JsonObject post : store().all("growth_posts", "school_code", schoolCode, owner, ex.require(owner), "grade_id", ex.require("term"))) {
            JsonObject label = label(schoolCode, Store.str(post, "sub_label_id"))[0];
            if (labelId.equals("0") || labelId.equals(Store.str(label, "label_id"))) {
                shown.add(post);
                recommended += Store.num(post, "recommend");
            }
        }
        int total = shown.size();
        int lastId = ex.requireInt("last_id");
        boolean onlyRecommended = "1".equals(ex.param("recommend"));
        shown.removeIf(post -> onlyRecommended && Store.num(post, "recommend") != 1);
        shown = Store.below(shown, "id", Math.max(lastId, 0));
        if (shown.isEmpty()) {
            return SchoolServer.noData();
        }
        JsonArray list = new JsonArray();
        for (JsonObject post : shown.subList(0, Math.min(PAGE, shown.size()))) {
            list.add(postEntry(post));
        }
        JsonObject pagenation = new JsonObject();
        pagenation.addProperty("last_id", Store.lastId(shown, "id", PAGE));
        pagenation.addProperty("show_total", total);
        pagenation.addProperty("recommend_total", recommended);
        JsonObject data = new JsonObject();
        data.add("pagenation", pagenation);
        data.add("list", list);
        return SchoolServer.ok(data);
    }

    private JsonObject postEntry(JsonObject post) {
        JsonObject student = store().one("students", "student_id", Store.str(post, "student_id"));
        JsonObject clazz = store().one("classes", "class_id", Store.str(post, "class_id"));
        JsonObject[] label = label(Store.str(post, "school_code"), Store.str(post, "sub_label_id"));
        JsonObject entry = new JsonObject();
        for (String key : new String[]{"id", "student_id", "created", "content", "pics", "recommend", "comment_index_id"}) {
            entry.add(key, post.get(key));
        }
        for (String key : new String[]{"avatar", "sex"}) {
            entry.add(key, student.get(key));
        }
        entry.add("student_name", student.get("name"));
        entry.add("label_name", label[0].get("label_name"));
        entry.add("sub_label_name", label[1].get("sub_label_name"));
        entry.addProperty("source", Store.str(store().one("grades", "grade_id", Store.str(clazz, "grade_id")), "grade_name") + Store.str(clazz, "class_name"));
        entry.addProperty("comment_total", store().all("comments", "comment_index_id", Store.str(post, "comment_index_id")).size());
        entry.addProperty("praise_total", store().all("praises", "function_id", 22, "content_id", Store.str(post, "id")).size());
        entry.add("attachment", new JsonArray());
        return entry;
    }

    /** A new post of the caller's child, in its class and grade, with the uploaded pics. */
    private MockResponse publish(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        String content = ex.require("content");
        if (label(Store.str(session, "school_code"), ex.require("sub_label_id")) == null) {
            throw new SchoolServer.Fail(400, "标签不存在");
        }
        JsonObject student = server.student(session);
        JsonObject clazz = store().one("classes", "class_id", Store.str(student, "class_id"));
        JsonObject post = new JsonObject();
        post.addProperty("id", store().nextId("growth_posts", "id"));
        post.add("school_code", session.get("school_code"));
        post.add("student_id", student.get("student_id"));
        post.add("class_id", clazz.get("class_id"));
        post.add("grade_id", clazz.get("grade_id"));
        post.addProperty("sub_label_id", ex.requireInt("sub_label_id"));
        post.addProperty("content", content);
        post.addProperty("pics", ex.param("pics") == null ? "" : ex.param("pics"));
        post.addProperty("recommend", 0);
        post.addProperty("comment_index_id", store().nextId("growth_posts", "comment_index_id"));
        post.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store().insert("growth_posts", post);
        return SchoolServer.ok(new JsonObject());
    }

    /** Deletes a post of the caller's child. */
    private MockResponse delete(SchoolServer.Exchange ex) {
        JsonObject post = store().one("growth_posts", "id", ex.require("id"),
                "student_id", Store.str(server.student(server.school(ex)), "student_id"));
        if (post == null) {
            throw new SchoolServer.Fail(400, "记录不存在");
        }
        store().delete("growth_posts", post);
        return SchoolServer.ok(new JsonObject());
    }

    /** Who liked the content (content_id) of the function (function_id), in the order they did. */
    private MockResponse praises(SchoolServer.Exchange ex) {
        server.school(ex);
        JsonArray list = new JsonArray();
        for (JsonObject praise : store().all("praises", "function_id", ex.require("function_id"), "content_id", ex.require("content_id"))) {
            JsonObject entry = new JsonObject();
            entry.add("user_name", praise.get("user_name"));
            list.add(entry);
        }
        return SchoolServer.list(list);
    }
    //endregion

    //region 成长档案
    /** The child's leave count in each semester of the grade. */
    private MockResponse leave(SchoolServer.Exchange ex) {
        JsonArray list = new JsonArray();
        for (JsonObject semester : store().all("archive_leaves", "student_id", Store.str(server.ownStudent(ex), "student_id"), "grade_id", ex.require("grade_id"))) {
            JsonObject entry = new JsonObject();
            entry.add("sem_name", semester.get("sem_name"));
            entry.add("count", semester.get("count"));
            list.add(entry);
        }
        return SchoolServer.list(list);
    }

    /**
     * The child's practice activities of the grade, newest first, limit at a time below last_id,
     * with the grade's counts of all, finished and recommended ones.
     */
    private MockResponse activities(SchoolServer.Exchange ex) {
        List<JsonObject> rows = store().all("archive_activities", "student_id", Store.str(server.ownStudent(ex), "student_id"), "grade_id", ex.require("grade_id"));
        int finished = 0;
        int recommended = 0;
        for (JsonObject row : rows) {
            finished += Store.num(row, "finish");
            recommended += Store.num(row, "is_recommend");
        }
        int count = rows.size();
        int lastId = ex.requireInt("last_id");
        int limit = ex.requireInt("limit");
        rows = Store.below(rows, "activity_id", Math.max(lastId, 0));
        if (rows.isEmpty()) {
            return SchoolServer.noData();
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.subList(0, Math.min(limit, rows.size()))) {
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"title", "is_recommend", "subclass_name", "teacher_name", "created"}) {
                entry.add(key, row.get(key));
            }
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        data.addProperty("finish", finished);
        data.addProperty("recommend", recommended);
        data.addProperty("last_id", Store.lastId(rows, "activity_id", limit));
        data.add("list", list);
        return SchoolServer.ok(data);
    }
    //endregion
}

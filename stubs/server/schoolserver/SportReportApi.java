// The school backend's stand-in: the sport plan, physical scores, class-board messages and the quality report.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * Tables: "fitness_items" (the plan's items and their levels), "fitness_plans" (a student's chosen
 * level per item), "physical_grades" (the grades a student has physical scores for),
 * "classcard_messages" (a parent's messages from the class board), "report_terms" (a student's
 * report terms and their semesters) and "report_comments" (per student and term: the teacher's
 * comment and the parent's and student's opinions).
 */
class SportReportApi {
    private static final int PAGE = 10;
    private final SchoolServer server;

    SportReportApi(SchoolServer server) {
        this.server = server;
        server.on("fitness/prescription/get_parameter", this::fitnessParameters);
        server.on("fitness/prescription/set_plan", this::setPlan);
        server.on("physical/personal_score_grade_tab", this::physicalGrades);
        server.on("classcard/message/list", this::boardMessages);
        server.on("classcard/message/detail", this::boardMessage);
        server.on("classcard/message/del", this::deleteBoardMessage);
        server.on("record/grade_option", this::gradeOptions);
        server.on("record/archives_diathesis/term_list", this::termList);
        server.on("record/archives_diathesis/connents_info", this::comments);
        server.on("record/archives_diathesis/opinion_edit", ex -> editOpinion(ex, "opinion"));
        server.on("record/archives_diathesis/student_opinion_edit", ex -> editOpinion(ex, "student_opinion"));
    }

    private Store store() {
        return server.store();
    }

    //region 运动处方
    /** Every item with its levels, and the level the child last chose as current_lv/val/std. */
    private MockResponse fitnessParameters(SchoolServer.Exchange ex) {
        String studentUid = Store.str(server.school(ex), "student_uid");
        JsonArray prescription = new JsonArray();
        for (JsonElement element : store().table("fitness_items")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            JsonObject chosen = store().one("fitness_plans", "student_uid", studentUid, "item_id", Store.str(item, "item_id"));
            JsonObject level = chosen == null ? null : level(item, Store.str(chosen, "lv"));
            if (level != null) {
                item.add("current_lv", level.get("lv"));
                item.add("current_val", level.get("val"));
                item.add("current_std", level.get("std"));
            }
            prescription.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("prescription", prescription);
        return SchoolServer.ok(data);
    }

    private static JsonObject level(JsonObject item, String lv) {
        for (JsonElement level : item.getAsJsonArray("level")) {
            if (Store.str(level.getAsJsonObject(), "lv").equals(lv)) {
                return level.getAsJsonObject();
            }
        }
        return null;
    }

    /** detail = {"details":[{item_id, lv, val}, …]}, one per item: the child's new plan. */
    private MockResponse setPlan(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        List<JsonObject> plan = new ArrayList<>();
        for (JsonElement element : new JsonParser().parse(ex.require("detail")).getAsJsonObject().getAsJsonArray("details")) {
            JsonObject detail = element.getAsJsonObject();
            JsonObject item = store().one("fitness_items", "item_id", Store.str(detail, "item_id"));
            JsonObject level = item == null ? null : level(item, Store.str(detail, "lv"));
            if (level == null || !Store.str(level, "val").equals(Store.str(detail, "val"))) {
                throw new SchoolServer.Fail(400, "没有这个运动等级");
            }
            JsonObject row = new JsonObject();
            row.add("student_uid", session.get("student_uid"));
            row.add("item_id", item.get("item_id"));
            row.add("lv", level.get("lv"));
            plan.add(row);
        }
        for (JsonObject old : store().all("fitness_plans", "student_uid", Store.str(session, "student_uid"))) {
            store().delete("fitness_plans", old);
        }
        for (JsonObject row : plan) {
            store().insert("fitness_plans", row);
        }
        return SchoolServer.ok(new JsonObject());
    }
    //endregion

    //region 体质健康
    private MockResponse physicalGrades(SchoolServer.Exchange ex) {
        JsonObject student = server.ownStudent(ex);
        JsonArray list = new JsonArray();
        for (JsonObject grade : store().all("physical_grades", "student_id", Store.str(student, "student_id"))) {
            JsonObject entry = new JsonObject();
            entry.add("grade_id", grade.get("grade_id"));
            entry.add("grade_name", grade.get("grade_name"));
            list.add(entry);
        }
        return SchoolServer.list(list);
    }
    //endregion

    //region 班牌留言
    private List<JsonObject> ownMessages(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        return store().all("classcard_messages", "parent_id", Store.str(session, "user_id"),
                "student_uid", Store.str(session, "student_uid"));
    }

    private static JsonObject messageEntry(JsonObject message) {
        JsonObject entry = new JsonObject();
        for (String key : new String[]{"message_id", "content", "creat_time", "is_read"}) {
            entry.add(key, message.get(key));
        }
        return entry;
    }

    /** Newest first, PAGE at a time below last_id; last_id -1 when no more follow. */
    private MockResponse boardMessages(SchoolServer.Exchange ex) {
        int lastId = ex.requireInt("last_id");
        List<JsonObject> rows = Store.below(ownMessages(ex), "message_id", lastId);
        if (rows.isEmpty()) {
            return SchoolServer.noData();
        }
        JsonArray list = new JsonArray();
        for (JsonObject message : rows.subList(0, Math.min(PAGE, rows.size()))) {
            list.add(messageEntry(message));
        }
        JsonObject pagenation = new JsonObject();
        pagenation.addProperty("last_id", Store.lastId(rows, "message_id", PAGE));
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("pagenation", pagenation);
        return SchoolServer.ok(data);
    }

    private JsonObject ownMessage(SchoolServer.Exchange ex) {
        String id = ex.require("id");
        for (JsonObject message : ownMessages(ex)) {
            if (Store.str(message, "message_id").equals(id)) {
                return message;
            }
        }
        throw new SchoolServer.Fail(400, "留言不存在");
    }

    /** The message, which counts as read from now on. */
    private MockResponse boardMessage(SchoolServer.Exchange ex) {
        JsonObject message = ownMessage(ex);
        JsonObject entry = messageEntry(message);
        message.addProperty("is_read", 1);
        return SchoolServer.ok(entry);
    }

    private MockResponse deleteBoardMessage(SchoolServer.Exchange ex) {
        store().delete("classcard_messages", ownMessage(ex));
        return SchoolServer.ok(new JsonObject());
    }
    //endregion

    //region 素质报告
    /** The terms the child has a report for, the current one first: the report's terms and the archive's grades. */
    private MockResponse gradeOptions(SchoolServer.Exchange ex) {
        JsonArray list = new JsonArray();
        for (JsonObject term : store().all("report_terms", "student_id", Store.str(server.ownStudent(ex), "student_id"))) {
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"grade_id", "term_id", "name"}) {
                entry.add(key, term.get(key));
            }
            list.add(entry);
        }
        return SchoolServer.list(list);
    }

    /** Every report term of the child with its semesters' visibility (1 = the semester's report is out). */
    private MockResponse termList(SchoolServer.Exchange ex) {
        JsonArray list = new JsonArray();
        for (JsonObject term : store().all("report_terms", "student_id", Store.str(server.ownStudent(ex), "student_id"))) {
            JsonObject entry = new JsonObject();
            entry.add("term_id", term.get("term_id"));
            JsonArray semesters = new JsonArray();
            for (JsonElement visible : term.getAsJsonArray("semesters")) {
                JsonObject semester = new JsonObject();
                semester.add("visible", visible);
                semesters.add(semester);
            }
            entry.add("semester_list", semesters);
            list.add(entry);
        }
        return SchoolServer.list(list);
    }

    /** The comments row of the child's term named by term_id; created on the first write. */
    private JsonObject termComments(SchoolServer.Exchange ex, boolean create) {
        String studentId = Store.str(server.ownStudent(ex), "student_id");
        String termId = ex.require("term_id");
        if (store().one("report_terms", "student_id", studentId, "term_id", termId) == null) {
            throw new SchoolServer.Fail(400, "没有这个学期的素质报告");
        }
        JsonObject comments = store().one("report_comments", "student_id", studentId, "term_id", termId);
        if (comments == null && create) {
            comments = new JsonObject();
            comments.addProperty("student_id", Integer.parseInt(studentId));
            comments.addProperty("term_id", Integer.parseInt(termId));
            store().insert("report_comments", comments);
        }
        return comments;
    }

    private MockResponse comments(SchoolServer.Exchange ex) {
        JsonObject comments = termComments(ex, false);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"opinion", "student_opinion", "comment", "ranke", "rp", "remedial_subjects", "comments_type", "comments"}) {
            if (comments != null && comments.has(key)) {
                data.add(key, comments.get(key));
            }
        }
        return SchoolServer.ok(data);
    }

    /** Keeps the parent's (opinion) or the student's (student_opinion) text for the term. */
    private MockResponse editOpinion(SchoolServer.Exchange ex, String field) {
        String text = ex.param(field);
        if (text == null || text.trim().isEmpty()) {
            throw new SchoolServer.Fail(400, "评语不能为空");
        }
        termComments(ex, true).addProperty(field, text);
        return SchoolServer.ok(new JsonObject());
    }
    //endregion
}

// The school backend's stand-in: the lessons (课堂) of the caller's child's class and the child's homework (作业), in the tables "lessons" and "homework".
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * A lesson holds class_id, course_id, title, create_time (seconds), question_count and errors, the
 * number of wrong answers by student user id (none = 0). A homework record holds student_uid,
 * course_id, date, content and its mark: mode (0 none, 1 score, 2 grade line), score, score_line,
 * evaluate_type (0 text, else picture), evaluate, evaluate_pic.
 */
class ClassroomApi {
    private static final int PAGE = 10;
    private final SchoolServer server;

    ClassroomApi(SchoolServer server) {
        this.server = server;
        server.on("lesson_new/error_book/list_app", this::lessons);
        server.on("homework/student_course_list", this::homework);
    }

    /** The course's lessons of the child's class, newest first, PAGE at a time below last_id. */
    private MockResponse lessons(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        String studentUid = Store.str(session, "student_uid");
        List<JsonObject> rows = page(server.store().all("lessons", "class_id", Store.str(server.student(session), "class_id"),
                "course_id", ex.require("course_id")), "lesson_id", ex.requireInt("last_id"));
        if (rows.isEmpty()) {
            return SchoolServer.noData();
        }
        JsonArray list = new JsonArray();
        for (JsonObject lesson : rows.subList(0, Math.min(PAGE, rows.size()))) {
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"lesson_id", "title", "create_time", "question_count"}) {
                entry.add(key, lesson.get(key));
            }
            JsonObject errors = lesson.getAsJsonObject("errors");
            entry.addProperty("error_count", errors.has(studentUid) ? errors.get(studentUid).getAsInt() : 0);
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.addProperty("last_id", lastId(rows, "lesson_id"));
        data.add("list", list);
        return SchoolServer.ok(data);
    }

    /** The child's homework of the course, newest first, PAGE at a time below last_id. */
    private MockResponse homework(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        List<JsonObject> rows = page(server.store().all("homework", "student_uid", Store.str(session, "student_uid"),
                "course_id", ex.require("course_id")), "homework_id", ex.requireInt("last_id"));
        if (rows.isEmpty()) {
            return SchoolServer.noData();
        }
        JsonArray list = new JsonArray();
        for (JsonObject homework : rows.subList(0, Math.min(PAGE, rows.size()))) {
            JsonObject entry = homework.deepCopy();
            entry.remove("student_uid");
            list.add(entry);
        }
        JsonObject pagenation = new JsonObject();
        pagenation.addProperty("last_id", lastId(rows, "homework_id"));
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("pagenation", pagenation);
        return SchoolServer.ok(data);
    }

    /** The records below lastId (all for 0), by key from the highest down. */
    private static List<JsonObject> page(List<JsonObject> records, String key, int lastId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : records) {
            if (lastId == 0 || Store.num(record, key) < lastId) {
                rows.add(record);
            }
        }
        rows.sort((a, b) -> Store.num(b, key) - Store.num(a, key));
        return rows;
    }

    /** The key of the page's last record when more follow, else -1. */
    private static int lastId(List<JsonObject> rows, String key) {
        return rows.size() > PAGE ? Store.num(rows.get(PAGE - 1), key) : -1;
    }
}

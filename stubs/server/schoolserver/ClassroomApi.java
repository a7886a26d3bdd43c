// The school backend's stand-in: the child's homework (作业), in the table "homework" (the lessons, 课堂, are served by WrongBookApi).
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * A homework record holds student_uid, course_id, date, content and its mark: mode (0 none, 1 score, 2 grade line), score, score_line,
 * evaluate_type (0 text,
 * else picture), evaluate, evaluate_pic.
 */
class ClassroomApi {
    private static final int PAGE = 10;
    private final SchoolServer server;

    ClassroomApi(SchoolServer server) {
        this.server = server;
        server.on("homework/student_course_list", this::homework);
    }

    /** The child's homework of the course, newest first, PAGE at a time below last_id. */
    private MockResponse homework(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        List<JsonObject> rows = Store.below(server.store().all("homework", "student_uid", Store.str(session, "student_uid"),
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
        pagenation.addProperty("last_id", Store.lastId(rows, "homework_id", PAGE));
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("pagenation", pagenation);
        return SchoolServer.ok(data);
    }
}

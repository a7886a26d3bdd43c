// The school backend's stand-in: the leave requests (请假) of the caller's child, in the table "leaves".
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * A leave holds begin_time, end_time and cancel_time (0 = not closed) in seconds, status (0 pending,
 * 1 confirmed by the teacher), remark and mobile. time_status follows from the time: 1 not begun
 * (withdraw or edit), 2 under way (close early), 3 over or closed. Seeded leaves give their times
 * in hours from the first read ("begin_hours", "end_hours", "cancel_hours"), so that their states
 * hold whenever the stand-in runs.
 */
class LeaveApi {
    private static final int PAGE = 10;
    private final SchoolServer server;

    LeaveApi(SchoolServer server) {
        this.server = server;
        server.on("student_leave/telephone", this::telephone);
        server.on("student_leave/my_telephone", this::myTelephone);
        server.on("student_leave/student_list", this::studentList);
        server.on("student_leave/add", this::add);
        server.on("student_leave/edit", this::edit);
        server.on("student_leave/del", this::del);
    }

    /** The phones of the head teachers (班主任) of the child's class. */
    private MockResponse telephone(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        String classId = Store.str(server.student(session), "class_id");
        JsonArray list = new JsonArray();
        for (JsonObject teacher : server.store().all("teachers", "school_code", Store.str(session, "school_code"))) {
            JsonElement roles = teacher.getAsJsonObject("groups").get(classId);
            if (roles != null && roles.toString().contains("班主任") && teacher.has("mobile")) {
                JsonObject entry = new JsonObject();
                entry.add("mobile", teacher.get("mobile"));
                list.add(entry);
            }
        }
        return SchoolServer.list(list);
    }

    /** The calling parent's own phone, which the request form starts with. */
    private MockResponse myTelephone(SchoolServer.Exchange ex) {
        JsonObject parent = server.store().one("parents", "user_id", Store.str(server.school(ex), "user_id"));
        JsonObject data = new JsonObject();
        data.add("mobile", parent.get("mobile"));
        return SchoolServer.ok(data);
    }

    /** The child's leaves, newest first, PAGE at a time below last_id; last_id -1 when none is left. */
    private MockResponse studentList(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        int lastId = ex.requireInt("last_id");
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> rows = Store.below(leaves(session), "student_leave_id", lastId);
        if (rows.isEmpty()) {
            return SchoolServer.noData();
        }
        JsonArray list = new JsonArray();
        for (JsonObject leave : rows.subList(0, Math.min(PAGE, rows.size()))) {
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"student_leave_id", "begin_time", "end_time", "cancel_time", "status", "remark", "mobile"}) {
                entry.add(key, leave.get(key));
            }
            long cancel = leave.get("cancel_time").getAsLong();
            entry.addProperty("time_status", cancel > 0 || leave.get("end_time").getAsLong() <= now ? 3
                    : leave.get("begin_time").getAsLong() > now ? 1 : 2);
            list.add(entry);
        }
        JsonObject pagenation = new JsonObject();
        pagenation.addProperty("last_id", Store.lastId(rows, "student_leave_id", PAGE));
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("pagenation", pagenation);
        return SchoolServer.ok(data);
    }

    private MockResponse add(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        JsonObject leave = new JsonObject();
        leave.addProperty("student_leave_id", server.store().nextId("leaves", "student_leave_id"));
        leave.add("student_uid", session.get("student_uid"));
        leave.add("parent_id", session.get("user_id"));
        leave.addProperty("cancel_time", 0);
        leave.addProperty("status", 0);
        fill(leave, ex);
        server.store().insert("leaves", leave);
        return SchoolServer.ok(new JsonObject());
    }

    private MockResponse edit(SchoolServer.Exchange ex) {
        fill(leave(ex), ex);
        return SchoolServer.ok(new JsonObject());
    }

    /** type 0 withdraws the leave; type 1 closes it at cancel_time. */
    private MockResponse del(SchoolServer.Exchange ex) {
        JsonObject leave = leave(ex);
        if (ex.requireInt("type") == 0) {
            server.store().delete("leaves", leave);
        } else {
            leave.addProperty("cancel_time", Long.parseLong(ex.require("cancel_time")));
        }
        return SchoolServer.ok(new JsonObject());
    }

    private void fill(JsonObject leave, SchoolServer.Exchange ex) {
        leave.addProperty("begin_time", Long.parseLong(ex.require("begin_time")));
        leave.addProperty("end_time", Long.parseLong(ex.require("end_time")));
        leave.addProperty("remark", ex.require("remark"));
        leave.addProperty("mobile", ex.require("mobile"));
    }

    /** The caller's child's leave named by student_leave_id. */
    private JsonObject leave(SchoolServer.Exchange ex) {
        String id = ex.require("student_leave_id");
        for (JsonObject leave : leaves(server.school(ex))) {
            if (Store.str(leave, "student_leave_id").equals(id)) {
                return leave;
            }
        }
        throw new SchoolServer.Fail(400, "请假不存在");
    }

    private List<JsonObject> leaves(JsonObject session) {
        List<JsonObject> leaves = server.store().all("leaves", "student_uid", Store.str(session, "student_uid"));
        long hour = System.currentTimeMillis() / 3600000 * 3600;
        for (JsonObject leave : leaves) {
            if (!leave.has("begin_time")) {
                leave.addProperty("begin_time", hour + leave.get("begin_hours").getAsLong() * 3600);
                leave.addProperty("end_time", hour + leave.get("end_hours").getAsLong() * 3600);
                if (leave.has("cancel_hours")) {
                    leave.addProperty("cancel_time", hour + leave.get("cancel_hours").getAsLong() * 3600);
                }
            }
        }
        return leaves;
    }
}

// The school backend's stand-in: class activities (德育/学科活动), their pages' tabs and each child's feedback (我的感想).
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * Table "activities": an activity of the school for some classes, of type 1 (德育, subclass_id a
 * category of school_info) or 2 (学科, subclass_id a course), with its comment_index_id and the
 * functions its page may show (display 1). Table "activity_feedbacks": one per activity and child.
 */
class ActivityApi {
    private final SchoolServer server;

    ActivityApi(SchoolServer server) {
        this.server = server;
        server.on("activity/student_function_display", this::functionDisplay);
        server.on("activity/feedback_info", this::feedbackInfo);
        server.on("activity/edit_feedback", this::editFeedback);
    }

    /** The activity when the caller's child's class takes part in it. */
    private JsonObject activity(SchoolServer.Exchange ex, JsonObject session) {
        JsonObject activity = server.store().one("activities", "activity_id", ex.require("activity_id"),
                "school_code", Store.str(session, "school_code"));
        if (activity != null) {
            for (JsonElement classId : activity.getAsJsonArray("class_ids")) {
                if (classId.getAsString().equals(Store.str(server.student(session), "class_id"))) {
                    return activity;
                }
            }
        }
        throw new SchoolServer.Fail(400, "活动不存在");
    }

    private MockResponse functionDisplay(SchoolServer.Exchange ex) {
        JsonObject data = new JsonObject();
        data.add("list", activity(ex, server.school(ex)).get("functions"));
        return SchoolServer.ok(data);
    }

    /** The child's feedback on the activity, with the child's name and class; none yet is no data. */
    private MockResponse feedbackInfo(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        JsonObject student = server.student(session);
        if (!ex.require("student_id").equals(Store.str(student, "student_id"))) {
            throw new SchoolServer.Fail(400, "无权查看该学生");
        }
        JsonObject feedback = server.store().one("activity_feedbacks", "activity_id", Store.str(activity(ex, session), "activity_id"),
                "student_uid", Store.str(student, "user_id"));
        if (feedback == null) {
            return SchoolServer.noData();
        }
        JsonObject data = feedback.deepCopy();
        data.add("student_name", student.get("name"));
        data.add("avatar", student.get("avatar"));
        data.add("sex", student.get("sex"));
        data.add("class_name", server.store().one("classes", "class_id", Store.str(student, "class_id")).get("class_name"));
        data.add("school_name", server.store().one("schools", "school_code", Store.str(session, "school_code")).get("school_name"));
        return SchoolServer.ok(data);
    }

    /** Writes the child's feedback: its text, photos and their attachments' hash. */
    private MockResponse editFeedback(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        JsonObject activity = activity(ex, session);
        String content = ex.require("content");
        JsonObject feedback = server.store().one("activity_feedbacks", "activity_id", Store.str(activity, "activity_id"),
                "student_uid", Store.str(session, "student_uid"));
        if (feedback == null) {
            feedback = new JsonObject();
            feedback.add("activity_id", activity.get("activity_id"));
            feedback.add("student_uid", session.get("student_uid"));
            feedback.addProperty("recommend", 0);
            server.store().insert("activity_feedbacks", feedback);
        }
        JsonArray album = new JsonArray();
        for (String url : ex.params.getOrDefault("album", "").split(",")) {
            if (!url.isEmpty()) {
                album.add(url);
            }
        }
        feedback.addProperty("content", content);
        feedback.add("album", album);
        feedback.addProperty("resource_hash", ex.require("resource_hash"));
        feedback.addProperty("created", System.currentTimeMillis() / 1000);
        return SchoolServer.ok(new JsonObject());
    }
}

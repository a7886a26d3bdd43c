// The school backend's stand-in: guided study (导学) of the caller's child: topics, plans (curricula), answers, self-marking and feedback.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * Tables: "guiding_specials" {id, class_id, course_id, name, is_toa}, the topics of a class's
 * course; "curricula" {curricula_id, special_id, number, title, introduce, status (0 not opened, 1
 * open, 2 over), resource[], questions (uuids of the table "questions", which also holds each one's
 * title, title_key, parse and parse_key)}; "curricula_answers" {curricula_id, student_uid, finish,
 * correct, answers[{uuid, answer, is_right}], subject (photo keys), feedback}. Questions of type 1
 * (choice) and 2 (true/false) are graded on submission; the others are marked by the child
 * (guiding_new/student/correct) or by the teacher in the seed.
 */
class GuidedStudyApi {
    private static final int FEEDBACK_MAX = 200;
    private final SchoolServer server;

    GuidedStudyApi(SchoolServer server) {
        this.server = server;
        server.on("guiding_new/student/course_list", this::courseList);
        server.on("guiding_new/student/curricula_list", this::curriculaList);
        server.on("guiding_new/student/curricula_status", this::curriculaStatus);
        server.on("guiding_new/library/curricula/details", this::details);
        server.on("guiding_new/guiding/question_list", this::questionList);
        server.on("guiding_new/student/answer_details", this::answerDetails);
        server.on("guiding_new/student/submit_answer", this::submitAnswer);
        server.on("guiding_new/student/correct", this::correct);
        server.on("guiding_new/student/feedback", this::feedback);
        server.on("guiding_new/student/submit_feedback", this::submitFeedback);
    }

    /** The courses of the child's class that have topics, each with its topics. */
    private MockResponse courseList(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        JsonArray list = new JsonArray();
        for (JsonObject special : server.store().all("guiding_specials", "class_id", classId(session))) {
            JsonObject course = null;
            for (JsonElement entry : list) {
                if (Store.str(entry.getAsJsonObject(), "course_id").equals(Store.str(special, "course_id"))) {
                    course = entry.getAsJsonObject();
                }
            }
            if (course == null) {
                course = new JsonObject();
                course.add("course_id", special.get("course_id"));
                course.add("course_name", server.store().one("courses", "course_id", Store.str(special, "course_id")).get("course_name"));
                course.add("special", new JsonArray());
                list.add(course);
            }
            List<JsonObject> plans = server.store().all("curricula", "special_id", Store.str(special, "id"));
            int open = 0;
            for (JsonObject plan : plans) {
                if (Store.num(plan, "status") == 1 && Store.num(state(session, plan), "finish") == 0) {
                    open++;
                }
            }
            JsonObject entry = new JsonObject();
            entry.add("id", special.get("id"));
            entry.add("name", special.get("name"));
            entry.addProperty("curricula_count", plans.size());
            entry.addProperty("count", open);
            entry.add("is_toa", special.get("is_toa"));
            course.getAsJsonArray("special").add(entry);
        }
        return list.size() == 0 ? SchoolServer.noData() : listOf(list);
    }

    /** The plans of one topic, by their number. */
    private MockResponse curriculaList(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        JsonObject special = server.store().one("guiding_specials", "id", ex.require("special_id"),
                "course_id", ex.require("course_id"), "class_id", classId(session));
        if (special == null) {
            throw new SchoolServer.Fail(400, "专题不存在");
        }
        List<JsonObject> plans = server.store().all("curricula", "special_id", Store.str(special, "id"));
        plans.sort((a, b) -> Store.num(a, "number") - Store.num(b, "number"));
        JsonArray list = new JsonArray();
        for (JsonObject plan : plans) {
            JsonObject entry = new JsonObject();
            entry.add("class_id", special.get("class_id"));
            entry.add("course_id", special.get("course_id"));
            entry.add("special_id", special.get("id"));
            entry.add("special_name", special.get("name"));
            entry.add("is_toa", special.get("is_toa"));
            entry.add("curricula_id", plan.get("curricula_id"));
            entry.add("curricula_name", plan.get("title"));
            entry.add("curricula_introduce", plan.get("introduce"));
            entry.add("curricula_hour", plan.get("number"));
            entry.addProperty("curricula_question_num", plan.getAsJsonArray("questions").size());
            list.add(entry);
        }
        return list.size() == 0 ? SchoolServer.noData() : listOf(list);
    }

    private MockResponse curriculaStatus(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        JsonObject plan = plan(session, ex.require("curricula_id"));
        JsonObject state = state(session, plan);
        JsonObject data = new JsonObject();
        data.add("status", plan.get("status"));
        data.add("finish", state.get("finish"));
        data.add("correct", state.get("correct"));
        data.addProperty("exist_subject", subjective(plan).isEmpty() ? 0 : 1);
        return SchoolServer.ok(data);
    }

    private MockResponse details(SchoolServer.Exchange ex) {
        JsonObject plan = plan(server.school(ex), ex.require("id"));
        JsonObject data = new JsonObject();
        for (String key : new String[]{"number", "title", "introduce", "resource"}) {
            data.add(key, plan.get(key));
        }
        return SchoolServer.ok(data);
    }

    /** The plan's questions with their stems, in order; question_details gives the rest. */
    private MockResponse questionList(SchoolServer.Exchange ex) {
        JsonObject plan = plan(server.school(ex), ex.require("curricula_id"));
        JsonArray list = new JsonArray();
        for (JsonObject question : questions(plan)) {
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"uuid", "title", "title_key"}) {
                entry.add(key, question.get(key));
            }
            list.add(entry);
        }
        return list.size() == 0 ? SchoolServer.noData() : listOf(list);
    }

    /** The child's answers beside the right ones, with the marks, and the photos of the subjective answers. */
    private MockResponse answerDetails(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        if (!ex.require("student_id").equals(Store.str(server.student(session), "student_id"))) {
            throw new SchoolServer.Fail(400, "无权查看该学生");
        }
        JsonObject plan = plan(session, ex.require("curricula_id"));
        JsonObject state = state(session, plan);
        if (Store.num(state, "finish") == 0) {
            return SchoolServer.noData();
        }
        JsonArray questions = new JsonArray();
        for (JsonObject question : questions(plan)) {
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"uuid", "type", "options", "title", "title_key", "parse", "parse_key"}) {
                entry.add(key, question.get(key));
            }
            entry.addProperty("right_answer", Store.str(question, "answer").replace(",", ""));
            JsonObject answer = answer(state, Store.str(question, "uuid"));
            entry.add("answer", answer.get("answer"));
            entry.add("is_right", answer.get("is_right"));
            questions.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("questions", questions);
        data.add("subject", state.get("subject"));
        return SchoolServer.ok(data);
    }

    /**
     * Grades the objective answers and keeps the photos. With no subjective question, or none
     * answered by photo (counted wrong), the plan is done; else the child marks them next.
     */
    private MockResponse submitAnswer(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        JsonObject plan = plan(session, ex.require("curricula_id"));
        JsonObject state = state(session, plan);
        boolean first = !state.has("answers");
        JsonArray subject = parseArray(ex.param("subject_json"));
        JsonArray objective = parseArray(ex.param("objective_json"));
        JsonArray answers = new JsonArray();
        for (JsonObject question : questions(plan)) {
            String uuid = Store.str(question, "uuid");
            JsonObject answer = new JsonObject();
            answer.addProperty("uuid", uuid);
            answer.addProperty("answer", "");
            int type = Store.num(question, "type");
            if (type == 1 || type == 2) {
                for (JsonElement given : objective) {
                    if (uuid.equals(Store.str(given.getAsJsonObject(), "uuid"))) {
                        answer.add("answer", given.getAsJsonObject().get("answer"));
                    }
                }
                boolean right = Store.str(answer, "answer").equals(Store.str(question, "answer").replace(",", ""));
                answer.addProperty("is_right", right ? "1" : "0");
            } else {
                answer.addProperty("is_right", subject.size() == 0 ? "0" : "");
            }
            answers.add(answer);
        }
        state.add("answers", answers);
        state.add("subject", subject);
        state.addProperty("finish", 1);
        state.addProperty("correct", subject.size() == 0 || subjective(plan).isEmpty() ? 1 : 0);
        if (first) {
            server.store().insert("curricula_answers", state);
        }
        return SchoolServer.ok(new JsonObject());
    }

    /** The child's marks of the subjective answers: [{"uuid":…,"is_right":0|1}]; the plan is done. */
    private MockResponse correct(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        JsonObject plan = plan(session, ex.require("curricula_id"));
        JsonObject state = state(session, plan);
        if (Store.num(state, "finish") == 0) {
            throw new SchoolServer.Fail(400, "答案未提交");
        }
        for (JsonElement mark : parseArray(ex.param("correct_json"))) {
            answer(state, Store.str(mark.getAsJsonObject(), "uuid")).addProperty("is_right", Store.str(mark.getAsJsonObject(), "is_right"));
        }
        state.addProperty("correct", 1);
        return SchoolServer.ok(new JsonObject());
    }

    private MockResponse feedback(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        JsonObject state = state(session, plan(session, ex.require("curricula_id")));
        if (!state.has("feedback")) {
            return SchoolServer.noData();
        }
        JsonObject data = new JsonObject();
        data.add("feedback", state.get("feedback"));
        return SchoolServer.ok(data);
    }

    private MockResponse submitFeedback(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        JsonObject state = state(session, plan(session, ex.require("curricula_id")));
        String feedback = ex.require("feedback");
        if (feedback.length() > FEEDBACK_MAX) {
            throw new SchoolServer.Fail(400, "问题反馈不能超过200个字");
        }
        if (Store.num(state, "finish") == 0) {
            throw new SchoolServer.Fail(400, "答案未提交");
        }
        state.addProperty("feedback", feedback);
        return SchoolServer.ok(new JsonObject());
    }

    private String classId(JsonObject session) {
        return Store.str(server.student(session), "class_id");
    }

    /** A plan of a topic of the child's class. */
    private JsonObject plan(JsonObject session, String curriculaId) {
        JsonObject plan = server.store().one("curricula", "curricula_id", curriculaId);
        if (plan == null || server.store().one("guiding_specials", "id", Store.str(plan, "special_id"),
                "class_id", classId(session)) == null) {
            throw new SchoolServer.Fail(400, "导学不存在");
        }
        return plan;
    }

    /** The child's record of the plan; a new one (not yet in the table) before the first submission. */
    private JsonObject state(JsonObject session, JsonObject plan) {
        JsonObject state = server.store().one("curricula_answers", "curricula_id", Store.str(plan, "curricula_id"),
                "student_uid", Store.str(session, "student_uid"));
        if (state == null) {
            state = new JsonObject();
            state.add("curricula_id", plan.get("curricula_id"));
            state.add("student_uid", session.get("student_uid"));
            state.addProperty("finish", 0);
            state.addProperty("correct", 0);
        }
        return state;
    }

    private static JsonObject answer(JsonObject state, String uuid) {
        for (JsonElement answer : state.getAsJsonArray("answers")) {
            if (uuid.equals(Store.str(answer.getAsJsonObject(), "uuid"))) {
                return answer.getAsJsonObject();
            }
        }
        throw new SchoolServer.Fail(400, "题目不存在");
    }

    private List<JsonObject> questions(JsonObject plan) {
        List<JsonObject> questions = new ArrayList<>();
        for (JsonElement uuid : plan.getAsJsonArray("questions")) {
            questions.add(server.store().one("questions", "uuid", uuid.getAsString()));
        }
        return questions;
    }

    private List<JsonObject> subjective(JsonObject plan) {
        List<JsonObject> questions = questions(plan);
        questions.removeIf(question -> Store.num(question, "type") == 1 || Store.num(question, "type") == 2);
        return questions;
    }

    /** A JSON array param; the app sends "" when there is nothing. */
    private static JsonArray parseArray(String json) {
        return json == null || json.isEmpty() ? new JsonArray() : new JsonParser().parse(json).getAsJsonArray();
    }

    private static MockResponse listOf(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        return SchoolServer.ok(data);
    }
}

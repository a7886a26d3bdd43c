// The school backend's stand-in for tests and the start command: the exercises (练习), answering from Store for the caller's identity.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.MockResponse;
import schoolserver.SchoolServer.Exchange;
import schoolserver.SchoolServer.Fail;

import static schoolserver.SchoolServer.ok;

/**
 * Table "exercises": one record a child and exercise, with the exercise (teacher, times, status 1
 * not started / 2 open / 3 ended, exist_late, have_stem, resources, pictures, attachments, the key
 * pictures "answer") and the child's part: status_student (Utils.setSubmitStatusText's numbers),
 * the answer and correction pictures, and "questions", the groups (type 1 choice, 2 true/false,
 * 3/4 subjective) whose details (and a stem's child items) keep the key, my_answer, is_right
 * (3 right, 2 half, 1 wrong) and my_correct, with the question's uuid and, where it has
 * micro-lectures (table "weike", by question_uuid), their count "weike". The exercise rows of the
 * feed ("messages", function 10) carry the child's status in their detail.
 */
public class ExerciseApi {
    private final SchoolServer server;

    public ExerciseApi(SchoolServer server) {
        this.server = server;
        server.on("exercise/info", this::info);
        server.on("exercise/show", this::show);
        server.on("exercise/question_info_v3_1", this::questions);
        server.on("exercise/my_answers", this::myAnswers);
        server.on("exercise/submit_answers_v3_1", this::submitAnswers);
        server.on("exercise/submit_subject_answer", ex -> submitPictures(ex, "answer_pic"));
        server.on("exercise/submit_subject", ex -> submitPictures(ex, "correct_pic"));
        server.on("exercise/submit_correct", this::submitCorrect);
        server.on("exercise/marking_myself", this::markMyself);
        server.on("weike_new/list_question", this::weike);
    }

    //region 练习详情
    private MockResponse info(Exchange ex) {
        JsonObject exercise = exercise(ex);
        JsonObject data = teacher(server.store(), exercise, "status", "status_student", "need_correct", "exist_late", "if_show",
                "have_stem", "created", "content", "start_time", "end_time");
        data.add("answer", list(exercise, "answer"));
        data.add("resource", list(exercise, "resource"));
        return ok(data);
    }

    /** The exercise as the child sees it; its status is the child's. */
    private MockResponse show(Exchange ex) {
        JsonObject exercise = exercise(ex);
        JsonObject data = teacher(server.store(), exercise, "exist_late", "if_show", "display_answers", "created", "content",
                "start_time", "end_time");
        data.add("status", exercise.get("status_student"));
        data.add("picture", list(exercise, "picture"));
        data.add("attachment", list(exercise, "attachment"));
        return ok(data);
    }
    //endregion

    //region 题目与作答
    /** The groups with each item's options, the key ones flagged is_answer; a stem's items under child. */
    private MockResponse questions(Exchange ex) {
        JsonArray question = new JsonArray();
        for (JsonElement element : exercise(ex).getAsJsonArray("questions")) {
            JsonObject group = element.getAsJsonObject();
            JsonObject entry = copy(group, "details");
            JsonArray items = new JsonArray();
            int count = 0;
            for (JsonElement detail : group.getAsJsonArray("details")) {
                JsonObject item = item(detail.getAsJsonObject(), Store.num(group, "type_id"));
                count += item.getAsJsonArray("child").size() == 0 ? 1 : item.getAsJsonArray("child").size();
                items.add(item);
            }
            entry.addProperty("count", count);
            entry.add("list", items);
            question.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("question", question);
        return ok(data);
    }

    private static JsonObject item(JsonObject detail, int typeId) {
        JsonObject item = new JsonObject();
        item.add("number", detail.get("number"));
        item.add("question_item_id", detail.get("question_item_id"));
        item.addProperty("uuid", "");
        item.addProperty("weike", 0);
        String key = Store.str(detail, "answer");
        JsonArray answer = new JsonArray();
        String options = typeId == 1 ? letters(Store.str(detail, "option")).replace(",", "") : typeId == 2 ? "10" : "";
        for (char option : options.toCharArray()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("text", String.valueOf(option));
            entry.addProperty("is_answer", key != null && key.indexOf(option) >= 0 ? 1 : 0);
            answer.add(entry);
        }
        item.add("answer", answer);
        JsonArray child = new JsonArray();
        for (JsonElement element : list(detail, "child")) {
            child.add(item(element.getAsJsonObject(), typeId));
        }
        item.add("child", child);
        return item;
    }

    /**
     * The child's answers, marks and corrections, by question group: "question" with the option
     * count, "objective" (the objective groups) with the option letters, and "subject" (the
     * subjective groups) with the answer and correction pictures.
     */
    private MockResponse myAnswers(Exchange ex) {
        JsonObject exercise = exercise(ex);
        JsonArray question = new JsonArray();
        JsonArray objective = new JsonArray();
        JsonArray subjectDetails = new JsonArray();
        JsonArray subjectErrors = new JsonArray();
        int correctObjective = 0;
        for (JsonElement element : exercise.getAsJsonArray("questions")) {
            JsonObject group = element.getAsJsonObject();
            JsonObject entry = copy(group, "details");
            entry.addProperty("count", group.getAsJsonArray("details").size());
            entry.add("error", errors(group));
            JsonObject objectiveEntry = entry.deepCopy();
            JsonArray details = new JsonArray();
            JsonArray objectiveDetails = new JsonArray();
            for (JsonElement item : group.getAsJsonArray("details")) {
                details.add(detail(item.getAsJsonObject(), false));
                objectiveDetails.add(detail(item.getAsJsonObject(), true));
                if (Store.num(group, "type_id") <= 2 && !Store.str(details.get(details.size() - 1).getAsJsonObject(), "my_correct").isEmpty()) {
                    correctObjective = 1;
                }
            }
            entry.add("details", details);
            question.add(entry);
            if (Store.num(group, "type_id") <= 2) {
                objectiveEntry.add("details", objectiveDetails);
                objective.add(objectiveEntry);
            } else {
                objectiveEntry.remove("count");
                objectiveEntry.remove("error");
                objectiveEntry.add("list", objectiveDetails);
                subjectDetails.add(objectiveEntry);
                subjectErrors.addAll(errors(group));
            }
        }
        JsonObject subject = new JsonObject();
        subject.add("answer", list(exercise, "answer_pic"));
        subject.add("correct", list(exercise, "correct_pic"));
        subject.add("error", subjectErrors);
        subject.add("details", subjectDetails);
        JsonObject data = new JsonObject();
        data.add("status", exercise.get("status_student"));
        data.add("need_correct", exercise.get("need_correct"));
        data.addProperty("correct_objective", correctObjective);
        data.addProperty("correct_subject", list(exercise, "correct_pic").size() == 0 ? 0 : 1);
        if (!exercise.has("resource_hash")) {
            exercise.addProperty("resource_hash", server.store().newToken("h"));
        }
        data.addProperty("resource_has", Store.str(exercise, "resource_hash"));
        data.add("question", question);
        data.add("objective", objective);
        data.add("subject", subject);
        return ok(data);
    }

    /** A detail as my_answers gives it: the objective form has its id and option letters. */
    private static JsonObject detail(JsonObject item, boolean objective) {
        JsonObject detail = copy(item, "child");
        for (String key : new String[]{"option", "answer", "my_answer", "is_right", "my_correct", "my_correct_isright"}) {
            if (!detail.has(key)) {
                detail.addProperty(key, "");
            }
        }
        for (String key : new String[]{"weike", "uuid"}) {
            if (!detail.has(key)) {
                detail.addProperty(key, "");
            }
        }
        if (objective) {
            detail.add("id", item.get("question_item_id"));
            detail.addProperty("option", letters(Store.str(item, "option")));
        }
        JsonArray child = new JsonArray();
        for (JsonElement element : list(item, "child")) {
            child.add(detail(element.getAsJsonObject(), objective));
        }
        detail.add("child", child);
        return detail;
    }

    /**
     * Keeps the objective answers ([{question_item_id or number, answer}]), each marked against the
     * key (3 right, 1 wrong), and the answer pictures (answer_pic, comma separated); the child has
     * then submitted (status 1), or, without subjective questions, the exercise is marked (5) or,
     * with wrong answers to correct (need_correct 1), to be corrected (4).
     */
    private MockResponse submitAnswers(Exchange ex) {
        JsonObject exercise = exercise(ex);
        for (JsonObject answer : answers(ex)) {
            JsonObject detail = find(exercise, answer);
            detail.add("my_answer", answer.get("answer"));
            detail.addProperty("is_right", same(answer, detail) ? "3" : "1");
        }
        keepPictures(ex, exercise, "answer_pic");
        boolean subjective = false;
        boolean wrong = false;
        for (JsonElement group : exercise.getAsJsonArray("questions")) {
            subjective |= Store.num(group.getAsJsonObject(), "type_id") > 2;
            wrong |= errors(group.getAsJsonObject()).size() > 0;
        }
        setStatus(exercise, subjective ? 1 : wrong && Store.num(exercise, "need_correct") == 1 ? 4 : 5);
        return ok(new JsonObject());
    }

    /** The child's status of the exercise, in its record and in its rows of the feed. */
    private void setStatus(JsonObject exercise, int status) {
        exercise.addProperty("status_student", status);
        for (JsonObject message : server.store().all("messages", "student_uid", Store.str(exercise, "student_uid"), "function_id", 10)) {
            if (Store.str(exercise, "exercise_id").equals(Store.str(message.getAsJsonObject("parameter"), "exercise"))) {
                message.getAsJsonObject("detail").addProperty("status", status);
            }
        }
    }

    /** The submitted exercise's answer pictures (answer_pic) or correction pictures (correct_pic), replaced by the ones sent. */
    private MockResponse submitPictures(Exchange ex, String key) {
        JsonObject exercise = exercise(ex);
        keepPictures(ex, exercise, key);
        if (key.equals("correct_pic") && Store.num(exercise, "status_student") == 4) {
            setStatus(exercise, 2);
        }
        return ok(new JsonObject());
    }

    private static void keepPictures(Exchange ex, JsonObject exercise, String key) {
        String pictures = ex.param("answer_pic");
        if (pictures == null || pictures.isEmpty()) {
            return;
        }
        JsonArray list = new JsonArray();
        for (String url : pictures.split(",")) {
            JsonObject picture = new JsonObject();
            picture.addProperty("original", url);
            picture.addProperty("postil", "");
            list.add(picture);
        }
        exercise.add(key, list);
    }

    /**
     * Keeps the new answers to wrong objective questions ([{question_item_id, number, answer}]),
     * each marked against the key (3 right, 1 wrong), and the correction pictures (answer_pic); the
     * exercise is then corrected (status 2).
     */
    private MockResponse submitCorrect(Exchange ex) {
        JsonObject exercise = exercise(ex);
        for (JsonObject answer : answers(ex)) {
            JsonObject detail = find(exercise, answer);
            detail.add("my_correct", answer.get("answer"));
            detail.addProperty("my_correct_isright", same(answer, detail) ? "3" : "1");
        }
        keepPictures(ex, exercise, "correct_pic");
        setStatus(exercise, 2);
        return ok(new JsonObject());
    }

    /**
     * The child's own marks of the subjective questions (error_data [{number, color}], color 3
     * right, 2 half, 1 wrong; "null" without any) are kept as their is_right; the exercise is then
     * marked (status 5).
     */
    private MockResponse markMyself(Exchange ex) {
        JsonObject exercise = exercise(ex);
        String marks = ex.require("error_data");
        if (!marks.equals("null")) {
            for (JsonElement element : new JsonParser().parse(marks).getAsJsonArray()) {
                JsonObject mark = element.getAsJsonObject();
                find(exercise, mark).addProperty("is_right", Store.str(mark, "color"));
            }
        }
        setStatus(exercise, 5);
        return ok(new JsonObject());
    }

    private static java.util.List<JsonObject> answers(Exchange ex) {
        java.util.List<JsonObject> answers = new java.util.ArrayList<>();
        String data = ex.param("answer_data");
        if (data != null && !data.isEmpty()) {
            for (JsonElement element : new JsonParser().parse(data).getAsJsonArray()) {
                answers.add(element.getAsJsonObject());
            }
        }
        return answers;
    }

    /** "A,C" and "AC" alike. */
    private static boolean same(JsonObject answer, JsonObject detail) {
        return Store.str(answer, "answer").replace(",", "").equals(Store.str(detail, "answer"));
    }

    /** The item (or a stem's child item) the answer names by question_item_id, else by number. */
    private static JsonObject find(JsonObject exercise, JsonObject answer) {
        String key = answer.has("question_item_id") ? "question_item_id" : "number";
        for (JsonElement group : exercise.getAsJsonArray("questions")) {
            for (JsonElement element : group.getAsJsonObject().getAsJsonArray("details")) {
                JsonArray items = new JsonArray();
                items.add(element);
                items.addAll(list(element.getAsJsonObject(), "child"));
                for (JsonElement item : items) {
                    if (Store.str(answer, key).equals(Store.str(item.getAsJsonObject(), key))) {
                        return item.getAsJsonObject();
                    }
                }
            }
        }
        throw new Fail(400, "题目不存在");
    }
    //endregion

    //region 微课
    /** The micro-lectures (table "weike") on the question with this uuid, with their teacher's name. */
    private MockResponse weike(Exchange ex) {
        server.school(ex);
        JsonArray list = new JsonArray();
        for (JsonObject weike : server.store().all("weike", "question_uuid", ex.require("uuid"))) {
            JsonObject entry = copy(weike, "question_uuid", "teacher_id");
            entry.add("teacher_name", server.store().one("teachers", "user_id", Store.str(weike, "teacher_id")).get("name"));
            list.add(entry);
        }
        return SchoolServer.list(list);
    }
    //endregion

    private JsonObject exercise(Exchange ex) {
        JsonObject exercise = server.store().one("exercises", "exercise_id", ex.require("exercise_id"),
                "student_uid", Store.str(server.school(ex), "student_uid"));
        if (exercise == null) {
            throw new Fail(404, "练习不存在");
        }
        return exercise;
    }

    /** The numbers of the group's wrong (1) and half right (2) answers, with that mark as color. */
    static JsonArray errors(JsonObject group) {
        JsonArray errors = new JsonArray();
        for (JsonElement item : group.getAsJsonArray("details")) {
            String mark = Store.str(item.getAsJsonObject(), "is_right");
            if ("1".equals(mark) || "2".equals(mark)) {
                JsonObject error = new JsonObject();
                error.add("number", item.getAsJsonObject().get("number"));
                error.addProperty("color", Integer.parseInt(mark));
                errors.add(error);
            }
        }
        return errors;
    }

    /** "4" → "A,B,C,D"; a question without an option count has none. */
    private static String letters(String count) {
        StringBuilder letters = new StringBuilder();
        for (int i = 0; count != null && !count.isEmpty() && i < Integer.parseInt(count); i++) {
            letters.append(i == 0 ? "" : ",").append((char) ('A' + i));
        }
        return letters.toString();
    }

    /** The array under key, empty where the record has none. */
    private static JsonArray list(JsonObject record, String key) {
        return record.has(key) ? record.getAsJsonArray(key) : new JsonArray();
    }

    /** A copy of the record without the given fields. */
    static JsonObject copy(JsonObject record, String... without) {
        JsonObject copy = record.deepCopy();
        for (String key : without) {
            copy.remove(key);
        }
        return copy;
    }

    /** The given fields of the exercise with its teacher's name, sex and avatar. */
    static JsonObject teacher(Store store, JsonObject exercise, String... keys) {
        JsonObject teacher = store.one("teachers", "user_id", Store.str(exercise, "teacher_id"));
        JsonObject data = new JsonObject();
        for (String key : keys) {
            data.add(key, exercise.get(key));
        }
        data.add("teacher_name", teacher.get("name"));
        data.add("sex", teacher.get("sex"));
        data.add("avatar", teacher.get("avatar"));
        return data;
    }
}

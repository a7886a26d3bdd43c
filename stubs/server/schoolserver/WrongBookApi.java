// The school backend's stand-in for tests and the start command: the wrong-question book's endpoints (错题本), answering from Store for the caller's identity.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import schoolserver.SchoolServer.Exchange;
import schoolserver.SchoolServer.Fail;

import static schoolserver.SchoolServer.noData;
import static schoolserver.SchoolServer.ok;

/**
 * Tables: "wrong_modules" (a school's module switches), "wrong_navigation" (a school's teaching
 * navigation), and the child's wrong questions by source: "lessons" (classroom, 24, also the 课堂 lists),
 * "wrong_exercises" (exercises, 10, with their questions, answers and corrections) and
 * "wrong_exam_papers" (exams 11 as exam_type 1, quizzes 30 as exam_type 2).
 */
public class WrongBookApi {
    private static final int PAGE = 10;
    /** The exercise list pages by number; the app asks for more while page * 30 < total. */
    private static final int EXERCISE_PAGE = 30;
    private final SchoolServer server;

    public WrongBookApi(SchoolServer server) {
        this.server = server;
        server.on("exam/stu_exam_course_list", this::examCourses);
        server.on("teaching/navigation", this::navigation);
        server.on("school/modules/status", this::modules);
        server.on("lesson_new/error_book/list_app", this::lessons);
        server.on("lesson_new/error_book/details_app", this::lessonDetail);
        server.on("exercise/errorbook_list", this::exercises);
        server.on("exercise/show", this::exerciseShow);
        server.on("exercise/info", this::exerciseInfo);
        server.on("exercise/my_answers", this::myAnswers);
        server.on("exercise/submit_correct", this::submitCorrect);
        server.on("exam_new/toc/student_error_book_list", this::papers);
        server.on("exam_new/toc/student_paper_answer", ex -> paper(ex, false));
        server.on("exam_new/toc/student_errorbook", ex -> paper(ex, true));
    }

    private Store store() {
        return server.store();
    }

    //region 课程与模块
    /** The courses of the child's papers: type 0 exams, type 1 quizzes. */
    private MockResponse examCourses(Exchange ex) {
        JsonObject session = server.school(ex);
        JsonObject student = server.student(session);
        if (!ex.require("student_id").equals(Store.str(student, "student_id"))) {
            throw new Fail(403, "无权查看该学生");
        }
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject paper : store().all("wrong_exam_papers", "student_uid", uid(session), "exam_type", ex.requireInt("type") + 1)) {
            ids.add(Store.str(paper, "course_id"));
        }
        JsonArray course = new JsonArray();
        for (String id : ids) {
            course.add(copy(store().one("courses", "course_id", id, "school_code", Store.str(session, "school_code")), "school_code"));
        }
        if (course.size() == 0) {
            return noData();
        }
        JsonObject data = new JsonObject();
        data.add("course", course);
        return ok(data);
    }

    private MockResponse navigation(Exchange ex) {
        JsonObject session = server.school(ex);
        JsonArray list = new JsonArray();
        for (JsonObject entry : store().all("wrong_navigation", "school_code", Store.str(session, "school_code"))) {
            list.add(copy(entry, "school_code"));
        }
        return listOf(list);
    }

    /** The school's switches of the modules in ids ("<service>-<function_id>,…"). */
    private MockResponse modules(Exchange ex) {
        JsonObject session = server.school(ex);
        JsonArray list = new JsonArray();
        for (String pair : ex.require("ids").split(",")) {
            JsonObject module = store().one("wrong_modules", "school_code", Store.str(session, "school_code"),
                    "function_id", pair.substring(pair.indexOf('-') + 1));
            if (module != null) {
                list.add(copy(module, "school_code"));
            }
        }
        return listOf(list);
    }
    //endregion

    //region 课堂错题
    /** The child's lessons of the course, newest first, PAGE at a time below last_id. */
    private MockResponse lessons(Exchange ex) {
        JsonObject session = server.school(ex);
        List<JsonObject> rows = below(store().all("lessons", "student_uid", uid(session), "course_id", ex.require("course_id")),
                "lesson_id", ex.requireInt("last_id"));
        if (rows.isEmpty()) {
            return noData();
        }
        JsonArray list = new JsonArray();
        for (JsonObject lesson : rows.subList(0, Math.min(PAGE, rows.size()))) {
            JsonObject entry = copy(lesson, "student_uid", "course_id", "record_key", "questions");
            JsonArray questions = lesson.getAsJsonArray("questions");
            entry.addProperty("question_count", questions.size());
            entry.addProperty("error_count", questions.size() - matching(questions, "judge", "1").size());
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.addProperty("last_id", rows.size() > PAGE ? Store.num(rows.get(PAGE - 1), "lesson_id") : -1);
        data.add("list", list);
        return ok(data);
    }

    /** One lesson's questions: type 1 all of them, type 2 the wrong ones (judge other than 1). */
    private MockResponse lessonDetail(Exchange ex) {
        JsonObject session = server.school(ex);
        JsonObject lesson = store().one("lessons", "lesson_id", ex.require("lesson_id"), "student_uid", uid(session));
        if (lesson == null) {
            throw new Fail(404, "课堂不存在");
        }
        boolean wrongOnly = ex.require("type").equals("2");
        JsonArray question = new JsonArray();
        for (JsonElement item : lesson.getAsJsonArray("questions")) {
            if (!wrongOnly || !"1".equals(Store.str(item.getAsJsonObject(), "judge"))) {
                question.add(item);
            }
        }
        if (question.size() == 0) {
            return noData();
        }
        JsonObject data = copy(lesson, "lesson_id", "student_uid", "course_id", "title", "questions");
        data.add("question", question);
        return ok(data);
    }
    //endregion

    //region 练习错题与订正
    /** The child's exercises of the course in the book, newest first, by page. */
    private MockResponse exercises(Exchange ex) {
        JsonObject session = server.school(ex);
        String gradeId = Store.str(store().one("classes", "class_id", Store.str(server.student(session), "class_id")), "grade_id");
        if (!ex.require("grade_id").equals(gradeId)) {
            throw new Fail(400, "年级不符");
        }
        int page = ex.requireInt("page");
        List<JsonObject> rows = store().all("wrong_exercises", "student_uid", uid(session), "course_id", ex.require("course_id"));
        rows.sort((a, b) -> Store.num(b, "created") - Store.num(a, "created"));
        int from = (page - 1) * EXERCISE_PAGE;
        if (page < 1 || from >= rows.size()) {
            return noData();
        }
        JsonArray list = new JsonArray();
        for (JsonObject exercise : rows.subList(from, Math.min(from + EXERCISE_PAGE, rows.size()))) {
            JsonObject entry = teacher(exercise, "exercise_id", "created", "start_time", "content", "is_errbook");
            JsonArray errors = new JsonArray();
            for (JsonElement group : exercise.getAsJsonArray("questions")) {
                errors.addAll(errors(group.getAsJsonObject()));
            }
            entry.add("err_numbers", errors);
            list.add(entry);
        }
        JsonObject pagenation = new JsonObject();
        pagenation.addProperty("page", page);
        pagenation.addProperty("total", rows.size());
        JsonObject data = new JsonObject();
        data.add("pagenation", pagenation);
        data.add("list", list);
        return ok(data);
    }

    /** The exercise as the child sees it; its status is the child's. */
    private MockResponse exerciseShow(Exchange ex) {
        JsonObject exercise = exercise(ex);
        JsonObject data = teacher(exercise, "exist_late", "if_show", "display_answers", "created", "content", "start_time", "end_time");
        data.add("status", exercise.get("status_student"));
        data.add("picture", new JsonArray());
        data.add("attachment", new JsonArray());
        return ok(data);
    }

    private MockResponse exerciseInfo(Exchange ex) {
        JsonObject exercise = exercise(ex);
        JsonObject data = teacher(exercise, "status", "status_student", "need_correct", "exist_late", "if_show",
                "created", "content", "start_time", "end_time");
        data.add("answer", new JsonArray());
        data.add("resource", new JsonArray());
        return ok(data);
    }

    /**
     * The child's answers, marks and corrections, by question group: "question" with the option
     * count, and "objective" (the objective groups) with the option letters.
     */
    private MockResponse myAnswers(Exchange ex) {
        JsonObject exercise = exercise(ex);
        JsonArray question = new JsonArray();
        JsonArray objective = new JsonArray();
        for (JsonElement element : exercise.getAsJsonArray("questions")) {
            JsonObject group = element.getAsJsonObject();
            JsonObject entry = copy(group, "details");
            entry.addProperty("count", group.getAsJsonArray("details").size());
            entry.add("error", errors(group));
            JsonObject objectiveEntry = entry.deepCopy();
            JsonArray details = new JsonArray();
            JsonArray objectiveDetails = new JsonArray();
            for (JsonElement item : group.getAsJsonArray("details")) {
                JsonObject detail = copy(item.getAsJsonObject());
                detail.addProperty("weike", "");
                detail.addProperty("uuid", "");
                details.add(detail);
                JsonObject objectiveDetail = detail.deepCopy();
                objectiveDetail.add("id", detail.get("question_item_id"));
                objectiveDetail.addProperty("option", letters(Store.str(detail, "option")));
                objectiveDetails.add(objectiveDetail);
            }
            entry.add("details", details);
            question.add(entry);
            if (Store.num(group, "type_id") <= 2) {
                objectiveEntry.add("details", objectiveDetails);
                objective.add(objectiveEntry);
            }
        }
        JsonObject subject = new JsonObject();
        for (String key : new String[]{"answer", "correct", "error", "details"}) {
            subject.add(key, new JsonArray());
        }
        JsonObject data = new JsonObject();
        data.add("status", exercise.get("status_student"));
        data.add("need_correct", exercise.get("need_correct"));
        data.addProperty("correct_objective", 0);
        data.addProperty("correct_subject", 0);
        data.addProperty("resource_has", "");
        data.add("question", question);
        data.add("objective", objective);
        data.add("subject", subject);
        return ok(data);
    }

    /**
     * Keeps the new answers to wrong objective questions ([{question_item_id, number, answer}]),
     * each marked against the key (3 right, 1 wrong); the exercise is then corrected (status 2).
     */
    private MockResponse submitCorrect(Exchange ex) {
        JsonObject exercise = exercise(ex);
        String answers = ex.param("answer_data");
        if (answers != null && !answers.isEmpty()) {
            for (JsonElement element : new JsonParser().parse(answers).getAsJsonArray()) {
                JsonObject answer = element.getAsJsonObject();
                JsonObject detail = null;
                for (JsonElement group : exercise.getAsJsonArray("questions")) {
                    for (JsonObject item : matching(group.getAsJsonObject().getAsJsonArray("details"),
                            "question_item_id", Store.str(answer, "question_item_id"))) {
                        detail = item;
                    }
                }
                if (detail == null) {
                    throw new Fail(400, "题目不存在");
                }
                detail.add("my_correct", answer.get("answer"));
                detail.addProperty("my_correct_isright", Store.str(answer, "answer").equals(Store.str(detail, "answer")) ? "3" : "1");
            }
        }
        exercise.addProperty("status_student", 2);
        return ok(new JsonObject());
    }

    private JsonObject exercise(Exchange ex) {
        JsonObject exercise = store().one("wrong_exercises", "exercise_id", ex.require("exercise_id"),
                "student_uid", uid(server.school(ex)));
        if (exercise == null) {
            throw new Fail(404, "练习不存在");
        }
        return exercise;
    }

    /** The numbers of the group's wrong (1) and half right (2) answers, with that mark as color. */
    private static JsonArray errors(JsonObject group) {
        JsonArray errors = new JsonArray();
        for (JsonElement item : group.getAsJsonArray("details")) {
            String mark = Store.str(item.getAsJsonObject(), "is_right");
            if (mark.equals("1") || mark.equals("2")) {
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
    //endregion

    //region 考试与测验错题
    /** The child's papers of the course and exam_type, newest first, PAGE at a time below last_id. */
    private MockResponse papers(Exchange ex) {
        JsonObject session = server.school(ex);
        List<JsonObject> rows = below(store().all("wrong_exam_papers", "student_uid", uid(session),
                "course_id", ex.require("course_id"), "exam_type", ex.require("exam_type")), "exam_paper_id", ex.requireInt("last_id"));
        if (rows.isEmpty()) {
            return noData();
        }
        JsonArray list = new JsonArray();
        for (JsonObject paper : rows.subList(0, Math.min(PAGE, rows.size()))) {
            JsonObject entry = copy(paper, "student_uid", "course_id", "exam_type", "sections");
            int total = 0;
            int wrong = 0;
            for (JsonElement section : paper.getAsJsonArray("sections")) {
                JsonArray items = section.getAsJsonObject().getAsJsonArray("item");
                total += items.size();
                wrong += matching(items, "is_correct", "0").size();
            }
            entry.addProperty("err_num", wrong);
            entry.addProperty("total_num", total);
            list.add(entry);
        }
        JsonObject pagenation = new JsonObject();
        pagenation.addProperty("last_id", rows.size() > PAGE ? Store.num(rows.get(PAGE - 1), "exam_paper_id") : -1);
        JsonObject data = new JsonObject();
        data.add("pagenation", pagenation);
        data.add("list", list);
        return ok(data);
    }

    /** One paper's sections with every answer, or with the wrong ones (is_correct 0) only. */
    private MockResponse paper(Exchange ex, boolean wrongOnly) {
        JsonObject paper = store().one("wrong_exam_papers", "exam_paper_id", ex.require("exam_paper_id"),
                "student_uid", uid(server.school(ex)));
        if (paper == null) {
            throw new Fail(404, "试卷不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : paper.getAsJsonArray("sections")) {
            JsonObject section = element.getAsJsonObject().deepCopy();
            if (wrongOnly) {
                JsonArray wrong = new JsonArray();
                matching(section.getAsJsonArray("item"), "is_correct", "0").forEach(wrong::add);
                section.add("item", wrong);
            }
            if (section.getAsJsonArray("item").size() > 0) {
                list.add(section);
            }
        }
        return listOf(list);
    }
    //endregion

    private static String uid(JsonObject session) {
        return Store.str(session, "student_uid");
    }

    /** The records with id below lastId (all when it is 0), the largest id first. */
    private static List<JsonObject> below(List<JsonObject> records, String id, int lastId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : records) {
            if (lastId == 0 || Store.num(record, id) < lastId) {
                rows.add(record);
            }
        }
        rows.sort((a, b) -> Store.num(b, id) - Store.num(a, id));
        return rows;
    }

    private static List<JsonObject> matching(JsonArray items, String key, String value) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement item : items) {
            if (value.equals(Store.str(item.getAsJsonObject(), key))) {
                result.add(item.getAsJsonObject());
            }
        }
        return result;
    }

    /** A copy of the record without the given fields. */
    private static JsonObject copy(JsonObject record, String... without) {
        JsonObject copy = record.deepCopy();
        for (String key : without) {
            copy.remove(key);
        }
        return copy;
    }

    /** The given fields of the exercise with its teacher's name, sex and avatar. */
    private JsonObject teacher(JsonObject exercise, String... keys) {
        JsonObject teacher = store().one("teachers", "user_id", Store.str(exercise, "teacher_id"));
        JsonObject data = new JsonObject();
        for (String key : keys) {
            data.add(key, exercise.get(key));
        }
        data.add("teacher_name", teacher.get("name"));
        data.add("sex", teacher.get("sex"));
        data.add("avatar", teacher.get("avatar"));
        return data;
    }

    private static MockResponse listOf(JsonArray list) {
        if (list.size() == 0) {
            return noData();
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }
}

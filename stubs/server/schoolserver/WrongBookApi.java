// The school backend's stand-in for tests and the start command: the wrong-question book's endpoints (错题本), answering from Store for the caller's identity.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import schoolserver.SchoolServer.Exchange;
import schoolserver.SchoolServer.Fail;

import static schoolserver.ExerciseApi.copy;
import static schoolserver.SchoolServer.noData;
import static schoolserver.SchoolServer.ok;

/**
 * Tables: "wrong_modules" (a school's module switches), "wrong_navigation" (a school's teaching
 * navigation), and the child's wrong questions by source: "lessons" (classroom, 24, also the 课堂 lists),
 * the exercises of the book (10, "exercises" with is_errbook 1) and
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
        return SchoolServer.list(list);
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
        return SchoolServer.list(list);
    }
    //endregion

    //region 课堂错题
    /** The child's lessons of the course, newest first, PAGE at a time below last_id. */
    private MockResponse lessons(Exchange ex) {
        JsonObject session = server.school(ex);
        List<JsonObject> rows = Store.below(store().all("lessons", "student_uid", uid(session), "course_id", ex.require("course_id")),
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
        data.addProperty("last_id", Store.lastId(rows, "lesson_id", PAGE));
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

    //region 练习错题
    /** The child's exercises of the course in the book, newest first, by page. */
    private MockResponse exercises(Exchange ex) {
        JsonObject session = server.school(ex);
        String gradeId = Store.str(store().one("classes", "class_id", Store.str(server.student(session), "class_id")), "grade_id");
        if (!ex.require("grade_id").equals(gradeId)) {
            throw new Fail(400, "年级不符");
        }
        int page = ex.requireInt("page");
        List<JsonObject> rows = store().all("exercises", "student_uid", uid(session), "course_id", ex.require("course_id"), "is_errbook", 1);
        rows.sort((a, b) -> Store.num(b, "created") - Store.num(a, "created"));
        int from = (page - 1) * EXERCISE_PAGE;
        if (page < 1 || from >= rows.size()) {
            return noData();
        }
        JsonArray list = new JsonArray();
        for (JsonObject exercise : rows.subList(from, Math.min(from + EXERCISE_PAGE, rows.size()))) {
            JsonObject entry = ExerciseApi.teacher(store(), exercise, "exercise_id", "created", "start_time", "content", "is_errbook");
            JsonArray errors = new JsonArray();
            for (JsonElement group : exercise.getAsJsonArray("questions")) {
                errors.addAll(ExerciseApi.errors(group.getAsJsonObject()));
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
    //endregion

    //region 考试与测验错题
    /** The child's papers of the course and exam_type, newest first, PAGE at a time below last_id. */
    private MockResponse papers(Exchange ex) {
        JsonObject session = server.school(ex);
        List<JsonObject> rows = Store.below(store().all("wrong_exam_papers", "student_uid", uid(session),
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
        pagenation.addProperty("last_id", Store.lastId(rows, "exam_paper_id", PAGE));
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
        return SchoolServer.list(list);
    }
    //endregion

    private static String uid(JsonObject session) {
        return Store.str(session, "student_uid");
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
}

// The school backend's stand-in for tests and the start command: a loopback HTTP server on okhttp3 mockwebserver, answering from Store.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Every call goes to one handler, keyed by its path without the leading "/" (the app's server_url
 * + path, the IM HTTP base + path, or the path of an absolute-form request line when the app
 * reaches a fixed host through the http.proxyHost/http.proxyPort settings). Params come from the
 * query and from a form or multipart body alike. Answers use the envelope {status, msg, data};
 * an empty result is HTTP 204, a bad or expired token 403.
 */
public class SchoolServer {
    private static final Logger MOCK_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static final Gson GSON = new Gson();
    private static final int PAGE = 10;

    private final Map<String, Handler> handlers = new HashMap<>();
    private MockWebServer server;
    private String base;
    private Store store;
    /** The IM server's part, whose teacher's side the tests play. */
    public ChatApi chat;

    public interface Handler {
        MockResponse handle(Exchange ex);
    }

    /** Ends a handler with an error answer. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request: its address, headers and params. */
    public static class Exchange {
        private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
        private static final Pattern FILE_NAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");
        private static final Pattern CONTENT_TYPE = Pattern.compile("(?i)content-type:\\s*(\\S+)");

        public final RecordedRequest request;
        public final HttpUrl url;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();

        Exchange(RecordedRequest request, String base) {
            this.request = request;
            String target = request.getRequestLine().split(" ")[1];
            url = HttpUrl.parse(target.startsWith("/") ? base + target.substring(1) : target);
            path = String.join("/", url.pathSegments());
            for (String name : url.queryParameterNames()) {
                params.put(name, url.queryParameter(name));
            }
            String type = request.getHeader("Content-Type");
            byte[] body = request.getBody().clone().readByteArray();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    }
                }
            } else if (type != null && type.startsWith("multipart/")) {
                readMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            }
        }

        private void readMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length + 2;
                int next = indexOf(body, delimiter, start);
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headersEnd < 0 || headersEnd > next) {
                    return;
                }
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                Matcher name = NAME.matcher(headers);
                Matcher fileName = FILE_NAME.matcher(headers);
                Matcher contentType = CONTENT_TYPE.matcher(headers);
                if (name.find()) {
                    if (fileName.find()) {
                        files.put(name.group(1), new Upload(fileName.group(1),
                                contentType.find() ? contentType.group(1) : "application/octet-stream", content));
                    } else {
                        params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
                at = next;
            }
        }

        private static int indexOf(byte[] data, byte[] part, int from) {
            outer:
            for (int i = from; i <= data.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) {
                    if (data[i + j] != part[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        public String header(String name) {
            return request.getHeader(name);
        }

        public String param(String name) {
            return params.get(name);
        }

        /** A param that must be there; "null" is what the app sends for a missing value. */
        public String require(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty() || value.equals("null")) {
                throw new Fail(400, "缺少参数 " + name);
            }
            return value;
        }

        public int requireInt(String name) {
            try {
                return Integer.parseInt(require(name));
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数错误 " + name);
            }
        }
    }

    public void start(int port) throws IOException {
        MOCK_LOG.setLevel(Level.WARNING);
        base = "http://127.0.0.1:" + port + "/";
        store = new Store();
        registerStart();
        // each area's endpoints, one class an area beside this one
        chat = new ChatApi(this);
        new AttachmentApi(this);
        new QuestionApi(this);
        new LeaveApi(this);
        new WrongBookApi(this);
        new ExerciseApi(this);
        new AccountApi(this);
        new SportReportApi(this);
        new GuidedStudyApi(this);
        new FilesApi(this);
        new ClassroomApi(this);
        new MessagesApi(this);
        new CommentApi(this);
        new GrowthApi(this);
        new ActivityApi(this);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    /** Back to the seed data, with no token valid. */
    public synchronized void reset() throws IOException {
        store = new Store();
    }

    public synchronized Store store() {
        return store;
    }

    /** The stand-in's own address, ending in "/". */
    public String base() {
        return base;
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        try {
            Exchange ex = new Exchange(request, base);
            Handler handler = handlers.get(ex.path);
            if (handler == null && ex.path.startsWith("file/")) {
                handler = this::file;
            }
            if (handler == null) {
                return fail(404, "没有这个接口: " + ex.path);
            }
            return handler.handle(ex);
        } catch (Fail e) {
            return fail(e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return fail(500, String.valueOf(e));
        }
    }

    //region 应答
    public static MockResponse ok(Object data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        body.addProperty("msg", "成功");
        body.add("data", GSON.toJsonTree(data));
        return json(200, body);
    }

    public static MockResponse noData() {
        return new MockResponse().setResponseCode(204);
    }

    /** {list}, or no data when it is empty. */
    public static MockResponse list(JsonArray list) {
        if (list.size() == 0) {
            return noData();
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    public static MockResponse fail(int code, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("status", code);
        body.addProperty("msg", msg);
        return json(code, body);
    }

    private static MockResponse json(int code, JsonObject body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }
    //endregion

    //region 身份
    public JsonObject cloudAccount(Exchange ex) {
        if (!"cloud".equals(ex.header("k12code"))) {
            throw new Fail(400, "k12code 应为 cloud");
        }
        JsonObject account = store.cloudTokens.get(String.valueOf(ex.header("k12token")));
        if (account == null) {
            throw new Fail(403, "登录已失效,请重新登录");
        }
        return account;
    }

    /** The identity of the school token in the k12token/k12code headers. */
    public JsonObject school(Exchange ex) {
        return schoolSession(ex.header("k12token"), ex.header("k12code"));
    }

    JsonObject schoolSession(String token, String schoolCode) {
        JsonObject session = store.schoolTokens.get(String.valueOf(token));
        if (session == null || !Store.str(session, "school_code").equals(schoolCode)) {
            throw new Fail(403, "登录已失效,请重新登录");
        }
        return session;
    }

    public JsonObject student(JsonObject session) {
        return store.one("students", "user_id", Store.str(session, "student_uid"));
    }

    /** The caller's child, when the student_id param names it. */
    public JsonObject ownStudent(Exchange ex) {
        JsonObject student = student(school(ex));
        if (!ex.require("student_id").equals(Store.str(student, "student_id"))) {
            throw new Fail(400, "无权查看该学生");
        }
        return student;
    }
    //endregion

    private void registerStart() {
        on("v1/public/getLast", this::getLast);
        on("cloud/member/login", this::cloudLogin);
        on("cloud/index_relation_list", this::relationList);
        on("school/identity/login", this::identityLogin);
        on("school_public/login_app", this::loginApp);
        on("school_public/my_info", this::myInfo);
        on("school_public/reg_jpush", this::regJpush);
        on("school_public/school_info", this::schoolInfo);
        on("school_public/class_course", this::classCourse);
        on("school/setting/student_info", this::studentInfo);
        on("im/teacher_list_2c", this::teacherList);
        on("school_public/2d_app_function_menu", this::functionMenu);
        on("pm_new/list_app_v5_1", this::messageList);
        on("message/getofflineinfo.json", this::offlineInfo);
        on("shard_upload", this::upload);
    }

    //region 启动: 更新, 登录
    /** The latest version when it is newer than the one sent, else no data. */
    private MockResponse getLast(Exchange ex) {
        JsonObject app = store.app();
        for (String key : new String[]{"region_id", "app_id", "platform_id"}) {
            if (!ex.require(key).equals(Store.str(app, key))) {
                throw new Fail(404, "没有这个应用");
            }
        }
        if (compareVersions(Store.str(app, "version"), ex.require("version")) <= 0) {
            return ok(null);
        }
        JsonObject version = new JsonObject();
        for (String key : new String[]{"version", "app_name", "region_name", "number", "mandatory", "thum"}) {
            version.add(key, app.get(key));
        }
        version.addProperty("url", base + Store.str(app, "url"));
        return ok(version);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private MockResponse cloudLogin(Exchange ex) {
        if (!"cloud".equals(ex.header("k12code"))) {
            throw new Fail(400, "k12code 应为 cloud");
        }
        JsonObject account = store.one("accounts", "username", ex.require("username"));
        if (account == null) {
            throw new Fail(400, "帐号不存在");
        }
        if (!Store.str(account, "password").equals(ex.require("password"))) {
            throw new Fail(400, "用户名或密码错误");
        }
        String token = store.newToken("c");
        store.cloudTokens.put(token, account);
        JsonObject user = new JsonObject();
        user.add("kid", account.get("kid"));
        user.addProperty("token", token);
        user.addProperty("file", base + "file/");
        user.addProperty("file_up", base);
        user.add("nick_name", account.get("nick_name"));
        user.add("mobile", account.get("mobile"));
        user.add("email", account.get("email"));
        return ok(user);
    }

    private MockResponse relationList(Exchange ex) {
        JsonObject account = cloudAccount(ex);
        if (!ex.require("kid").equals(Store.str(account, "kid"))) {
            throw new Fail(403, "无权查看该帐号");
        }
        if (!"2".equals(ex.param("user_type"))) {
            throw new Fail(400, "user_type 应为 2");
        }
        JsonArray list = new JsonArray();
        for (JsonObject parent : store.all("parents", "kid", Store.str(account, "kid"))) {
            JsonObject school = store.one("schools", "school_code", Store.str(parent, "school_code"));
            for (JsonObject relation : store.all("relations", "parent_id", Store.str(parent, "user_id"))) {
                JsonObject child = store.one("students", "user_id", Store.str(relation, "student_uid"));
                JsonObject childEntry = new JsonObject();
                childEntry.add("user_id", child.get("user_id"));
                childEntry.add("name", child.get("name"));
                childEntry.add("aliases", child.get("aliases"));
                childEntry.add("avatar", child.get("avatar"));
                childEntry.addProperty("sex", Store.str(child, "sex"));
                childEntry.addProperty("class_name", Store.str(store.one("classes", "class_id", Store.str(child, "class_id")), "class_name"));
                childEntry.add("kid", child.get("kid"));
                JsonObject entry = new JsonObject();
                entry.add("user_id", parent.get("user_id"));
                entry.add("name", parent.get("name"));
                entry.add("school_code", school.get("school_code"));
                entry.add("school_name", school.get("school_name"));
                entry.addProperty("user_type", 2);
                entry.addProperty("my_child", 1);
                entry.add("child_list", childEntry);
                list.add(entry);
            }
        }
        return list(list);
    }

    private MockResponse identityLogin(Exchange ex) {
        JsonObject account = cloudAccount(ex);
        JsonObject parent = store.one("parents", "user_id", ex.require("user_id"),
                "school_code", ex.require("school_code"), "kid", Store.str(account, "kid"));
        if (parent == null || store.one("relations", "parent_id", Store.str(parent, "user_id"),
                "student_uid", ex.require("child_user_id")) == null) {
            throw new Fail(400, "身份不存在");
        }
        JsonObject session = new JsonObject();
        session.add("user_id", parent.get("user_id"));
        session.add("school_code", parent.get("school_code"));
        session.addProperty("student_uid", ex.requireInt("child_user_id"));
        String token = store.newToken("s");
        store.schoolTokens.put(token, session);
        JsonObject data = new JsonObject();
        data.addProperty("school_token", token);
        return ok(data);
    }

    private MockResponse loginApp(Exchange ex) {
        school(ex);
        return ok(new JsonObject());
    }

    private MockResponse myInfo(Exchange ex) {
        JsonObject session = school(ex);
        JsonObject parent = store.one("parents", "user_id", Store.str(session, "user_id"));
        JsonObject student = student(session);
        JsonObject relation = store.one("relations", "parent_id", Store.str(parent, "user_id"),
                "student_uid", Store.str(student, "user_id"));
        JsonObject school = store.one("schools", "school_code", Store.str(session, "school_code"));
        JsonObject clazz = store.one("classes", "class_id", Store.str(student, "class_id"));
        JsonObject grade = store.one("grades", "grade_id", Store.str(clazz, "grade_id"));
        JsonObject details = new JsonObject();
        details.add("identity", relation.get("identity"));
        details.add("class_id", clazz.get("class_id"));
        details.add("class_name", clazz.get("class_name"));
        details.add("grade_id", grade.get("grade_id"));
        details.add("grade_name", grade.get("grade_name"));
        details.add("sex", student.get("sex"));
        details.add("name", student.get("name"));
        details.add("student_id", student.get("student_id"));
        details.add("student_uid", student.get("user_id"));
        details.add("avatar", student.get("avatar"));
        details.add("mobile", parent.get("mobile"));
        details.add("student_kid", student.get("kid"));
        JsonObject info = new JsonObject();
        info.add("user_id", parent.get("user_id"));
        info.add("school_code", school.get("school_code"));
        info.add("school_name", school.get("school_name"));
        info.addProperty("user_type", 2);
        info.add("kid", parent.get("kid"));
        info.add("stage", school.get("stage"));
        info.addProperty("im_server", imServer());
        info.addProperty("im_url", base);
        info.addProperty("preview_url", base + "file/");
        info.addProperty("pdf_url", base + "file/");
        info.add("details", details);
        return ok(info);
    }

    private String imServer() {
        return "ws" + base.substring(4) + "im";
    }

    private MockResponse regJpush(Exchange ex) {
        JsonObject session = school(ex);
        String registrationId = ex.require("registration_id");
        String platform = ex.require("platform");
        String type = ex.require("type");
        JsonObject registration = store.one("push_registrations", "user_id", Store.str(session, "user_id"),
                "student_uid", Store.str(session, "student_uid"));
        if (registration == null) {
            registration = store.insert("push_registrations", session.deepCopy());
        }
        registration.addProperty("registration_id", registrationId);
        registration.addProperty("platform", platform);
        registration.addProperty("type", type);
        return ok(new JsonObject());
    }
    //endregion

    //region 首页基础数据
    private MockResponse schoolInfo(Exchange ex) {
        JsonObject session = school(ex);
        String schoolCode = Store.str(session, "school_code");
        JsonObject school = store.one("schools", "school_code", schoolCode);
        JsonArray grades = new JsonArray();
        for (JsonObject grade : store.all("grades", "school_code", schoolCode)) {
            JsonArray classes = new JsonArray();
            for (JsonObject clazz : store.all("classes", "grade_id", Store.str(grade, "grade_id"))) {
                JsonObject classEntry = new JsonObject();
                classEntry.add("class_id", clazz.get("class_id"));
                classEntry.add("class_name", clazz.get("class_name"));
                classes.add(classEntry);
            }
            JsonObject gradeEntry = new JsonObject();
            gradeEntry.add("grade_id", grade.get("grade_id"));
            gradeEntry.add("grade_name", grade.get("grade_name"));
            gradeEntry.add("class_list", classes);
            grades.add(gradeEntry);
        }
        JsonObject info = new JsonObject();
        for (String key : new String[]{"school_code", "school_name", "stage", "term_id", "activity_category"}) {
            info.add(key, school.get(key));
        }
        info.add("grade_list", grades);
        info.addProperty("im_server", imServer());
        info.addProperty("im_url", base);
        return ok(info);
    }

    private JsonArray courses(String classId) {
        JsonArray list = new JsonArray();
        for (JsonElement id : store.one("classes", "class_id", classId).getAsJsonArray("course_ids")) {
            JsonObject course = store.one("courses", "course_id", id.getAsString());
            JsonObject entry = new JsonObject();
            entry.add("course_id", course.get("course_id"));
            entry.add("course_name", course.get("course_name"));
            list.add(entry);
        }
        return list;
    }

    private MockResponse classCourse(Exchange ex) {
        JsonObject session = school(ex);
        String classId = ex.require("class_id");
        if (store.one("classes", "class_id", classId, "school_code", Store.str(session, "school_code")) == null) {
            throw new Fail(400, "班级不存在");
        }
        JsonArray list = courses(classId);
        return list(list);
    }

    private MockResponse studentInfo(Exchange ex) {
        JsonObject student = ownStudent(ex);
        JsonObject details = new JsonObject();
        details.add("student_id", student.get("student_id"));
        details.add("class_id", student.get("class_id"));
        JsonObject data = new JsonObject();
        data.add("student_no", student.get("student_no"));
        data.add("details", details);
        return ok(data);
    }

    private MockResponse teacherList(Exchange ex) {
        JsonObject session = school(ex);
        String classId = Store.str(student(session), "class_id");
        JsonArray list = new JsonArray();
        for (JsonObject teacher : store.all("teachers", "school_code", Store.str(session, "school_code"))) {
            JsonObject groups = teacher.getAsJsonObject("groups");
            if (groups.has(classId)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("user_id", Store.str(teacher, "user_id"));
                entry.add("name", teacher.get("name"));
                entry.add("avatar", teacher.get("avatar"));
                entry.add("sex", teacher.get("sex"));
                entry.add("group", groups.get(classId));
                list.add(entry);
            }
        }
        return list(list);
    }

    private MockResponse functionMenu(Exchange ex) {
        JsonObject session = school(ex);
        JsonObject menu = store.one("schools", "school_code", Store.str(session, "school_code")).getAsJsonObject("menu");
        JsonObject studies = new JsonObject();
        studies.add("function", menu.get("function"));
        studies.add("course", courses(Store.str(student(session), "class_id")));
        studies.add("colligate", menu.get("colligate"));
        JsonObject data = new JsonObject();
        data.add("studies", studies);
        return ok(data);
    }
    //endregion

    //region 动态
    /** The child's messages, newest first, PAGE at a time below last_id; optionally of one module. A notice's counts are its likes and comments. */
    private MockResponse messageList(Exchange ex) {
        JsonObject session = school(ex);
        int lastId = ex.requireInt("last_id");
        String moduleId = ex.param("module_id");
        List<JsonObject> rows = store.all("messages", "student_uid", Store.str(session, "student_uid"));
        rows.removeIf(message -> moduleId != null && !moduleId.equals("0") && !moduleId.equals(Store.str(message, "module_id")));
        rows = Store.below(rows, "id", lastId);
        if (rows.isEmpty()) {
            return noData();
        }
        JsonArray list = new JsonArray();
        for (JsonObject message : rows.subList(0, Math.min(PAGE, rows.size()))) {
            JsonObject teacher = store.one("teachers", "user_id", Store.str(message, "teacher_id"));
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"id", "function_id", "function_name", "create", "url"}) {
                entry.add(key, message.get(key));
            }
            entry.add("teacher_name", teacher.get("name"));
            entry.add("avatar", teacher.get("avatar"));
            entry.add("sex", teacher.get("sex"));
            entry.addProperty("parameter", message.get("parameter").toString());
            JsonElement detail = message.get("detail");
            if (Store.num(message, "function_id") == 1) {
                String noticeId = Store.str(message.getAsJsonObject("parameter"), "noticep");
                detail = detail.deepCopy();
                detail.getAsJsonObject().addProperty("zan_num", store.all("notice_likes", "noticep_id", noticeId).size());
                detail.getAsJsonObject().addProperty("comment_num", store.all("comments", "content_id", noticeId, "function_id", 1).size());
            }
            entry.addProperty("detail", detail.toString());
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.addProperty("last_id", Store.lastId(rows, "id", PAGE));
        data.add("list", list);
        return ok(data);
    }
    //endregion

    //region 私信 (IM HTTP, 身份在参数里)
    /** The undelivered messages of the child's chats, by teacher; they count as delivered afterwards. */
    private MockResponse offlineInfo(Exchange ex) {
        JsonObject session = schoolSession(ex.require("token"), ex.require("school_code"));
        if (!ex.require("uid").equals(Store.str(session, "user_id"))
                || !ex.require("recid").equals(Store.str(session, "student_uid"))) {
            throw new Fail(403, "身份不符");
        }
        Map<String, JsonObject> chats = new LinkedHashMap<>();
        for (JsonObject message : store.all("im_messages", "student_uid", Store.str(session, "student_uid"), "delivered", false)) {
            boolean fromTeacher = message.get("from_teacher").getAsBoolean();
            String key = Store.str(message, "teacher_id") + "/" + fromTeacher;
            JsonObject chat = chats.get(key);
            if (chat == null) {
                chat = new JsonObject();
                chat.add("sendid", fromTeacher ? message.get("teacher_id") : message.get("student_uid"));
                chat.addProperty("sendtype", fromTeacher ? 1 : 2);
                chat.add("sid", message.get("student_uid"));
                chat.add("tid", fromTeacher ? message.get("student_uid") : message.get("teacher_id"));
                chat.addProperty("ptype", fromTeacher ? 0 : 1);
                chat.add("record", new JsonArray());
                chats.put(key, chat);
            }
            JsonObject record = new JsonObject();
            for (String field : new String[]{"msgid", "type", "data", "created", "voice_length"}) {
                record.add(field, message.get(field));
            }
            chat.getAsJsonArray("record").add(record);
            message.addProperty("delivered", true);
        }
        if (chats.isEmpty()) {
            return noData();
        }
        JsonArray list = new JsonArray();
        for (JsonObject chat : chats.values()) {
            list.add(chat);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }
    //endregion

    //region 文件
    /** Keeps the "upload" part; the answer's url is its key on the file server (User.file). */
    private MockResponse upload(Exchange ex) {
        JsonObject session = school(ex);
        Upload file = ex.files.get("upload");
        if (file == null) {
            throw new Fail(400, "缺少文件 upload");
        }
        String name = file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String key = "upload/" + Store.str(session, "school_code") + "/" + (store.files.size() + 1) + "-" + name;
        store.files.put(key, file);
        JsonObject data = new JsonObject();
        data.addProperty("url", key);
        return ok(data);
    }

    /** GET file/<key>; query strings (image sizes, dl=1) are ignored. */
    private MockResponse file(Exchange ex) {
        Upload file = store.files.get(ex.path.substring("file/".length()));
        if (file == null) {
            return fail(404, "文件不存在");
        }
        return new MockResponse().setHeader("Content-Type", file.contentType).setBody(new Buffer().write(file.bytes));
    }
    //endregion
}

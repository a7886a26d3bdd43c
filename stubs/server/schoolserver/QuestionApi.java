// The school backend's stand-in: the question bank that exercises and guided study name by uuid.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/** question/public/question_details: the questions of the table "questions", in the order of the uuids sent. */
class QuestionApi {
    private final SchoolServer server;

    QuestionApi(SchoolServer server) {
        this.server = server;
        server.on("question/public/question_details", this::details);
    }

    private MockResponse details(SchoolServer.Exchange ex) {
        server.school(ex);
        JsonArray list = new JsonArray();
        for (String uuid : ex.require("uuids").split(",")) {
            JsonObject question = server.store().one("questions", "uuid", uuid);
            if (question == null) {
                throw new SchoolServer.Fail(400, "题目不存在");
            }
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"uuid", "type", "options", "answer"}) {
                entry.add(key, question.get(key));
            }
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return SchoolServer.ok(data);
    }
}

// The school backend's stand-in: the attachment records that an upload's owner (a growth post, an answer, a feedback) names by its resource hash.
package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.MockResponse;

/** attachment/add_batch: keeps each uploaded file's entry under the hash, in the table "attachments". */
class AttachmentApi {
    private final SchoolServer server;

    AttachmentApi(SchoolServer server) {
        this.server = server;
        server.on("attachment/add_batch", this::addBatch);
    }

    private MockResponse addBatch(SchoolServer.Exchange ex) {
        JsonObject session = server.school(ex);
        String hash = ex.require("hash");
        for (JsonElement entry : new JsonParser().parse(ex.require("attachment")).getAsJsonObject().getAsJsonArray("attachment")) {
            JsonObject attachment = entry.getAsJsonObject().deepCopy();
            attachment.addProperty("hash", hash);
            attachment.add("user_id", session.get("user_id"));
            attachment.add("student_uid", session.get("student_uid"));
            server.store().insert("attachments", attachment);
        }
        return SchoolServer.ok(new JsonObject());
    }
}

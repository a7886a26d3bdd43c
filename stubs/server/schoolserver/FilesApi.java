// The school backend's stand-in: the files its store holds by path (table "files": text "content" or binary "base64"), such as the APK that the update record names.
package schoolserver;

import com.google.gson.JsonObject;

import java.util.Base64;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * GET of a stored file's path answers its content, on the stand-in's own address and on the fixed
 * *.example hosts that reach it through the proxy settings alike (the path is the same).
 */
public class FilesApi {
    private final SchoolServer server;

    public FilesApi(SchoolServer server) {
        this.server = server;
        for (JsonObject file : server.store().all("files")) {
            server.on(Store.str(file, "path"), this::file);
        }
    }

    private MockResponse file(SchoolServer.Exchange ex) {
        JsonObject file = server.store().one("files", "path", ex.path);
        if (file == null) {
            return SchoolServer.fail(404, "文件不存在");
        }
        MockResponse response = new MockResponse().setHeader("Content-Type", Store.str(file, "content_type"));
        return file.has("base64") ? response.setBody(new Buffer().write(Base64.getDecoder().decode(Store.str(file, "base64"))))
                : response.setBody(Store.str(file, "content"));
    }
}

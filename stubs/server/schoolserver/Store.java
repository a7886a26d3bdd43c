// The school backend's stand-in for tests and the start command: its in-memory data, seeded from seed.json beside this class.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Tables are JSON arrays of records; tokens and uploaded files live beside them. */
public class Store {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonObject db;
    /** cloud token → account record */
    final Map<String, JsonObject> cloudTokens = new HashMap<>();
    /** school token → {user_id (parent), school_code, student_uid} */
    final Map<String, JsonObject> schoolTokens = new HashMap<>();
    /** file key → uploaded file */
    final Map<String, SchoolServer.Upload> files = new HashMap<>();

    Store() throws IOException {
        try (Reader reader = new InputStreamReader(openSeed(), StandardCharsets.UTF_8)) {
            db = new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    private static InputStream openSeed() throws IOException {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in != null) {
            return in;
        }
        File dir = new File(System.getProperty("basedir", System.getProperty("user.dir")));
        return new FileInputStream(new File(dir, "stubs/server/schoolserver/seed.json"));
    }

    public JsonObject app() {
        return db.getAsJsonObject("app");
    }

    /** The newest app version the update check offers. */
    public void setLatestVersion(String version, int number, boolean mandatory) {
        app().addProperty("version", version);
        app().addProperty("number", number);
        app().addProperty("mandatory", mandatory ? 1 : 0);
    }

    /** Forgets every cloud and school token, as after their expiry: the next call with one gets 403. */
    public void expireTokens() {
        cloudTokens.clear();
        schoolTokens.clear();
    }

    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** Records whose fields equal the given values (compared as text): all(table, key1, value1, key2, value2 …). */
    public List<JsonObject> all(String table, Object... keyValues) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : table(table)) {
            JsonObject record = element.getAsJsonObject();
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                if (!String.valueOf(keyValues[i + 1]).equals(str(record, (String) keyValues[i]))) {
                    match = false;
                    break;
                }
            }
            if (match) {
                result.add(record);
            }
        }
        return result;
    }

    public JsonObject one(String table, Object... keyValues) {
        List<JsonObject> result = all(table, keyValues);
        return result.isEmpty() ? null : result.get(0);
    }

    public JsonObject insert(String table, JsonObject record) {
        table(table).add(record);
        return record;
    }

    /** One more than the largest value of the numeric field key in the table. */
    public int nextId(String table, String key) {
        int max = 0;
        for (JsonElement element : table(table)) {
            JsonObject record = element.getAsJsonObject();
            if (record.has(key)) {
                max = Math.max(max, num(record, key));
            }
        }
        return max + 1;
    }

    public void delete(String table, JsonObject record) {
        table(table).remove(record);
    }

    /** A token of letters and digits that starts with a letter, as the app re-parses it leniently. */
    String newToken(String prefix) {
        StringBuilder token = new StringBuilder(prefix);
        for (int i = 0; i < 32; i++) {
            token.append(Character.forDigit(RANDOM.nextInt(16), 16));
        }
        return token.toString();
    }

    static String str(JsonObject record, String key) {
        JsonElement value = record.get(key);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static int num(JsonObject record, String key) {
        return record.get(key).getAsInt();
    }

    /** The records whose numeric field key is below lastId (all for 0), the largest first. */
    static List<JsonObject> below(List<JsonObject> records, String key, int lastId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : records) {
            if (lastId == 0 || num(record, key) < lastId) {
                rows.add(record);
            }
        }
        rows.sort((a, b) -> num(b, key) - num(a, key));
        return rows;
    }

    /** The key of the page's last row when more rows follow, else -1. */
    static int lastId(List<JsonObject> rows, String key, int page) {
        return rows.size() > page ? num(rows.get(page - 1), key) : -1;
    }
}

/*
 * Stand-in for the app's backend database (the servers behind the ".aspx" Backend pages and the
 * WebApi): one in-memory store loaded from seed.json (class path, or the file named by the system
 * property backend.seed). Every top-level array of the seed is a table of JSON records; "settings"
 * holds single values. Handlers read and change records only through the helpers here.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class Store {

    private final JsonObject settings;
    private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
    // last SMS code issued per mobile number
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    public Store(JsonObject seed) {
        settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        for (Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
                tables.put(e.getKey(), rows);
            }
        }
    }

    public static Store load() throws Exception {
        String file = System.getProperty("backend.seed");
        InputStream in = file != null ? new FileInputStream(file) : Store.class.getResourceAsStream("/seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json not found on the class path");
        }
        JsonObject seed;
        try {
            seed = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        } finally {
            in.close();
        }
        for (String part : PARTS) {
            merge(seed, "/seed-" + part + ".json");
        }
        return new Store(seed);
    }

    /** The parts whose seed files (seed-<part>.json on the class path) add tables and settings to seed.json. */
    static final String[] PARTS = {"chat", "friends", "news", "more", "staff", "pay", "finance", "ops", "attendance"};

    private static void merge(JsonObject seed, String resource) throws Exception {
        InputStream in = Store.class.getResourceAsStream(resource);
        if (in == null) {
            return;
        }
        try {
            JsonObject part = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
            for (Entry<String, JsonElement> e : part.entrySet()) {
                JsonElement mine = seed.get(e.getKey());
                if (mine != null && mine.isJsonArray() && e.getValue().isJsonArray()) {
                    mine.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
                } else if (mine != null && mine.isJsonObject() && e.getValue().isJsonObject()) {
                    for (Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                        mine.getAsJsonObject().add(f.getKey(), f.getValue());
                    }
                } else {
                    seed.add(e.getKey(), e.getValue());
                }
            }
        } finally {
            in.close();
        }
    }

    // ---- settings ----

    public JsonObject settings() {
        return settings;
    }

    public String setting(String name) {
        return settings.has(name) ? settings.get(name).getAsString() : "";
    }

    // ---- tables ----

    public List<JsonObject> list(String table) {
        List<JsonObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            tables.put(table, rows);
        }
        return rows;
    }

    /** Records whose field equals the value (ignoring case). */
    public List<JsonObject> findAll(String table, String field, String value) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject row : list(table)) {
            if (str(row, field).equalsIgnoreCase(value)) {
                result.add(row);
            }
        }
        return result;
    }

    public JsonObject find(String table, String field, String value) {
        List<JsonObject> rows = findAll(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The first record whose field equals the value (ignoring case) and whose field2 is value2 exactly. */
    public JsonObject find(String table, String field, String value, String field2, String value2) {
        for (JsonObject row : findAll(table, field, value)) {
            if (str(row, field2).equals(value2)) {
                return row;
            }
        }
        return null;
    }

    /** Adds a record; when idField is given and the record has none, gives it the next number. */
    public JsonObject insert(String table, String idField, JsonObject row) {
        if (idField != null && !row.has(idField)) {
            row.addProperty(idField, String.valueOf(nextId(table, idField)));
        }
        list(table).add(row);
        return row;
    }

    public boolean remove(String table, JsonObject row) {
        return list(table).remove(row);
    }

    public long nextId(String table, String idField) {
        long max = 0;
        for (JsonObject row : list(table)) {
            try {
                max = Math.max(max, Long.parseLong(str(row, idField)));
            } catch (NumberFormatException e) {
                // ids that are not numbers do not count
            }
        }
        return max + 1;
    }

    /** A copy of the record with only the named fields, as strings ("" when missing). */
    public static JsonObject pick(JsonObject row, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            out.addProperty(f, str(row, f));
        }
        return out;
    }

    /** The whole number the text holds (spaces around it allowed), or otherwise. */
    public static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    public static String str(JsonObject row, String field) {
        if (row == null || !row.has(field) || row.get(field).isJsonNull()) {
            return "";
        }
        JsonElement e = row.get(field);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(row);
        }
        return out;
    }

    // ---- users and tokens ----

    public JsonObject user(String loginId) {
        return find("users", "login_id", loginId);
    }

    /** Issues a new token for the user; the one issued before stops working. */
    public String issueToken(JsonObject user) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        user.addProperty("access_token", token);
        return token;
    }

    public JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (JsonObject u : list("users")) {
            if (token.equals(str(u, "access_token"))) {
                return u;
            }
        }
        return null;
    }

    // ---- SMS codes ----

    public String issueCode(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile, code);
        return code;
    }

    public String lastCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** True when the code is the last one issued for the mobile; a matched code is used up. */
    public boolean useCode(String mobile, String code) {
        String last = smsCodes.get(mobile);
        if (last != null && last.equals(code)) {
            smsCodes.remove(mobile);
            return true;
        }
        return false;
    }
}

/*
 * Part of the stand-in for the app's backend: one HTTP request as the app sends it, in any of its
 * forms (GET query, url-encoded form POST, multipart POST, JSON POST body), read into one map of
 * parameters, plus the JSON body, uploaded files and the headers the app adds (usertoken,
 * jms_user_id, user_id).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class Request {

    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    public final Map<String, String> fileNames = new HashMap<String, String>();
    public JsonObject json;
    /** A file to answer instead of JSON, and its content type (set by Files.answer). */
    byte[] answer;
    String answerType;
    private final HttpExchange exchange;

    public Request(HttpExchange ex) throws IOException {
        exchange = ex;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        parseQuery(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (body.length == 0) {
            return;
        }
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type);
        } else {
            String text = new String(body, "UTF-8").trim();
            if (type.contains("json") || text.startsWith("{")) {
                parseJson(text);
            } else {
                parseQuery(text);
            }
        }
    }

    /** The named parameter from the query, form or top level of the JSON body; "" when missing. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** A parameter that itself carries a JSON object (e.g. "user", "account", "device"). */
    public JsonObject jsonParam(String name) {
        try {
            JsonElement e = JsonParser.parseString(param(name));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    public String header(String name) {
        String v = exchange.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    /** The token the app sent: access_token (query, form or JSON), else the usertoken header. */
    public String token() {
        if (!param("access_token").isEmpty()) {
            return param("access_token");
        }
        if (!param("token").isEmpty()) {
            return param("token");
        }
        return header("usertoken");
    }

    private void parseQuery(String query) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void parseJson(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) {
                return;
            }
            json = e.getAsJsonObject();
            for (Entry<String, JsonElement> f : json.entrySet()) {
                if (f.getValue().isJsonPrimitive()) {
                    params.put(f.getKey(), f.getValue().getAsString());
                } else if (!f.getValue().isJsonNull()) {
                    params.put(f.getKey(), f.getValue().toString());
                }
            }
        } catch (RuntimeException e) {
            // not JSON after all: leave the body unread
        }
    }

    private void parseMultipart(byte[] body, String type) throws IOException {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        // the boundary keeps its case: take it from the header as sent
        String header = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = header.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, "UTF-8");
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the next boundary
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, data);
                    fileNames.put(name, fileName);
                } else {
                    params.put(name, new String(data, "UTF-8"));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        String key = " " + name + "=\"";
        int i = head.indexOf(key);
        if (i < 0) {
            key = ";" + name + "=\"";
            i = head.indexOf(key);
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length();
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

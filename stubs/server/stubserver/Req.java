// Stand-in for the app's REST backend, which cannot be had: one parsed request.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A request with its body parsed, whatever form it came in: form-urlencoded, JSON or
 * multipart/form-data. Parameters are looked up in the body first, then in the query.
 */
public class Req {
    /** An uploaded file part of a multipart body. */
    public static class Upload {
        public String name, filename, contentType;
        public byte[] bytes;
    }

    public final Db db;
    public final String method, path;
    /** The signed-in user's id, 0 when the call carries no valid token. */
    public int me;
    /** The bearer token sent, or null. */
    public final String token;
    /** The JSON body, when the body was JSON (may be a bare string, e.g. ""). */
    public JsonElement json;
    Matcher match;

    private final Map<String, List<String>> query = new HashMap<>();
    private final Map<String, List<String>> form = new HashMap<>();
    private final Map<String, Upload> files = new HashMap<>();

    Req(Db db, HttpExchange ex, String path) throws IOException {
        this.db = db;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = path;
        this.token = token(ex);
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), query);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (type.toLowerCase().contains("json") || text.startsWith("{") || text.startsWith("[") || text.startsWith("\"")) {
            try {
                if (!text.isEmpty()) json = JsonParser.parseString(text);
            } catch (JsonParseException e) {
                throw new ApiError(400, "Malformed JSON body");
            }
        } else {
            parseUrlEncoded(text, form);
        }
    }

    /** The bearer token of the Authorization header, or null. */
    private static String token(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
    }

    /** Group i of the route's path pattern. */
    public String arg(int i) {
        return match.group(i);
    }

    public int intArg(int i) {
        return Integer.parseInt(match.group(i));
    }

    /** The first value of a parameter from the form, JSON object or query; null when absent. */
    public String param(String name) {
        List<String> all = params(name);
        return all.isEmpty() ? null : all.get(0);
    }

    /** All values of a parameter, including repeated keys and the "name[]" form. */
    public List<String> params(String name) {
        List<String> out = new ArrayList<>();
        for (String key : Arrays.asList(name, name + "[]")) {
            out.addAll(form.getOrDefault(key, Collections.<String>emptyList()));
            if (json != null && json.isJsonObject() && json.getAsJsonObject().has(key)) {
                JsonElement v = json.getAsJsonObject().get(key);
                if (v.isJsonArray()) v.getAsJsonArray().forEach(e -> out.add(e.getAsString()));
                else if (v.isJsonPrimitive()) out.add(v.getAsString());
            }
        }
        if (out.isEmpty()) {
            out.addAll(query.getOrDefault(name, Collections.<String>emptyList()));
            out.addAll(query.getOrDefault(name + "[]", Collections.<String>emptyList()));
        }
        return out;
    }

    /** A required parameter: 422 when missing or blank. */
    public String need(String name) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) throw new ApiError(422, "The " + name + " field is required");
        return v;
    }

    public int needInt(String name) {
        try {
            return Integer.parseInt(need(name).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(422, "The " + name + " field must be a number");
        }
    }

    /** The uploaded file of a multipart part, or null. */
    public Upload file(String name) {
        return files.get(name);
    }

    /** The ?page=N parameter, 1 by default. */
    public int page() {
        try {
            return Math.max(1, Integer.parseInt(query.getOrDefault("page", Collections.singletonList("1")).get(0)));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static void parseUrlEncoded(String text, Map<String, List<String>> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Parts with a filename become files, the others text parameters. */
    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // the CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            Matcher m = Pattern.compile("(?im)^content-type:\\s*([^;\\s]+)").matcher(headers);
            String contentType = m.find() ? m.group(1).toLowerCase() : "";
            if (name != null && filename != null) {
                Upload u = new Upload();
                u.name = name;
                u.filename = filename;
                u.contentType = contentType.isEmpty() ? "application/octet-stream" : contentType;
                u.bytes = content;
                files.put(name, u);
            } else if (name != null) {
                String value = new String(content, StandardCharsets.UTF_8);
                // Retrofit sends @Part String values through Gson, as a quoted JSON string
                if (contentType.contains("json") && value.startsWith("\"")) value = JsonParser.parseString(value).getAsString();
                form.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}

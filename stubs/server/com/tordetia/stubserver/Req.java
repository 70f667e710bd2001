// Stands in for the app's REST server: one parsed HTTP request (path, query, headers and a JSON,
// form or multipart body) plus the error and answer types the stand-in uses.
package com.tordetia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Parses one HttpExchange in the constructor: it upper-cases the method, drops a leading "/v1/" or
 * "/" from the path and splits it into segments, URL-decodes query pairs, and reads the whole
 * body. The body is then handled by Content-Type. JSON that fails to parse throws Fail 400, and a
 * single-entry object wrapping an object is unwrapped. Form pairs go to form, and multipart parts
 * go to files, or to form when they carry no filename. A successful at() stores the "*" segments
 * that cap() and id() read, so it must run first. id() turns a non-numeric capture into Fail 404,
 * and Fail.out() wraps its code, message and details under "error".
 */
final class Req {
    record Part(String filename, String type, byte[] data) {}

    /** An answer: a JSON body, or raw bytes of the given type, or nothing (204). */
    record Out(int status, JsonElement json, byte[] raw, String type) {
        static Out of(int status, String key, JsonElement value) {
            var o = new JsonObject();
            o.add(key, value);
            return new Out(status, o, null, null);
        }
    }

    /** An error answer: {"error": {"code", "message", "details"}}. */
    static final class Fail extends RuntimeException {
        final int status;
        final String code;
        final JsonElement details;

        Fail(int status, String code, String message, JsonElement details) {
            super(message);
            this.status = status;
            this.code = code;
            this.details = details;
        }

        Fail(int status, String code, String message) {
            this(status, code, message, null);
        }

        Out out() {
            var e = new JsonObject();
            e.addProperty("code", code);
            e.addProperty("message", getMessage());
            e.add("details", details);
            return Out.of(status, "error", e);
        }
    }

    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    final String method;
    final String path;
    final HttpExchange ex;
    final Map<String, String> query = new HashMap<>();
    final Map<String, List<String>> form = new HashMap<>();
    final Map<String, Part> files = new HashMap<>();
    /** The JSON body's payload, unwrapped from {"<model name>": {...}}. */
    JsonObject json = new JsonObject();
    boolean hasJson;
    private String[] seg;
    private List<String> caps = new ArrayList<>();

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod().toUpperCase();
        var p = ex.getRequestURI().getPath();
        path = p.startsWith("/v1/") ? p.substring(4) : p.replaceFirst("^/", "");
        seg = path.split("/");
        var q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (var pair : decodePairs(q)) query.put(pair[0], pair[1]);
        }
        byte[] body;
        try (var in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        var type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (body.length == 0) return;
        if (type.startsWith("application/json")) {
            JsonElement e;
            try {
                e = JsonParser.parseString(new String(body, UTF_8));
            } catch (RuntimeException bad) {
                throw new Fail(400, "BadRequest", "The body is not JSON");
            }
            if (e.isJsonObject()) {
                var o = e.getAsJsonObject();
                var entries = o.entrySet();
                json = entries.size() == 1 && entries.iterator().next().getValue().isJsonObject()
                        ? entries.iterator().next().getValue().getAsJsonObject() : o;
                hasJson = true;
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            for (var pair : decodePairs(new String(body, UTF_8))) {
                form.computeIfAbsent(pair[0], k -> new ArrayList<>()).add(pair[1]);
            }
        } else if (type.startsWith("multipart/form-data")) {
            var m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (m.find()) parseMultipart(new String(body, ISO_8859_1), "--" + m.group(1));
        }
    }

    private static List<String[]> decodePairs(String s) {
        var out = new ArrayList<String[]>();
        for (var pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            var k = eq < 0 ? pair : pair.substring(0, eq);
            var v = eq < 0 ? "" : pair.substring(eq + 1);
            out.add(new String[]{URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8)});
        }
        return out;
    }

    /** Bytes are kept one to one as ISO-8859-1 chars; text parts are decoded as UTF-8. */
    private void parseMultipart(String s, String delim) {
        int pos = s.indexOf(delim);
        while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
            int start = s.indexOf("\r\n", pos) + 2;
            int next = s.indexOf("\r\n" + delim, start);
            if (start < 2 || next < 0) break;
            var part = s.substring(start, next);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                var head = part.substring(0, split);
                var data = part.substring(split + 4).getBytes(ISO_8859_1);
                Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
                var ct = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
                if (name.find()) {
                    if (file.find()) {
                        files.put(name.group(1), new Part(file.group(1), ct.find() ? ct.group(1).trim() : "application/octet-stream", data));
                    } else {
                        form.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(new String(data, UTF_8));
                    }
                }
            }
            pos = next + 2;
        }
    }

    /** Matches "METHOD" and a path pattern whose "*" segments are captured. */
    boolean at(String m, String pattern) {
        if (!method.equals(m)) return false;
        var p = pattern.split("/");
        if (p.length != seg.length) return false;
        var c = new ArrayList<String>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("*")) c.add(seg[i]);
            else if (!p[i].equals(seg[i])) return false;
        }
        caps = c;
        return true;
    }

    String cap(int i) {
        return caps.get(i);
    }

    int id(int i) {
        try {
            return Integer.parseInt(caps.get(i));
        } catch (NumberFormatException e) {
            throw new Fail(404, "NotFound", "No such record: " + caps.get(i));
        }
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** A form or multipart text field, or null. */
    String field(String key) {
        var v = form.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** A JSON payload value as text, or null. */
    String str(String key) {
        var v = json.get(key);
        return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    Integer num(String key) {
        var v = str(key);
        try {
            return v == null || v.isBlank() ? null : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

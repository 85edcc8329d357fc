/*
 * Small shared helpers for the local stand-in servers (stubs.BackendServer, stubs.HaloServer,
 * stubs.ImageServer): an HTTP server on 127.0.0.1, query and body reading, JSON answers and the data
 * files. Used only for local runs and tests; not part of the app.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

final class Http {

    /** Requests that a stand-in has taken and not yet fully answered, over all servers. */
    static final AtomicInteger ANSWERING = new AtomicInteger();

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private Http() {
    }

    /** An answer: status, content type, body and extra headers. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, List<String>> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        Reply header(String name, String value) {
            headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }
    }

    interface Handler {
        Reply handle(HttpExchange exchange) throws IOException;
    }

    /** Starts a server on 127.0.0.1:port whose every request goes to handler. */
    static HttpServer serve(int port, Handler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-" + port);
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", (HttpHandler) exchange -> {
            ANSWERING.incrementAndGet();
            try {
                Reply reply;
                try {
                    reply = handler.handle(exchange);
                } catch (RuntimeException e) {
                    JsonObject error = new JsonObject();
                    error.addProperty("error", String.valueOf(e));
                    reply = Reply.json(500, error);
                }
                send(exchange, reply);
            } finally {
                ANSWERING.decrementAndGet();
            }
        });
        server.start();
        return server;
    }

    static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        reply.headers.forEach((name, values) -> exchange.getResponseHeaders().put(name, values));
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) out.write(reply.body);
        }
    }

    /** Query parameters, decoded; a repeated name keeps its first value. */
    static Map<String, String> query(HttpExchange exchange) {
        return query(exchange.getRequestURI().getRawQuery());
    }

    /** The raw query string's parameters, decoded, as above. */
    static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.putIfAbsent(name, value);
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** The request body as JSON, or JsonNull when there is none or it is not JSON. */
    static JsonElement body(HttpExchange exchange) throws IOException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        if (bytes.length == 0) return JsonNull.INSTANCE;
        try {
            return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return JsonNull.INSTANCE;
        }
    }

    /** The value of a cookie in the request's Cookie headers, or null. */
    static String cookie(HttpExchange exchange, String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(name)) return part.substring(eq + 1).trim();
            }
        }
        return null;
    }

    /** A JSON data file beside these classes (stubs/<name> on the class path). */
    static JsonObject load(String name) {
        try (InputStream in = Http.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing stand-in data file stubs/" + name);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- small JSON helpers ----

    /** An object from name/value pairs; values are JsonElements, strings, numbers, booleans or null. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.add((String) pairs[i], el(pairs[i + 1]));
        return o;
    }

    static JsonElement el(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof JsonElement) return (JsonElement) value;
        if (value instanceof String) return new JsonPrimitive((String) value);
        if (value instanceof Number) return new JsonPrimitive((Number) value);
        if (value instanceof Boolean) return new JsonPrimitive((Boolean) value);
        if (value instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object o : (Iterable<?>) value) a.add(el(o));
            return a;
        }
        throw new IllegalArgumentException("not JSON: " + value);
    }

    static String str(JsonObject o, String name, String fallback) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? fallback : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String name, long fallback) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || !e.isJsonPrimitive()) return fallback;
        try {
            return e.getAsLong();
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    static long toLong(String value, long fallback) {
        try {
            return value == null ? fallback : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static JsonObject child(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsString());
        } else {
            for (String s : e.getAsString().split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }
}

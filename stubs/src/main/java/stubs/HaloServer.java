/*
 * Stand-in for the HALO configuration service (the app's HALO address), for local runs and tests.
 * It answers the two calls the app makes, from the data file stubs/halo-data.json:
 *   POST api/oauth/token                    client id + secret from the data file -> bearer token
 *   POST api/generalcontent/instance/search with that token -> the modules named in "moduleNames"
 * A module matches a requested name when the name, the module key or the instance id equals it, with
 * spaces and letter case ignored. "{images}" in the data becomes the image host address.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class HaloServer {

    private final HttpServer server;
    private final JsonObject data;
    private final String imagesUrl;
    /** Issued tokens and when they expire (ms). */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();

    HaloServer(int port, String imagesUrl) throws IOException {
        this.data = Http.load("halo-data.json");
        this.imagesUrl = imagesUrl.replaceAll("/+$", "");
        server = Http.serve(port, this::handle);
    }

    void stop() {
        server.stop(0);
    }

    /**
     * Sets one value of the named module in later answers, as an editor of the service would; a value
     * given per language gets the new text in each of its languages.
     */
    public synchronized void setValue(String moduleName, String key, String value) {
        for (JsonElement m : data.getAsJsonArray("modules")) {
            JsonObject module = m.getAsJsonObject();
            if (!key(Http.str(module, "name", "")).equals(key(moduleName))) continue;
            JsonObject values = module.getAsJsonObject("values");
            if (values.get(key) instanceof JsonObject) {
                for (String language : values.getAsJsonObject(key).keySet()) values.getAsJsonObject(key).addProperty(language, value);
            } else {
                values.addProperty(key, value);
            }
        }
    }

    /** Sets one flag of the named module in later answers. */
    public synchronized void setValue(String moduleName, String key, boolean value) {
        for (JsonElement m : data.getAsJsonArray("modules")) {
            JsonObject module = m.getAsJsonObject();
            if (key(Http.str(module, "name", "")).equals(key(moduleName))) module.getAsJsonObject("values").addProperty(key, value);
        }
    }

    private Http.Reply handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "").toLowerCase(Locale.ROOT);
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (post && path.equals("/api/oauth/token")) return token(Http.body(exchange));
        if (post && path.equals("/api/generalcontent/instance/search")) {
            return search(exchange.getRequestHeaders().getFirst("Authorization"), Http.body(exchange));
        }
        return Http.Reply.json(404, Http.obj("error", "not_found", "path", exchange.getRequestURI().getPath()));
    }

    private Http.Reply token(JsonElement body) {
        JsonObject request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String id = Http.str(request, "client_id", "");
        String secret = Http.str(request, "client_secret", "");
        for (JsonElement c : data.getAsJsonArray("clients")) {
            JsonObject client = c.getAsJsonObject();
            if (id.equals(Http.str(client, "id", null)) && secret.equals(Http.str(client, "secret", null))) {
                long seconds = Http.num(data, "tokenSeconds", 3600);
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, System.currentTimeMillis() + seconds * 1000);
                return Http.Reply.json(200, Http.obj("access_token", token, "refresh_token",
                        UUID.randomUUID().toString().replace("-", ""), "expires_in", seconds, "scope", "app", "token_type", "Bearer"));
            }
        }
        return Http.Reply.json(401, Http.obj("error", "invalid_client", "error_description", "Unknown client id or secret"));
    }

    private synchronized Http.Reply search(String authorization, JsonElement body) {
        String token = authorization == null ? "" : authorization.replaceFirst("(?i)^Bearer\\s+", "").trim();
        Long expires = tokens.get(token);
        if (expires == null || expires < System.currentTimeMillis()) {
            return Http.Reply.json(401, Http.obj("error", "invalid_token", "error_description", "Missing, unknown or expired token"));
        }
        JsonObject request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        Set<String> wanted = new HashSet<>();
        for (String name : Http.strings(request.get("moduleNames"))) wanted.add(key(name));
        String tag = "";
        JsonElement tags = request.get("segmentTags");
        if (tags != null && tags.isJsonArray() && tags.getAsJsonArray().size() > 0) {
            tag = Http.str(tags.getAsJsonArray().get(0).getAsJsonObject(), "value", "");
        }
        long now = System.currentTimeMillis();
        JsonArray answer = new JsonArray();
        for (JsonElement m : data.getAsJsonArray("modules")) {
            JsonObject module = m.getAsJsonObject();
            if (!wanted.contains(key(Http.str(module, "name", ""))) && !wanted.contains(key(Http.str(module, "module", "")))
                    && !wanted.contains(key(Http.str(module, "id", "")))) continue;
            JsonObject values = substitute(module.get("values")).getAsJsonObject();
            answer.add(Http.obj(
                    "id", Http.str(module, "id", ""),
                    "name", Http.str(module, "name", ""),
                    "module", Http.str(module, "module", ""),
                    "tags", Http.el(java.util.List.of(Http.obj("name", "Brand", "tagType", "000000000000000000000002", "value", tag))),
                    "createdAt", now - 86_400_000L,
                    "updatedAt", now - 86_400_000L,
                    "publishedAt", now - 86_400_000L,
                    "values", values));
        }
        return Http.Reply.json(200, answer);
    }

    private JsonElement substitute(JsonElement e) {
        return Http.GSON.fromJson(Http.GSON.toJson(e).replace("{images}", imagesUrl), JsonElement.class);
    }

    private static String key(String s) {
        return s.replace(" ", "").toLowerCase(Locale.ROOT);
    }
}

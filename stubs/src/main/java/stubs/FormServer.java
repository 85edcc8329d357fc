/*
 * Stand-in for the feedback form SDK's deployment API, for local runs and tests. One call:
 *   POST /  {key, event, server_side, session} -> {code, server_side, deployment: [rules of that key]}
 * The rules come from the data file stubs/form-data.json; an unknown SDK key answers code 404, a
 * request without a key code 400.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;

public final class FormServer {

    private final HttpServer server;
    private final JsonObject data = Http.load("form-data.json");

    FormServer(int port) throws IOException {
        server = Http.serve(port, this::handle);
    }

    void stop() {
        server.stop(0);
    }

    private Http.Reply handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) return new Http.Reply(405, "text/plain", new byte[0]);
        JsonElement body = Http.body(exchange);
        JsonObject request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String key = Http.str(request, "key", "");
        if (key.isEmpty()) return Http.Reply.json(200, Http.obj("code", 400, "message", "No SDK key"));
        JsonArray rules = new JsonArray();
        for (JsonElement form : data.getAsJsonArray("forms")) {
            if (Http.str(form.getAsJsonObject(), "key", "").equals(key)) rules.add(form.getAsJsonObject().get("rule"));
        }
        if (rules.size() == 0) return Http.Reply.json(200, Http.obj("code", 404, "message", "Unknown SDK key"));
        return Http.Reply.json(200, Http.obj("code", 200, "server_side", false, "deployment", rules));
    }
}

/*
 * Stand-in for the backend REST API (the app's base_url), for local runs and tests. It answers every
 * path of the app's Retrofit services with the AvsResponse envelope {resultCode, message,
 * errorDescription, resultObj}; a refusal is HTTP 200 with resultCode "KO" and the error code in
 * errorDescription, which is what the app's RetryingCall reads. State lives in memory: sessions and
 * their cookie, devices, recordings (event and series), bookmarks, consents, failed logins. Accounts,
 * channels, programmes, movies, series and pages come from stubs/backend-data.json (stubs.Catalog).
 *
 * Sessions: a login answers Set-Cookie "avs_session=..."; later calls send it back. A missing, unknown
 * or expired session answers 403-10100 (the app logs in again with its device id), a session of a
 * removed device 403-10146.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class BackendServer {

    static final String COOKIE = "avs_session";

    // error codes the app's ErrorCode and the HALO error lists know
    static final String NOT_LOGGED_IN = "403-10100";
    static final String LOGIN_FAILED = "401-3161";
    static final String ACCOUNT_BLOCKED = "403-3035";
    static final String DEVICE_REMOVED = "403-10146";
    static final String MAX_DEVICES = "401-3202";
    static final String NOT_FOUND = "ACN_3000";
    static final String CONTENT_NOT_FOUND = "404-10143";
    static final String WRONG_PIN = "403-3080";
    static final String NOT_ENTITLED = "403-3250";
    static final String NOT_ALLOWED = "403-3260";
    static final String BAD_REQUEST = "400-1000";

    /** A refusal, answered as a KO envelope. */
    private static final class Ko extends RuntimeException {
        final String code;
        final JsonElement result;

        Ko(String code, String message, JsonElement result) {
            super(message);
            this.code = code;
            this.result = result;
        }

        Ko(String code, String message) {
            this(code, message, null);
        }
    }

    private static final class Session {
        final String token;
        final Account account;
        final String deviceId;
        long expires;

        Session(String token, Account account, String deviceId, long expires) {
            this.token = token;
            this.account = account;
            this.deviceId = deviceId;
            this.expires = expires;
        }
    }

    private static final class Recording {
        final long id;
        final Catalog.Item programme;
        final boolean autoDelete;
        long stopDelta;

        Recording(long id, Catalog.Item programme, boolean autoDelete) {
            this.id = id;
            this.programme = programme;
            this.autoDelete = autoDelete;
            this.stopDelta = programme.end() - programme.start();
        }
    }

    private static final class Account {
        final JsonObject data;
        int failedLogins;
        boolean blocked;
        final Map<String, JsonObject> devices = new LinkedHashMap<>();
        final Map<Long, String> consents = new LinkedHashMap<>();
        /** Bookmarks by "TYPE:contentId:title". */
        final Map<String, JsonObject> bookmarks = new LinkedHashMap<>();
        final List<Recording> recordings = new ArrayList<>();
        final List<JsonObject> seriesRules = new ArrayList<>();
        final Set<Long> unrecorded = new HashSet<>();

        Account(JsonObject data) {
            this.data = data;
            this.blocked = data.has("blocked") && data.get("blocked").getAsBoolean();
        }

        String id() {
            return Http.str(data, "accountId", "");
        }

        boolean has(String option) {
            return Http.strings(data.get("userOptions")).contains(option);
        }
    }

    private final HttpServer server;
    private final JsonObject data;
    private final Catalog catalog;
    private final String backendUrl;
    private final String streamsUrl;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Registered devices: device id -> account. */
    private final Map<String, Account> deviceOwners = new HashMap<>();
    private final Set<String> removedDevices = new HashSet<>();
    private final long sessionMillis;
    private long nextId = 900_000_001L;

    BackendServer(int port, String backendUrl, String imagesUrl, String streamsUrl) throws IOException {
        this.data = Http.load("backend-data.json");
        this.backendUrl = backendUrl;
        this.streamsUrl = streamsUrl;
        this.catalog = new Catalog(data, System.currentTimeMillis());
        this.sessionMillis = Http.num(data, "sessionMinutes", 240) * 60_000L;
        for (JsonElement a : data.getAsJsonArray("accounts")) {
            Account account = new Account(a.getAsJsonObject());
            for (JsonElement c : data.getAsJsonArray("consents")) {
                JsonObject consent = c.getAsJsonObject();
                boolean answered = !a.getAsJsonObject().has("consentsAnswered") || a.getAsJsonObject().get("consentsAnswered").getAsBoolean();
                account.consents.put(Http.num(consent, "consentId", 0), answered ? Http.str(consent, "default", "N") : null);
            }
            accounts.add(account);
        }
        for (Account account : accounts) startRecordings(account, System.currentTimeMillis());
        server = Http.serve(port, this::handle);
    }

    void stop() {
        server.stop(0);
    }

    /** Lets every open session expire, as if its time had run out. */
    public synchronized void expireSessions() {
        for (Session s : sessions.values()) s.expires = 0;
    }

    private Http.Reply handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String[] seg = path.split("/");
        String upper = path.toUpperCase(Locale.ROOT);
        String method = exchange.getRequestMethod();
        Map<String, String> q = Http.query(exchange);
        JsonElement body = Http.body(exchange);
        String cookie = Http.cookie(exchange, COOKIE);
        synchronized (this) {
            long now = System.currentTimeMillis();
            try {
                return route(method, upper, seg, q, body, cookie, now);
            } catch (Ko ko) {
                JsonObject envelope = Http.obj("resultCode", "KO", "message", ko.getMessage(), "errorDescription", ko.code);
                if (ko.result != null) envelope.add("resultObj", ko.result);
                return Http.Reply.json(200, envelope);
            }
        }
    }

    private static Http.Reply ok(JsonElement result) {
        return Http.Reply.json(200, Http.obj("resultCode", "OK", "message", "", "errorDescription", "", "resultObj", result));
    }

    private static Http.Reply ok() {
        return ok(new JsonObject());
    }

    private static JsonObject list(List<? extends JsonElement> containers, int total) {
        return Http.obj("total", total, "containers", Http.el(containers));
    }

    private Http.Reply route(String method, String path, String[] seg, Map<String, String> q, JsonElement body, String cookie, long now) {
        boolean get = method.equals("GET");
        switch (path) {
            case "USER/SESSIONS":
                if (method.equals("POST")) return login(body, now);
                if (method.equals("DELETE")) {
                    if (cookie != null) sessions.remove(cookie);
                    return ok();
                }
                break;
            case "USER/PROFILE":
                if (get) {
                    Session s = session(cookie, now);
                    return ok(Http.obj("profile", profile(s.account, s.deviceId)));
                }
                break;
            case "USER/PROFILE/PARENTALCONTROL":
                if (method.equals("PUT")) {
                    Session s = session(cookie, now);
                    if (!Http.str(object(body), "userPin", "").equals(Http.str(s.account.data, "parentalPin", null))) {
                        throw new Ko(WRONG_PIN, "Wrong PIN");
                    }
                    return ok();
                }
                break;
            case "USER/CONSENTS":
                return consents(session(cookie, now).account, method, body);
            case "USER/DEVICES":
                if (get) return devices(session(cookie, now).account);
                break;
            case "USER/DSHTOKEN":
                if (get) return mqttToken(session(cookie, now), now);
                break;
            case "TRAY/LIVECHANNELS":
                return liveChannels(q, viewer(cookie, now));
            case "TRAY/EPG":
                return epg(q, viewer(cookie, now), now);
            case "TRAY/SEARCH/VOD":
                return tray(catalog.onDemand(), q, cookie, now);
            case "TRAY/SEARCH/PROGRAM":
                return tray(catalog.programmes(now, -catalog.catchupDays, 7), q, cookie, now);
            case "TRAY/COLLECTION": {
                List<Catalog.Item> items = new ArrayList<>();
                for (String id : Http.strings(new com.google.gson.JsonPrimitive(q.getOrDefault("ids", "")))) {
                    Catalog.Item item = id.matches("\\d+") ? catalog.find(Long.parseLong(id)) : null;
                    if (item != null) items.add(item);
                }
                return tray(items, q, cookie, now);
            }
            case "TRAY/USER/RECORDING/EVENT":
                return eventRecordings(session(cookie, now).account, now);
            case "TRAY/USER/RECORDING/SERIES":
                return seriesRecordings(session(cookie, now).account, now);
            case "TRAY/USER/BOOKMARKS":
                return bookmarkTray(session(cookie, now).account, q);
            case "CONTENT/RECORDING/EVENT":
                return eventRecording(session(cookie, now).account, method, body, now);
            case "CONTENT/RECORDING/SERIES":
                return seriesRecording(session(cookie, now).account, method, body, now);
            default:
                break;
        }
        if (seg.length == 3 && path.startsWith("USER/DEVICES/")) return device(session(cookie, now).account, method, seg[2], body);
        if (seg.length == 2 && path.startsWith("PAGE/") && get) {
            JsonObject page = catalog.page(seg[1]);
            if (page == null) throw new Ko(NOT_FOUND, "No such page");
            return ok(page);
        }
        if (seg.length == 4 && path.startsWith("CONTENT/DETAIL/") && get) return detail(seg[2].toUpperCase(Locale.ROOT), id(seg[3]), cookie, now);
        if (seg.length == 5 && path.startsWith("CONTENT/VIDEOURL/") && get) {
            return videoUrl(session(cookie, now), seg[2].toUpperCase(Locale.ROOT), id(seg[3]), q, now);
        }
        if (path.startsWith("CONTENT/USERDATA/") && seg.length >= 4) {
            Account account = session(cookie, now).account;
            String type = seg[2].toUpperCase(Locale.ROOT);
            long id = id(seg[3]);
            if (seg.length == 4 && get) return userData(account, type, id, now);
            if (seg.length == 4 && method.equals("POST")) return saveBookmark(account, type, id, body, now);
            if (seg.length == 7 && method.equals("DELETE") && seg[4].equalsIgnoreCase("BOOKMARKS")) {
                boolean removed = account.bookmarks.values().removeIf(b -> Http.str(b, "bookmarkId", "").equals(seg[6]));
                if (!removed) throw new Ko(NOT_FOUND, "No such bookmark");
                return ok();
            }
        }
        throw new Ko(NOT_FOUND, "Unknown call " + method + " " + String.join("/", seg));
    }

    private static long id(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new Ko(CONTENT_NOT_FOUND, "Not a content id: " + s);
        }
    }

    private static JsonObject object(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    // ---- sessions and login ----

    private Session session(String cookie, long now) {
        Session s = cookie == null ? null : sessions.get(cookie);
        if (s == null) throw new Ko(NOT_LOGGED_IN, "Not logged in");
        if (removedDevices.contains(s.deviceId) || deviceOwners.get(s.deviceId) != s.account) {
            throw new Ko(DEVICE_REMOVED, "This device has been removed");
        }
        if (s.expires < now) {
            sessions.remove(s.token);
            throw new Ko(NOT_LOGGED_IN, "Session expired");
        }
        s.expires = now + sessionMillis;
        return s;
    }

    /** The account's view for trays, or null when no cookie is sent (browsing without login). */
    private Catalog.Viewer viewer(String cookie, long now) {
        if (cookie == null) return null;
        Account account = session(cookie, now).account;
        Catalog.Viewer viewer = new Catalog.Viewer();
        for (JsonElement p : account.data.getAsJsonArray("packages")) {
            viewer.packages.add(String.valueOf(Http.num(p.getAsJsonObject(), "packageId", 0)));
        }
        for (JsonObject channel : catalog.channels()) {
            if (viewer.packages.contains(String.valueOf(Http.num(channel, "package", 0)))) {
                viewer.channels.add((int) Http.num(channel, "channelId", 0));
            }
        }
        return viewer;
    }

    private Http.Reply login(JsonElement body, long now) {
        JsonObject request = object(body);
        JsonObject ext = Http.child(request, "credentialsExtAuth");
        JsonObject std = Http.child(request, "credentialsStdAuth");
        Account account = null;
        JsonObject device;
        boolean byAccountId = ext != null;
        boolean passed;
        if (ext != null) {
            JsonObject credentials = object(ext.get("credentials"));
            String user = Http.str(credentials, "username", "");
            for (Account a : accounts) if (a.id().equalsIgnoreCase(user)) account = a;
            passed = account != null && Http.str(credentials, "password", "").equals(Http.str(account.data, "password", null));
            JsonObject info = object(ext.get("deviceInfo"));
            device = deviceRecord(Http.str(info, "deviceId", ""), Http.str(info, "deviceType", "ANDROID"),
                    Http.str(info, "deviceVendor", null), Http.str(info, "deviceModel", null), now);
        } else if (std != null && std.has("username")) {
            String tan = Http.str(std, "username", "");
            for (Account a : accounts) if (tan.equals(Http.str(a.data, "tan", null))) account = a;
            passed = account != null && Http.str(std, "password", "").equals(Http.str(account.data, "pin", null));
            JsonObject reg = object(std.get("deviceRegistrationData"));
            device = deviceRecord(Http.str(reg, "deviceId", ""), Http.str(reg, "deviceType", "ANDROID"),
                    Http.str(reg, "vendor", null), Http.str(reg, "model", null), now);
        } else if (std != null && std.has("deviceRegistrationData")) {
            // login again with a device registered by an earlier login
            String deviceId = Http.str(object(std.get("deviceRegistrationData")), "deviceId", "");
            account = deviceOwners.get(deviceId);
            if (account == null || removedDevices.contains(deviceId)) throw new Ko(DEVICE_REMOVED, "Unknown or removed device");
            if (account.blocked) throw new Ko(ACCOUNT_BLOCKED, "Account blocked");
            return startSession(account, deviceId, now);
        } else {
            throw new Ko(BAD_REQUEST, "No credentials");
        }
        if (account != null && account.blocked) throw new Ko(ACCOUNT_BLOCKED, "Account blocked", Http.obj("isDeviceRegistered", false));
        if (!passed) {
            Integer left = null;
            if (account != null) {
                account.failedLogins++;
                int max = (int) Http.num(data, "maxLoginAttempts", 5);
                left = Math.max(0, max - account.failedLogins);
                if (left == 0) account.blocked = true;
            }
            JsonObject result = Http.obj("isDeviceRegistered", false);
            if (byAccountId) {
                result.add("externalAuthData", Http.obj("errorCode", 3161, "errorMessage", "Wrong account ID or password", "triesLeft", left));
            } else {
                result.add("remainingAttempts", Http.el(left));
            }
            throw new Ko(LOGIN_FAILED, "Login failed", result);
        }
        String deviceId = Http.str(device, "deviceId", "");
        if (deviceId.isEmpty()) throw new Ko(BAD_REQUEST, "No device id");
        if (!account.devices.containsKey(deviceId) && account.devices.size() >= Http.num(account.data, "maxDevices", 5)) {
            throw new Ko(MAX_DEVICES, "Too many devices", Http.obj("isDeviceRegistered", false));
        }
        account.failedLogins = 0;
        Account previous = deviceOwners.put(deviceId, account);
        if (previous != null && previous != account) previous.devices.remove(deviceId);
        removedDevices.remove(deviceId);
        account.devices.putIfAbsent(deviceId, device);
        return startSession(account, deviceId, now);
    }

    private Http.Reply startSession(Account account, String deviceId, long now) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(token, account, deviceId, now + sessionMillis));
        return ok(Http.obj("isDeviceRegistered", true, "profile", profile(account, deviceId)))
                .header("Set-Cookie", COOKIE + "=" + token + "; Path=/; HttpOnly");
    }

    private JsonObject profile(Account account, String deviceId) {
        JsonObject a = account.data;
        String pc = String.valueOf(Http.num(a, "pcLevel", 18));
        JsonObject profileData = Http.obj(
                "smartCardNumber", "", "crmAccountPurchaseBlockingThresholdValue", 0,
                "userPcLevelVod", pc, "userPCLevelEpg", pc, "userRememberPinFlag", "N",
                "crmAccountStatus", account.blocked ? "BLOCKED" : "ACTIVE", "statusDescription", "",
                "isFirstLogin", "N", "qualitySetting", Http.str(a, "quality", "auto"), "crmAccountType", "RESIDENTIAL",
                "userPcExtendedRatings", "", "userParentalControl", Http.str(a, "parentalControl", "N"),
                "storedParentalControlPin", "Y", "storedPurchasePin", "N", "streamingEnabled", "Y",
                "userId", Http.str(a, "userId", ""), "username", Http.str(a, "name", ""), "flagPayPal", "N",
                "rememberPurchasedPin", "N", "accountUsername", Http.str(a, "tan", account.id()),
                "mobilePhone", "", "isMasterAccount", "Y", "isAdmin", "N", "isPurchaseAllowed", "Y",
                "language", "en", "loglevel", "", "advTags", "", "globalAdvTags", "",
                "packageList", a.get("packages").deepCopy(), "userType", "STANDARD",
                "userOptions", a.get("userOptions").deepCopy(), "retailerID", "standin");
        return Http.obj("profileData", profileData,
                "sessionProfileData", Http.obj("isOutOfHome", outOfHome(account)));
    }

    private static boolean outOfHome(Account account) {
        return account.data.has("outOfHome") && account.data.get("outOfHome").getAsBoolean();
    }

    // ---- devices, consents, MQTT ----

    private static JsonObject deviceRecord(String id, String type, String vendor, String model, long now) {
        return Http.obj("deviceId", id, "model", model, "platform", "Android", "vendor", vendor, "deviceType", type,
                "isPaired", false, "isBlacklisted", false, "isWhitelisted", true, "status", "ACTIVE",
                "createdDate", now / 1000, "deviceName", null);
    }

    private Http.Reply devices(Account account) {
        int max = (int) Http.num(account.data, "maxDevices", 5);
        return ok(Http.obj("maxAllowedDevices", max, "maxAssociationsNumber", max,
                "remainingAssociationNumber", Math.max(0, max - account.devices.size()),
                "safetyPeriodExpirationDate", "", "userDevices", Http.el(new ArrayList<>(account.devices.values()))));
    }

    private Http.Reply device(Account account, String method, String deviceId, JsonElement body) {
        JsonObject device = account.devices.get(deviceId);
        if (device == null) throw new Ko("404-10140", "No such device");
        if (method.equals("PUT")) {
            String name = Http.str(object(body), "deviceName", "");
            if (name.trim().isEmpty()) throw new Ko(BAD_REQUEST, "A device name is needed");
            device.addProperty("deviceName", name);
            return ok();
        }
        if (method.equals("DELETE")) {
            account.devices.remove(deviceId);
            deviceOwners.remove(deviceId);
            // its sessions stay, and answer that the device was removed
            removedDevices.add(deviceId);
            return ok();
        }
        throw new Ko(NOT_FOUND, "Unknown call");
    }

    private Http.Reply consents(Account account, String method, JsonElement body) {
        if (method.equals("PUT")) {
            for (JsonElement c : object(body).getAsJsonArray("userConsents") == null ? new JsonArray() : object(body).getAsJsonArray("userConsents")) {
                JsonObject consent = c.getAsJsonObject();
                long id = Http.num(consent, "consentId", -1);
                String flag = Http.str(consent, "userConsentFlag", "N");
                if (!account.consents.containsKey(id)) throw new Ko(BAD_REQUEST, "Unknown consent " + id);
                account.consents.put(id, flag.equalsIgnoreCase("Y") ? "Y" : "N");
            }
        } else if (!method.equals("GET")) {
            throw new Ko(NOT_FOUND, "Unknown call");
        }
        JsonArray list = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("consents")) {
            JsonObject consent = c.getAsJsonObject();
            long id = Http.num(consent, "consentId", 0);
            list.add(Http.obj("consentId", id, "consentFlag", Http.str(consent, "consentFlag", ""),
                    "consentDisplayName", Http.str(consent, "consentDisplayName", ""),
                    "consentDescription", Http.str(consent, "consentDescription", ""), "userConsentFlag", account.consents.get(id)));
        }
        return ok(Http.obj("userConsents", list));
    }

    /** A token in JWT form whose body the app decodes (MQTTDecoded); it is not signed. */
    private Http.Reply mqttToken(Session s, long now) {
        JsonObject mqtt = Http.child(data, "mqtt");
        String prefix = Http.str(mqtt, "topicPrefix", "viewing");
        JsonObject claims = Http.obj("gen", 1, "endpoint", Http.str(mqtt, "endpoint", "127.0.0.1"), "iss", "stand-in",
                "claims", Http.el(List.of(Http.obj("resource", Http.obj("stream", "viewing", "prefix", prefix,
                        "topic", prefix + "/" + s.account.id(), "type", "topic"), "action", "publish"))),
                "exp", (now + sessionMillis) / 1000, "clientId", s.deviceId, "iat", now / 1000, "tenantId", "standin",
                "ports", Http.obj("mqttwss", Http.el(List.of(Http.num(mqtt, "port", 0)))));
        // A JWT: its parts are URL-safe Base64 without padding (RFC 7519)
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String token = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(Http.GSON.toJson(claims).getBytes(StandardCharsets.UTF_8)) + ".unsigned";
        return ok(Http.obj("token", token));
    }

    // ---- channels, EPG, trays ----

    private Http.Reply liveChannels(Map<String, String> q, Catalog.Viewer viewer) {
        List<JsonObject> out = new ArrayList<>();
        boolean onlySubscribed = "subscription".equalsIgnoreCase(q.get("dfilter_channels"));
        for (JsonObject channel : catalog.channels()) {
            if (onlySubscribed && !catalog.subscribed(viewer, channel)) continue;
            out.add(Catalog.channelEntry(channel));
        }
        out.sort((a, b) -> Long.compare(Http.num(Http.child(a, "metadata"), "orderId", 0), Http.num(Http.child(b, "metadata"), "orderId", 0)));
        return ok(page(out, q));
    }

    private Http.Reply epg(Map<String, String> q, Catalog.Viewer viewer, long now) {
        long day = Catalog.epochDay(now) + Http.toLong(q.get("filter_day"), 0);
        Set<String> wanted = new HashSet<>(Http.strings(new com.google.gson.JsonPrimitive(q.getOrDefault("filter_channelIds", ""))));
        Map<Integer, JsonArray> rows = new LinkedHashMap<>();
        for (Catalog.Item p : catalog.day(day)) {
            int ch = (int) Http.num(p.channel, "channelId", 0);
            if (!wanted.isEmpty() && !wanted.contains(String.valueOf(ch))) continue;
            rows.computeIfAbsent(ch, k -> new JsonArray()).add(Catalog.detail(p, null));
        }
        List<JsonObject> out = new ArrayList<>();
        rows.forEach((ch, programmes) -> out.add(Http.obj("id", ch, "containers", programmes)));
        return ok(list(out, out.size()));
    }

    private Http.Reply tray(java.util.Collection<Catalog.Item> items, Map<String, String> q, String cookie, long now) {
        Catalog.Viewer viewer = viewer(cookie, now);
        List<Catalog.Item> found = catalog.filter(items, q, viewer, now);
        Account account = cookie == null ? null : session(cookie, now).account;
        boolean withBookmarks = "true".equalsIgnoreCase(q.get("dfilter_bookmarks")) && account != null;
        List<JsonObject> out = new ArrayList<>();
        for (Catalog.Item item : found) out.add(Catalog.tray(item, withBookmarks ? bookmarksOf(account, item.id) : null));
        return ok(page(out, q));
    }

    /** ResultObj of the from..to slice (both inclusive) of the list. */
    private static JsonObject page(List<JsonObject> all, Map<String, String> q) {
        int from = (int) Math.max(0, Http.toLong(q.get("from"), 0));
        int to = (int) Math.min(all.size() - 1L, Http.toLong(q.get("to"), all.size()));
        return list(from > to ? List.of() : all.subList(from, to + 1), all.size());
    }

    // ---- details, entitlement, video ----

    private Http.Reply detail(String type, long id, String cookie, long now) {
        if (type.equals("RECORDING")) {
            Account account = session(cookie, now).account;
            return ok(list(List.of(recordingJson(recording(account, id, now), now)), 1));
        }
        Catalog.Item item = catalog.find(id);
        if (item == null) throw new Ko(CONTENT_NOT_FOUND, "No such content");
        Account account = cookie == null ? null : session(cookie, now).account;
        return ok(list(List.of(Catalog.detail(item, account == null ? null : bookmarksOf(account, id))), 1));
    }

    private boolean entitled(Account account, Catalog.Item item, long now) {
        Set<String> packages = new HashSet<>();
        for (JsonElement p : account.data.getAsJsonArray("packages")) packages.add(String.valueOf(Http.num(p.getAsJsonObject(), "packageId", 0)));
        boolean hasPackage = item.packages().isEmpty();
        for (String p : item.packages()) hasPackage |= packages.contains(p);
        if (!hasPackage || !item.isProgramme()) return hasPackage;
        if (item.start() > now) return false;
        if (item.end() <= now) return account.has("CATCHUP") && catalog.isCatchUp(item, now);
        return true;
    }

    private boolean pcBlocked(Account account, Catalog.Item item) {
        return "Y".equals(Http.str(account.data, "parentalControl", "N"))
                && Http.num(item.meta, "pcLevel", 0) > Http.num(account.data, "pcLevel", 18);
    }

    private Http.Reply userData(Account account, String type, long id, long now) {
        Catalog.Item item;
        boolean entitled;
        if (type.equals("RECORDING")) {
            Recording r = recording(account, id, now);
            item = r.programme;
            entitled = r.programme.start() <= now;
        } else {
            item = catalog.find(id);
            if (item == null) throw new Ko(CONTENT_NOT_FOUND, "No such content");
            entitled = entitled(account, item, now);
        }
        double price = item.meta.has("price") ? item.meta.get("price").getAsDouble() : 0;
        String rights = entitled ? "WATCH" : price > 0 ? "BUY" : "NONE";
        JsonObject asset = Http.obj("assetId", Catalog.assetId(item), "assetType", "MASTER", "rights", rights,
                "programType", item.isProgramme() && item.end() <= now ? "CUTV" : item.isProgramme() ? "LIVE" : "VOD",
                "commercialPackages", Http.el(List.of(Http.obj("notRecurring", Http.obj("price", price)))));
        JsonObject userData = Http.obj(
                "entitlement", Http.obj("assets", Http.el(List.of(asset)), "isPCBBlocked", pcBlocked(account, item)),
                "metadata", Http.obj("bookmarks", bookmarksOf(account, id)));
        return ok(list(List.of(userData), 1));
    }

    private Http.Reply videoUrl(Session s, String type, long id, Map<String, String> q, long now) {
        Catalog.Item item;
        if (type.equals("RECORDING")) {
            Recording r = recording(s.account, id, now);
            if (r.programme.start() > now) throw new Ko(NOT_ENTITLED, "The recording has not started yet");
            item = r.programme;
        } else {
            // a live stream is asked for by channel id; the programme on air decides the rest
            item = type.equals("LIVE") ? catalog.onAir(id, now) : catalog.find(id);
            if (item == null) throw new Ko(CONTENT_NOT_FOUND, "No such content");
            if (!entitled(s.account, item, now)) throw new Ko(NOT_ENTITLED, "Not in your subscription");
            if (outOfHome(s.account) && item.isProgramme()
                    && !Http.strings(item.channel.get("options")).contains("OOH")) {
                throw new Ko(NOT_ENTITLED, "Not available outside the home");
            }
        }
        if (pcBlocked(s.account, item) && !Http.str(s.account.data, "parentalPin", "").equals(q.get("pcPin"))) {
            throw new Ko(WRONG_PIN, "The parental control PIN is needed");
        }
        JsonObject stream = Http.child(data, "stream");
        String url = Http.str(stream, "url", "").replace("{streams}", streamsUrl)
                .replace("{type}", type.toLowerCase(Locale.ROOT)).replace("{id}", String.valueOf(id))
                .replace("{seconds}", String.valueOf(Http.num(item.meta, "duration", 0)));
        String license = Http.str(stream, "licenseUrl", "").replace("{backend}", backendUrl);
        return ok(Http.obj("src", Http.obj("sources", Http.obj("src", url, "type", Http.str(stream, "type", ""),
                        "contentProtection", Http.obj("widevine", Http.obj("licenseAcquisitionURL", license)))),
                "token", UUID.randomUUID().toString().replace("-", "")));
    }

    // ---- bookmarks ----

    private JsonArray bookmarksOf(Account account, long contentId) {
        JsonArray out = new JsonArray();
        for (JsonObject b : account.bookmarks.values()) {
            if (Http.num(Http.child(b, "bookmarkSet"), "contentId", -1) == contentId) out.add(b.deepCopy());
        }
        return out;
    }

    private Http.Reply saveBookmark(Account account, String type, long id, JsonElement body, long now) {
        JsonObject bookmark = object(object(body).get("bookmark"));
        String title = Http.str(bookmark, "bookmarkTitle", "LastViewPoint");
        long delta = Http.num(bookmark, "startDeltaTime", 0);
        String contentType = type.equals("LIVE") ? "PROGRAM" : type;
        // a live bookmark is posted by channel id, as the video-URL call takes it; it marks the programme on air
        Catalog.Item item = type.equals("LIVE") ? catalog.onAir(id, now) : catalog.find(id);
        if (!type.equals("RECORDING") && item == null) throw new Ko(CONTENT_NOT_FOUND, "No such content");
        if (type.equals("LIVE")) id = item.id;
        if (type.equals("RECORDING")) recording(account, id, now);
        String key = contentType + ":" + id + ":" + title;
        JsonObject old = account.bookmarks.remove(key);
        String bookmarkId = old != null ? Http.str(old, "bookmarkId", "") : "bm-" + nextId++;
        account.bookmarks.put(key, Http.obj("bookmarkId", bookmarkId, "bookmarkTitle", title, "bookmarkType", "RESUME",
                "startDeltaTime", delta, "updatedDate", now,
                "bookmarkSet", Http.obj("contentId", id, "contentType", contentType, "bookmarkSetId", contentType + "_" + id)));
        return ok();
    }

    private Http.Reply bookmarkTray(Account account, Map<String, String> q) {
        List<JsonObject> out = new ArrayList<>();
        String title = q.get("filter_bookmarkTitle");
        String type = q.get("filter_contentType");
        for (JsonObject b : account.bookmarks.values()) {
            if (title != null && !title.equalsIgnoreCase(Http.str(b, "bookmarkTitle", ""))) continue;
            if (type != null && !Http.strings(new com.google.gson.JsonPrimitive(type))
                    .contains(Http.str(Http.child(b, "bookmarkSet"), "contentType", ""))) continue;
            out.add(b.deepCopy());
        }
        out.sort((a, b) -> Long.compare(Http.num(b, "updatedDate", 0), Http.num(a, "updatedDate", 0)));
        return ok(Http.obj("bookmarks", Http.el(page(out, q).get("containers"))));
    }

    // ---- recordings ----

    private Recording recording(Account account, long id, long now) {
        expandSeries(account, now);
        for (Recording r : account.recordings) if (r.id == id) return r;
        throw new Ko(CONTENT_NOT_FOUND, "No such recording");
    }

    private void needRecordings(Account account) {
        if (!account.has("NPVR")) throw new Ko(NOT_ALLOWED, "Recording is not part of your subscription");
    }

    private Recording record(Account account, Catalog.Item programme, boolean autoDelete, long now) {
        for (Recording r : account.recordings) if (r.programme.id == programme.id) return r;
        if (!Http.strings(programme.channel.get("options")).contains("RECORDABLE")) throw new Ko(NOT_ALLOWED, "This programme cannot be recorded");
        if (programme.end() <= now && !catalog.isCatchUp(programme, now)) throw new Ko(NOT_ALLOWED, "This programme is too old to record");
        Recording r = new Recording(nextId++, programme, autoDelete);
        account.recordings.add(r);
        account.unrecorded.remove(programme.id);
        return r;
    }

    /**
     * The recordings an account's data starts it with: "recordings" names programmes by channel,
     * title and days back (the first airing that day), "seriesRecordings" series by channel, series
     * id and title, recorded from the days back on.
     */
    private void startRecordings(Account account, long now) {
        JsonArray events = account.data.has("recordings") ? account.data.getAsJsonArray("recordings") : new JsonArray();
        for (JsonElement e : events) {
            JsonObject want = e.getAsJsonObject();
            int day = -(int) Http.num(want, "daysAgo", 1);
            for (Catalog.Item p : catalog.programmes(now, day, day)) {
                if (Http.num(p.channel, "channelId", 0) != Http.num(want, "channelId", -1)
                        || !Http.str(p.meta, "title", "").equals(Http.str(want, "title", ""))) continue;
                account.recordings.add(new Recording(nextId++, p, true));
                break;
            }
        }
        JsonArray series = account.data.has("seriesRecordings") ? account.data.getAsJsonArray("seriesRecordings") : new JsonArray();
        for (JsonElement e : series) {
            JsonObject want = e.getAsJsonObject();
            account.seriesRules.add(Http.obj("seriesId", want.get("seriesId"), "liveSeriesId", want.get("seriesId"), "title", want.get("title"),
                    "channelId", want.get("channelId"), "isAutoDeletionEnabled", true,
                    "createdAt", Catalog.midnight(Catalog.epochDay(now) - Http.num(want, "daysAgo", 1))));
        }
    }

    /** Adds the programmes that a series recording covers and that are not recorded yet. */
    private void expandSeries(Account account, long now) {
        if (account.seriesRules.isEmpty()) return;
        for (Catalog.Item p : catalog.programmes(now, -catalog.catchupDays, 7)) {
            for (JsonObject rule : account.seriesRules) {
                if (Http.num(p.meta, "seriesId", 0) != Http.num(rule, "liveSeriesId", -1)
                        || Http.num(p.channel, "channelId", 0) != Http.num(rule, "channelId", -1)
                        || p.end() <= Http.num(rule, "createdAt", 0) || account.unrecorded.contains(p.id)) continue;
                boolean known = false;
                for (Recording r : account.recordings) known |= r.programme.id == p.id;
                if (!known) account.recordings.add(new Recording(nextId++, p, rule.get("isAutoDeletionEnabled").getAsBoolean()));
            }
        }
    }

    private JsonObject recordingJson(Recording r, long now) {
        Catalog.Item p = r.programme;
        JsonObject meta = p.meta.deepCopy();
        meta.addProperty("contentId", r.id);
        meta.addProperty("contentType", "RECORDING");
        meta.addProperty("recordingStartTime", p.start());
        meta.addProperty("startDeltaTime", 0);
        meta.addProperty("stopDeltaTime", r.stopDelta);
        meta.addProperty("liveContentId", p.id);
        meta.addProperty("programStartTime", p.start());
        meta.addProperty("programDuration", p.end() - p.start());
        meta.addProperty("isAutoDeletionEnabled", r.autoDelete);
        String status = p.start() > now ? "ScheduleSuccess" : "RecordSuccess";
        return Http.obj("metadata", meta,
                "assets", Http.el(List.of(Http.obj("status", status, "assetId", r.id, "assetType", "MASTER", "videoType", "SD_DASH_WV", "streamQuality", "HD"))),
                "channel", Http.obj("channelId", Http.num(p.channel, "channelId", 0), "channelName", Http.str(p.channel, "name", "")),
                "parents", new JsonArray(), "bookmarks", new JsonArray());
    }

    private JsonObject seriesJson(JsonObject rule) {
        return Http.obj("metadata", Http.obj("seriesId", rule.get("seriesId"), "liveSeriesId", rule.get("liveSeriesId"),
                "title", rule.get("title"), "channelId", rule.get("channelId"), "isAutoDeletionEnabled", rule.get("isAutoDeletionEnabled")));
    }

    private Http.Reply eventRecordings(Account account, long now) {
        needRecordings(account);
        expandSeries(account, now);
        List<JsonObject> out = new ArrayList<>();
        for (Recording r : account.recordings) out.add(recordingJson(r, now));
        return ok(list(out, out.size()));
    }

    private Http.Reply seriesRecordings(Account account, long now) {
        needRecordings(account);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rule : account.seriesRules) out.add(seriesJson(rule));
        return ok(list(out, out.size()));
    }

    private Http.Reply eventRecording(Account account, String method, JsonElement body, long now) {
        needRecordings(account);
        expandSeries(account, now);
        switch (method) {
            case "POST": {
                JsonObject request = object(body);
                Catalog.Item programme = catalog.find(Http.num(request, "externalContentId", -1));
                if (programme == null || !programme.isProgramme()) throw new Ko(CONTENT_NOT_FOUND, "No such programme");
                boolean autoDelete = !request.has("isAutoDeletionEnabled") || request.get("isAutoDeletionEnabled").getAsBoolean();
                return ok(list(List.of(recordingJson(record(account, programme, autoDelete, now), now)), 1));
            }
            case "PUT": {
                // stop a running recording now; one that has not started is cancelled
                Recording r = recording(account, Http.num(object(body), "recordId", -1), now);
                if (r.programme.start() > now) {
                    account.recordings.remove(r);
                    account.unrecorded.add(r.programme.id);
                } else {
                    r.stopDelta = Math.min(r.stopDelta, now - r.programme.start());
                }
                return ok(list(List.of(), 0));
            }
            case "DELETE": {
                JsonArray ids = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
                for (JsonElement e : ids) {
                    Recording r = recording(account, Http.num(e.getAsJsonObject(), "recordId", -1), now);
                    account.recordings.remove(r);
                    account.unrecorded.add(r.programme.id);
                }
                return ok(list(List.of(), 0));
            }
            default:
                throw new Ko(NOT_FOUND, "Unknown call");
        }
    }

    private Http.Reply seriesRecording(Account account, String method, JsonElement body, long now) {
        needRecordings(account);
        JsonObject request = object(body);
        if (method.equals("POST")) {
            long seriesId = Http.num(request, "seriesId", 0);
            long channelId = Http.num(request, "channelId", 0);
            JsonObject channel = catalog.channel((int) channelId);
            String title = null;
            for (Catalog.Item p : catalog.programmes(now, 0, 7)) {
                if (Http.num(p.meta, "seriesId", 0) == seriesId && Http.num(p.channel, "channelId", 0) == channelId) title = Http.str(p.meta, "title", "");
            }
            if (channel == null || title == null || seriesId == 0) throw new Ko(CONTENT_NOT_FOUND, "No such series on this channel");
            for (JsonObject rule : account.seriesRules) {
                if (Http.num(rule, "liveSeriesId", 0) == seriesId && Http.num(rule, "channelId", 0) == channelId) return ok(list(List.of(seriesJson(rule)), 1));
            }
            JsonObject rule = Http.obj("seriesId", seriesId, "liveSeriesId", seriesId, "title", title, "channelId", channelId,
                    "isAutoDeletionEnabled", !request.has("isAutoDeletionEnabled") || request.get("isAutoDeletionEnabled").getAsBoolean(),
                    "createdAt", now);
            account.seriesRules.add(rule);
            expandSeries(account, now);
            return ok(list(List.of(seriesJson(rule)), 1));
        }
        if (method.equals("DELETE")) {
            Set<Long> ids = new HashSet<>();
            for (String s : Http.strings(request.get("seriesIds"))) ids.add(Long.parseLong(s));
            boolean keep = !request.has("isKeepRecordingsEnabled") || request.get("isKeepRecordingsEnabled").getAsBoolean();
            for (Iterator<JsonObject> it = account.seriesRules.iterator(); it.hasNext(); ) {
                JsonObject rule = it.next();
                if (!ids.contains(Http.num(rule, "seriesId", 0))) continue;
                it.remove();
                long series = Http.num(rule, "liveSeriesId", 0);
                long channel = Http.num(rule, "channelId", 0);
                // the planned ones go; the recorded ones go too unless they are kept
                account.recordings.removeIf(r -> Http.num(r.programme.meta, "seriesId", 0) == series
                        && Http.num(r.programme.channel, "channelId", 0) == channel && (!keep || r.programme.start() > now));
            }
            return ok();
        }
        throw new Ko(NOT_FOUND, "Unknown call");
    }
}

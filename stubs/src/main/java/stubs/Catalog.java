/*
 * Content of the backend stand-in (stubs.BackendServer), for local runs and tests: channels, the
 * programmes laid out from each channel's schedule around the current local day, movies, series with
 * seasons and episodes, all from stubs/backend-data.json; the tray filters and sorting; and the JSON
 * shapes the app's DTOs read (tray item, detail, channel, EPG row, season container).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

final class Catalog {

    static final long DAY = 86_400_000L;
    /** Programme ids are PROGRAMME_BASE + (epochDay * 100 + channelId) * 100 + slot. */
    static final long PROGRAMME_BASE = 10_000_000_000L;

    /** One piece of content: metadata in the wire form plus what the filters need. */
    static final class Item {
        final long id;
        final JsonObject meta;
        final List<Long> parents = new ArrayList<>();
        /** Channel of a programme, null for on-demand content. */
        final JsonObject channel;
        /** Seasons of a series, as season containers. */
        final JsonArray containers = new JsonArray();

        Item(long id, JsonObject meta, JsonObject channel) {
            this.id = id;
            this.meta = meta;
            this.channel = channel;
        }

        String type() {
            return Http.str(meta, "contentType", "");
        }

        boolean isProgramme() {
            return channel != null;
        }

        long start() {
            return Http.num(meta, "airingStartTime", 0);
        }

        long end() {
            return Http.num(meta, "airingEndTime", 0);
        }

        List<String> packages() {
            return Http.strings(meta.get("technicalPackages"));
        }
    }

    private final JsonObject data;
    private final Map<Integer, JsonObject> channels = new LinkedHashMap<>();
    private final Map<Long, Item> onDemand = new LinkedHashMap<>();
    private final Map<Long, List<Item>> days = new ConcurrentHashMap<>();
    final int catchupDays;

    Catalog(JsonObject data, long now) {
        this.data = data;
        this.catchupDays = (int) Http.num(data, "catchupDays", 7);
        for (JsonElement c : data.getAsJsonArray("channels")) {
            JsonObject channel = c.getAsJsonObject();
            channels.put((int) Http.num(channel, "channelId", 0), channel);
        }
        for (JsonElement m : data.getAsJsonArray("movies")) {
            JsonObject movie = m.getAsJsonObject();
            Item item = vod(movie, "VOD", "VOD", now);
            item.meta.addProperty("duration", Http.num(movie, "minutes", 0) * 60);
            put(item);
        }
        for (JsonElement s : data.getAsJsonArray("series")) series(s.getAsJsonObject(), now);
    }

    private void put(Item item) {
        onDemand.put(item.id, item);
    }

    private Item vod(JsonObject src, String type, String subtype, long now) {
        long id = Http.num(src, "contentId", 0);
        JsonObject meta = Http.obj(
                "contentId", id, "contentType", type, "contentSubtype", subtype,
                "title", Http.str(src, "title", ""), "pictureUrl", String.valueOf(id),
                "year", Http.num(src, "year", 0), "genres", Http.el(Http.strings(src.get("genres"))),
                "imdbRating", src.has("imdbRating") ? src.get("imdbRating").getAsDouble() : 0.0,
                "pcLevel", Http.num(src, "pcLevel", 0), "pcExtendedRatings", new JsonArray(),
                "longDescription", Http.str(src, "description", ""),
                "actors", Http.el(Http.strings(src.get("actors"))), "directors", Http.el(Http.strings(src.get("directors"))),
                "anchors", new JsonArray(), "contentOptions", Http.el(List.of("TRICKPLAY")),
                "technicalPackages", Http.el(Http.strings(src.get("packages"))),
                "activationDate", now - Http.num(src, "addedDaysAgo", 0) * DAY,
                "price", src.has("price") ? src.get("price").getAsDouble() : 0.0);
        meta.add("starRating", meta.get("imdbRating"));
        return new Item(id, meta, null);
    }

    private void series(JsonObject src, long now) {
        Item series = vod(src, "GROUP_OF_BUNDLES", "SERIES", now);
        String title = Http.str(src, "title", "");
        series.meta.addProperty("seriesId", series.id);
        series.meta.addProperty("seriesTitle", title);
        put(series);
        for (JsonElement x : src.getAsJsonArray("seasons")) {
            JsonObject s = x.getAsJsonObject();
            int number = (int) Http.num(s, "season", 1);
            JsonObject copy = src.deepCopy();
            copy.addProperty("contentId", Http.num(s, "contentId", 0));
            copy.addProperty("title", title + " - Season " + number);
            Item season = vod(copy, "BUNDLE", "SEASON", now);
            season.meta.addProperty("season", number);
            season.meta.addProperty("seriesId", series.id);
            season.meta.addProperty("seriesTitle", title);
            season.parents.add(series.id);
            put(season);
            JsonObject container = seasonContainer(season);
            series.containers.add(container);
            season.containers.add(container);
            for (int e = 1; e <= Http.num(s, "episodes", 0); e++) {
                JsonObject ep = src.deepCopy();
                ep.addProperty("contentId", season.id * 100 + e);
                ep.addProperty("title", "Episode " + e);
                ep.addProperty("description", title + ", season " + number + ", episode " + e + ". " + Http.str(src, "description", ""));
                Item episode = vod(ep, "VOD", "EPISODE", now);
                episode.meta.addProperty("duration", Http.num(s, "minutes", 0) * 60);
                episode.meta.addProperty("season", number);
                episode.meta.addProperty("episodeNumber", e);
                episode.meta.addProperty("episodeTitle", "Episode " + e);
                episode.meta.addProperty("seriesId", series.id);
                episode.meta.addProperty("seriesTitle", title);
                episode.parents.add(season.id);
                episode.containers.add(container);
                put(episode);
            }
        }
    }

    private static JsonObject seasonContainer(Item season) {
        String title = "Season " + Http.num(season.meta, "season", 0);
        return Http.obj("id", season.id,
                "retrieveItems", Http.obj("uri", "TRAY/SEARCH/VOD?filter_parentId=" + season.id + "&filter_contentType=VOD&orderBy=episodeNumber&sortOrder=asc"),
                "metadata", Http.obj("title", title, "pictureUrl", String.valueOf(season.id),
                        "season", Http.num(season.meta, "season", 0), "uri", title));
    }

    // ---- channels and programmes ----

    Collection<JsonObject> channels() {
        return channels.values();
    }

    JsonObject channel(int id) {
        return channels.get(id);
    }

    static long epochDay(long millis) {
        return Math.floorDiv(millis + TimeZone.getDefault().getOffset(millis), DAY);
    }

    static long midnight(long epochDay) {
        long guess = epochDay * DAY;
        return guess - TimeZone.getDefault().getOffset(guess - TimeZone.getDefault().getOffset(guess));
    }

    /** Every programme of one local day, all channels, in channel and time order. */
    List<Item> day(long epochDay) {
        return days.computeIfAbsent(epochDay, d -> {
            List<Item> out = new ArrayList<>();
            long from = midnight(d);
            long to = midnight(d + 1);
            for (JsonObject channel : channels.values()) {
                int ch = (int) Http.num(channel, "channelId", 0);
                JsonArray schedule = channel.getAsJsonArray("schedule");
                int n = schedule.size();
                int first = (int) Math.floorMod(d * 3 + ch, (long) n);
                long t = from;
                for (int slot = 0; t < to && slot < 100; slot++) {
                    JsonObject entry = schedule.get((first + slot) % n).getAsJsonObject();
                    long stop = Math.min(to, t + Math.max(1, Http.num(entry, "minutes", 30)) * 60_000L);
                    out.add(programme(PROGRAMME_BASE + (d * 100 + ch) * 100 + slot, d, channel, entry, t, stop));
                    t = stop;
                }
            }
            return out;
        });
    }

    /** Programmes of the days from today+fromDay to today+toDay. */
    List<Item> programmes(long now, int fromDay, int toDay) {
        List<Item> out = new ArrayList<>();
        long today = epochDay(now);
        for (long d = today + fromDay; d <= today + toDay; d++) out.addAll(day(d));
        return out;
    }

    private Item programme(long id, long epochDay, JsonObject channel, JsonObject entry, long start, long stop) {
        String title = Http.str(entry, "title", "");
        long seriesId = Http.num(entry, "seriesId", 0);
        long seconds = (stop - start) / 1000;
        JsonObject meta = Http.obj(
                "contentId", id, "contentType", "PROGRAM", "contentSubtype", seriesId != 0 ? "EPISODE" : "VOD",
                "title", title, "pictureUrl", "show-" + title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"),
                "duration", seconds, "programDuration", seconds, "airingStartTime", start, "airingEndTime", stop,
                "channelId", Http.num(channel, "channelId", 0), "channelName", Http.str(channel, "name", ""),
                "genres", Http.el(Http.strings(entry.get("genres"))), "longDescription", Http.str(entry, "description", ""),
                "pcLevel", Http.num(entry, "pcLevel", 0), "pcExtendedRatings", new JsonArray(),
                "contentOptions", Http.el(Http.strings(channel.get("options"))),
                "seriesId", seriesId, "seriesTitle", seriesId != 0 ? title : "",
                "episodeNumber", seriesId != 0 ? epochDay % 1000 : 0, "season", seriesId != 0 ? 1 : 0,
                "year", 1970 + epochDay / 365, "isTvPremiere", entry.has("premiere") && entry.get("premiere").getAsBoolean(),
                "actors", new JsonArray(), "directors", new JsonArray(), "anchors", new JsonArray(),
                "technicalPackages", Http.el(List.of(String.valueOf(Http.num(channel, "package", 0)))));
        return new Item(id, meta, channel);
    }

    /** Any content by id: on demand, or a programme decoded from its id. */
    Item find(long id) {
        Item item = onDemand.get(id);
        if (item != null || id < PROGRAMME_BASE) return item;
        long x = id - PROGRAMME_BASE;
        for (Item p : day(x / 10_000)) if (p.id == id) return p;
        return null;
    }

    /** The programme on air now on a channel (or the channel of a programme id), or null. */
    Item onAir(long channelOrProgramme, long now) {
        Item programme = channelOrProgramme >= PROGRAMME_BASE ? find(channelOrProgramme) : null;
        long channelId = programme != null ? Http.num(programme.channel, "channelId", 0) : channelOrProgramme;
        for (Item p : day(epochDay(now))) {
            if (Http.num(p.channel, "channelId", 0) == channelId && p.start() <= now && now < p.end()) return p;
        }
        return null;
    }

    Collection<Item> onDemand() {
        return onDemand.values();
    }

    // ---- filters ----

    /** Who is asking: the packages and channels of the session's account, or null without a session. */
    static final class Viewer {
        final Set<String> packages = new HashSet<>();
        final Set<Integer> channels = new HashSet<>();
    }

    boolean subscribed(Viewer viewer, JsonObject channel) {
        return viewer == null || viewer.channels.contains((int) Http.num(channel, "channelId", 0));
    }

    boolean hasPackage(Viewer viewer, Item item) {
        if (viewer == null) return true;
        for (String p : item.packages()) if (viewer.packages.contains(p)) return true;
        return item.packages().isEmpty();
    }

    boolean isCatchUp(Item item, long now) {
        return item.isProgramme() && item.end() <= now && item.end() > now - catchupDays * DAY
                && Http.strings(item.meta.get("contentOptions")).contains("CATCHUP");
    }

    /** Applies the tray query (filter_*, dfilter_*, query, orderBy, sortOrder) to items. */
    List<Item> filter(Collection<Item> items, Map<String, String> q, Viewer viewer, long now) {
        List<Item> out = new ArrayList<>();
        for (Item item : items) if (matches(item, q, viewer, now)) out.add(item);
        String orderBy = q.get("orderBy");
        if (orderBy != null && !orderBy.isEmpty()) {
            String field = orderBy.equals("starRating") ? "imdbRating" : orderBy;
            Comparator<Item> order = (a, b) -> compare(sortValue(a, field), sortValue(b, field));
            out.sort("desc".equalsIgnoreCase(q.get("sortOrder")) ? order.reversed() : order);
        } else {
            // unordered programmes come as a channel lists them: the one on air, the coming ones, then the past ones
            out.sort(Comparator.comparingInt((Item item) -> !item.isProgramme() || item.start() <= now && now < item.end() ? 0 : item.start() > now ? 1 : 2));
        }
        return out;
    }

    private Object sortValue(Item item, String field) {
        if (field.equals("orderId") && item.channel != null) return Http.num(item.channel, "orderId", 0);
        JsonElement e = item.meta.get(field);
        if (e == null || !e.isJsonPrimitive()) return "";
        return e.getAsJsonPrimitive().isNumber() ? (Object) e.getAsDouble() : e.getAsString().toLowerCase(Locale.ROOT);
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Double && b instanceof Double) return Double.compare((Double) a, (Double) b);
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private boolean matches(Item item, Map<String, String> q, Viewer viewer, long now) {
        for (Map.Entry<String, String> p : q.entrySet()) {
            String name = p.getKey();
            String value = p.getValue();
            if (value == null || value.isEmpty()) continue;
            if (!accepts(item, name, value, viewer, now)) return false;
        }
        return true;
    }

    private boolean accepts(Item item, String name, String value, Viewer viewer, long now) {
        List<String> values = Http.strings(new com.google.gson.JsonPrimitive(value));
        switch (name) {
            case "query": {
                String text = (Http.str(item.meta, "title", "") + " " + Http.str(item.meta, "seriesTitle", "") + " "
                        + item.meta.get("actors") + " " + item.meta.get("directors")).toLowerCase(Locale.ROOT);
                for (String word : value.toLowerCase(Locale.ROOT).split("\\s+")) if (!text.contains(word)) return false;
                return true;
            }
            case "filter_contentType":
            case "contentType":
                return containsIgnoreCase(values, item.type());
            case "filter_contentSubtype":
            case "contentSubtype":
                return containsIgnoreCase(values, Http.str(item.meta, "contentSubtype", ""));
            case "filter_genre":
            case "filter_genres":
                return anyIgnoreCase(values, Http.strings(item.meta.get("genres")));
            case "filter_excludedGenres":
                return !anyIgnoreCase(values, Http.strings(item.meta.get("genres")));
            case "filter_parentId":
                for (long parent : item.parents) if (values.contains(String.valueOf(parent))) return true;
                return false;
            case "filter_channelIds":
                return item.channel != null && values.contains(String.valueOf(Http.num(item.channel, "channelId", 0)));
            case "filter_technicalPackages":
                return anyIgnoreCase(values, item.packages());
            case "filter_pcLevel":
                return !value.matches("\\d+") || Http.num(item.meta, "pcLevel", 0) <= Long.parseLong(value);
            case "filter_excludedPcRatings":
                return !anyIgnoreCase(values, Http.strings(item.meta.get("pcExtendedRatings")));
            case "filter_isCatchUp":
                return Boolean.parseBoolean(value) == isCatchUp(item, now);
            case "filter_isTvPremiere":
                return Boolean.parseBoolean(value) == (item.meta.has("isTvPremiere") && item.meta.get("isTvPremiere").getAsBoolean());
            case "filter_airingTime":
                return !item.isProgramme() || !value.equals("now") || (item.start() <= now && now < item.end());
            case "filter_airingStartTime":
                return !item.isProgramme() || item.start() >= (value.equals("now") ? now : millis(value, now));
            case "filter_startTime":
                return !item.isProgramme() || item.end() > millis(value, now);
            case "filter_endTime":
                return !item.isProgramme() || item.start() < millis(value, now);
            case "dfilter_packages":
                return !value.toLowerCase(Locale.ROOT).contains("subscription") || hasPackage(viewer, item);
            case "dfilter_channels":
                return !value.equalsIgnoreCase("subscription") || item.channel == null || subscribed(viewer, item.channel);
            default:
                // any other filter_<field> compares the item's field, when the item has it
                if (!name.startsWith("filter_")) return true;
                JsonElement field = item.meta.get(name.substring("filter_".length()));
                if (field == null) return true;
                return anyIgnoreCase(values, Http.strings(field.isJsonPrimitive() ? new com.google.gson.JsonPrimitive(field.getAsString()) : field));
        }
    }

    /** A time parameter: milliseconds, or seconds when small. */
    private static long millis(String value, long now) {
        try {
            long v = Long.parseLong(value.trim());
            return v < 100_000_000_000L ? v * 1000 : v;
        } catch (NumberFormatException e) {
            return now;
        }
    }

    private static boolean containsIgnoreCase(List<String> values, String s) {
        for (String v : values) if (v.equalsIgnoreCase(s)) return true;
        return false;
    }

    private static boolean anyIgnoreCase(List<String> values, List<String> have) {
        for (String h : have) if (containsIgnoreCase(values, h)) return true;
        return false;
    }

    // ---- wire shapes ----

    /** A tray entry (ContentModelResponse). */
    static JsonObject tray(Item item, JsonArray bookmarks) {
        JsonObject o = Http.obj("metadata", item.meta.deepCopy(), "parents", parents(item));
        if (item.channel != null) o.add("channel", Http.obj("channelId", Http.num(item.channel, "channelId", 0)));
        if (bookmarks != null) o.add("bookmarks", bookmarks);
        return o;
    }

    /** A detail answer (ContentModelExtendedResponse, and EpisodelModelResponse for a series). */
    static JsonObject detail(Item item, JsonArray bookmarks) {
        JsonObject o = Http.obj("metadata", item.meta.deepCopy(), "parents", parents(item),
                "containers", item.containers.deepCopy(), "bookmarks", bookmarks == null ? new JsonArray() : bookmarks,
                "assets", Http.el(List.of(Http.obj("assetId", assetId(item), "assetType", "MASTER", "videoType", "SD_DASH_WV", "streamQuality", "HD"))));
        o.add("channel", item.channel == null ? Http.obj("channelId", 0, "channelName", "")
                : Http.obj("channelId", Http.num(item.channel, "channelId", 0), "channelName", Http.str(item.channel, "name", "")));
        return o;
    }

    static long assetId(Item item) {
        return item.channel != null ? Http.num(item.channel, "assetId", 0) : item.id + 500_000;
    }

    private static JsonArray parents(Item item) {
        JsonArray a = new JsonArray();
        for (long p : item.parents) a.add(Http.obj("parentId", p));
        return a;
    }

    /** A live channel entry (ChannelMetadataResponse). */
    static JsonObject channelEntry(JsonObject channel) {
        return Http.obj(
                "metadata", Http.obj("channelId", Http.num(channel, "channelId", 0), "externalId", Http.str(channel, "externalId", ""),
                        "channelName", Http.str(channel, "name", ""), "channelType", Http.str(channel, "type", "Extended"),
                        "orderId", Http.num(channel, "orderId", 0), "contentOptions", Http.el(Http.strings(channel.get("options"))),
                        "isAdult", false),
                "assets", Http.el(List.of(Http.obj("assetId", Http.num(channel, "assetId", 0), "assetType", "MASTER", "videoType", "SD_DASH_WV"))));
    }

    JsonObject page(String id) {
        JsonObject pages = Http.child(data, "pages");
        JsonElement page = pages == null ? null : pages.get(id);
        if (page == null || !page.isJsonArray()) return null;
        JsonArray tiles = new JsonArray();
        for (JsonElement t : page.getAsJsonArray()) {
            JsonObject tile = t.getAsJsonObject();
            String uri = Http.str(tile, "uri", "");
            tiles.add(Http.obj("layout", Http.str(tile, "layout", ""),
                    "metadata", Http.obj("label", Http.str(tile, "label", ""), "DESCRIPTION", Http.str(tile, "description", ""),
                            "imageUrl", Http.str(tile, "image", ""), "subtitle", Http.str(tile, "subtitle", "")),
                    "retrieveItems", Http.obj("uri", uri),
                    "actions", Http.el(List.of(Http.obj("uri", uri)))));
        }
        return Http.obj("total", tiles.size(), "containers", tiles);
    }
}

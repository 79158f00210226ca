/*
 * Stand-in for the app's backend server, which can't be had: its database. Every table is kept in
 * memory as a list of JSON rows, seeded from the resource /backend/seed.json, with placeholder
 * pictures from /backend/seed/ for the files it names; this class also holds the lookups,
 * entitlement rules, paging and response views the endpoints share.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Store {
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final JsonObject config;
    final JsonObject keys;
    final JsonObject version;
    final JsonObject pages;
    /** Uploaded files by path under /v1/file (e.g. "/school/ab12.jpg"). */
    final Map<String, byte[]> files = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    private int seq = 10000;

    Store() {
        JsonObject seed;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed /backend/seed.json not readable", e);
        }
        config = seed.getAsJsonObject("config");
        keys = seed.getAsJsonObject("serverKeys");
        version = seed.getAsJsonObject("version");
        pages = seed.getAsJsonObject("pages");
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
                tables.put(e.getKey(), rows);
            }
        }
        // The pictures the seed names (/v1/file/seed/course1.png, ...): one placeholder per kind,
        // the resource /backend/seed/<name without its digits>.
        Matcher picture = Pattern.compile("/v1/file(/seed/([a-z]+)\\d*\\.png)").matcher(seed.toString());
        while (picture.find()) {
            try (InputStream in = Store.class.getResourceAsStream("/backend/seed/" + picture.group(2) + ".png")) {
                files.put(picture.group(1), BackendServer.readAll(in));
            } catch (Exception e) {
                throw new IllegalStateException("seed picture " + picture.group(1) + " not readable", e);
            }
        }
    }

    List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** A new unique, strictly increasing id (also used as a paging cursor). */
    int nextId() {
        return ++seq;
    }

    JsonObject insert(String table, JsonObject row) {
        row.addProperty("id", nextId());
        if (!row.has("created")) {
            row.addProperty("created", now());
        }
        table(table).add(row);
        return row;
    }

    JsonObject find(String table, int id) {
        for (JsonObject row : table(table)) {
            if (i(row, "id") == id) {
                return row;
            }
        }
        return null;
    }

    List<JsonObject> where(String table, String field, int value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (i(row, field) == value) {
                out.add(row);
            }
        }
        return out;
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : table("users")) {
            if (phone != null && phone.equals(s(u, "phoneNumber"))) {
                return u;
            }
        }
        return null;
    }

    // ---- field helpers ----

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    static int i(JsonObject o, String f) {
        JsonElement e = o.get(f);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String s(JsonObject o, String f) {
        JsonElement e = o.get(f);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static void inc(JsonObject o, String f, int by) {
        o.addProperty(f, Math.max(0, i(o, f) + by));
    }

    static String yuan(int fen) {
        return String.format(Locale.ROOT, "%.2f", fen / 100.0);
    }

    static void money(JsonObject view, int fen) {
        view.addProperty("price", fen);
        view.addProperty("amount", fen);
        view.addProperty("accuratePrice", yuan(fen));
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String md5Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha256Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Absolute URL for a stored relative path ("/v1/file/..."); other values pass unchanged. */
    static String abs(String base, String path) {
        return path.startsWith("/") ? base + path : path;
    }

    // ---- entitlements: only paid orders, free items and VIP-free courses ----

    boolean paid(int userId, int orderType, int itemId) {
        for (JsonObject o : table("orders")) {
            if (i(o, "payerId") == userId && i(o, "status") == 1 && i(o, "orderType") == orderType && i(o, "orderTypeId") == itemId) {
                return true;
            }
        }
        return false;
    }

    boolean paidLive(int userId, int liveId) {
        for (JsonObject o : table("orders")) {
            if (i(o, "payerId") == userId && i(o, "status") == 1 && i(o, "orderType") == 5 && i(o, "liveId") == liveId) {
                return true;
            }
        }
        return false;
    }

    boolean isVip(JsonObject user) {
        return user != null && i(user, "vipEndTime") > now();
    }

    boolean courseBought(int userId, JsonObject course) {
        return userId != 0 && paid(userId, 3, i(course, "id"));
    }

    /** 0 unlocked; 1 locked (buy); 2 locked (share for trial). */
    int urlStatus(JsonObject viewer, JsonObject video) {
        int uid = viewer == null ? 0 : i(viewer, "id");
        JsonObject course = find("courses", i(video, "courseId"));
        boolean open = i(video, "freeStatus") == 1
                || (course != null && i(course, "price") == 0)
                || (course != null && courseBought(uid, course))
                || (uid != 0 && paid(uid, 1, i(video, "id")))
                || (course != null && i(course, "vipFree") == 1 && isVip(viewer));
        if (open) {
            return 0;
        }
        return i(video, "shareTrial") == 1 && !shared(uid, i(video, "id")) ? 2 : 1;
    }

    boolean shared(int userId, int videoId) {
        for (JsonObject sh : table("videoShares")) {
            if (i(sh, "authorId") == userId && i(sh, "videoId") == videoId) {
                return true;
            }
        }
        return false;
    }

    boolean has(String table, int userId, String kind, int itemId) {
        return mark(table, userId, kind, itemId) != null;
    }

    JsonObject mark(String table, int userId, String kind, int itemId) {
        for (JsonObject row : table(table)) {
            if (i(row, "authorId") == userId && kind.equals(s(row, "kind")) && i(row, "itemId") == itemId) {
                return row;
            }
        }
        return null;
    }

    // ---- media URLs: ...?a=<video>&r=<resolution>&t=<hex expiry>&s=<signature> ----

    String mediaUrl(String base, JsonObject video, boolean trial, String resolution) {
        String path = "/media/" + (trial ? "trial/" : "") + s(video, "media");
        long expiry = now() + i(video, "totalDuration") + 3600;
        String query = "a=" + i(video, "id") + "&r=" + resolution + "&t=" + Long.toHexString(expiry);
        return base + path + "?" + query + "&s=" + mediaSign(path, query);
    }

    String mediaSign(String path, String query) {
        return md5Hex(path + "?" + query + "&key=" + s(keys, "mediaSignKey")).substring(0, 16);
    }

    // ---- views (the JSON the client's beans read) ----

    JsonObject userView(String base, JsonObject u) {
        JsonObject v = new JsonObject();
        for (String f : new String[]{"id", "nickname", "headimgurl", "phoneNumber", "password", "openid", "unionid", "mamaAppOpenid",
                "webOpenid", "isAnchor", "offlineVip", "vipEndTime", "isAllow", "realName", "idCard", "bankAccount", "settlementType", "hasNext"}) {
            v.add(f, u.get(f));
        }
        v.addProperty("headimgurl", abs(base, s(u, "headimgurl")));
        v.addProperty("vip", isVip(u));
        v.addProperty("isVip", isVip(u));
        money(v, i(u, "balance"));
        return v;
    }

    String nickname(int userId) {
        JsonObject u = find("users", userId);
        return u == null ? "" : s(u, "nickname");
    }

    String headimgurl(String base, int userId) {
        JsonObject u = find("users", userId);
        return u == null ? "" : abs(base, s(u, "headimgurl"));
    }

    JsonObject courseView(String base, JsonObject c, JsonObject viewer) {
        int uid = viewer == null ? 0 : i(viewer, "id");
        JsonObject v = new JsonObject();
        for (String f : new String[]{"id", "title", "subtitle", "description", "tag", "price", "vipPrice", "authorId", "totalStudy", "totalLike", "storeMoney", "created"}) {
            v.add(f, c.get(f));
        }
        v.addProperty("cover", abs(base, s(c, "cover")));
        v.addProperty("gallery", s(c, "gallery").isEmpty() ? "" : abs(base, s(c, "gallery")));
        v.addProperty("accuratePrice", yuan(i(c, "price")));
        v.addProperty("freeStatus", i(c, "price") == 0 ? 1 : 0);
        v.addProperty("buyStatus", courseBought(uid, c) ? 1 : 0);
        v.addProperty("likeStatus", has("likes", uid, "course", i(c, "id")) ? 1 : 0);
        v.addProperty("collectionStatus", has("collections", uid, "course", i(c, "id")) ? 1 : 0);
        v.addProperty("nickname", nickname(i(c, "authorId")));
        v.addProperty("headimgurl", headimgurl(base, i(c, "authorId")));
        return v;
    }

    JsonObject videoView(String base, JsonObject video, JsonObject viewer) {
        int uid = viewer == null ? 0 : i(viewer, "id");
        JsonObject v = new JsonObject();
        for (String f : new String[]{"id", "courseId", "authorId", "title", "description", "classify", "tag", "sortNo", "price", "vipPrice", "freeStatus",
                "freeTime", "totalDuration", "mediaType", "totalPlay", "totalLike", "totalShare", "totalView", "totalComment", "totalCollection",
                "checkStatus", "showStatus", "editionType", "width", "height", "created", "showType"}) {
            if (video.has(f)) {
                v.add(f, video.get(f));
            }
        }
        if (!v.has("description")) {
            v.addProperty("description", "");
        }
        v.addProperty("cover", abs(base, s(video, "cover")));
        v.addProperty("videoTotalDuration", i(video, "totalDuration"));
        v.addProperty("nickname", nickname(i(video, "authorId")));
        v.addProperty("headimgurl", headimgurl(base, i(video, "authorId")));
        JsonObject course = find("courses", i(video, "courseId"));
        int status = urlStatus(viewer, video);
        boolean bought = (course != null && courseBought(uid, course)) || (uid != 0 && paid(uid, 1, i(video, "id")));
        v.addProperty("urlStatus", status);
        v.addProperty("buyStatus", bought ? 1 : 0);
        v.addProperty("storeMoney", course == null ? 0 : i(course, "storeMoney"));
        v.addProperty("gallery", course == null ? "" : abs(base, s(course, "gallery")));
        v.addProperty("likeStatus", has("likes", uid, "video", i(video, "id")) ? 1 : 0);
        int collected = has("collections", uid, "video", i(video, "id")) ? 1 : 0;
        v.addProperty("collectionStatus", collected);
        v.addProperty("isCollection", collected);
        v.addProperty("contentType", i(video, "mediaType"));
        // The app reads videoType 0 as a video; it marks the ad slots of its feed 1 itself.
        v.addProperty("videoType", 0);
        boolean trial = status != 0;
        // Videos too have an audio track: the course page switches a video to audio (PlayService plays audioUrl128).
        v.addProperty("audioUrl128", mediaUrl(base, video, trial, "128"));
        if (i(video, "mediaType") == 2) {
            v.addProperty("url", mediaUrl(base, video, trial, "128"));
        } else {
            v.addProperty("url", mediaUrl(base, video, trial, "src"));
            v.addProperty("url640", mediaUrl(base, video, trial, "640"));
            v.addProperty("url1280", mediaUrl(base, video, trial, "1280"));
            v.addProperty("url1920", mediaUrl(base, video, trial, "1920"));
        }
        return v;
    }

    JsonObject liveView(String base, JsonObject live, JsonObject viewer, int currentNum) {
        JsonObject v = new JsonObject();
        for (String f : new String[]{"id", "authorId", "title", "status", "noticeStartTime", "startTime", "roomId", "screenState", "payStatus", "created"}) {
            v.add(f, live.get(f));
        }
        v.addProperty("coverUrl", abs(base, s(live, "coverUrl")));
        money(v, i(live, "price"));
        v.addProperty("nickname", nickname(i(live, "authorId")));
        v.addProperty("headimgurl", headimgurl(base, i(live, "authorId")));
        v.addProperty("currentNum", currentNum);
        v.addProperty("buyStatus", viewer != null && paidLive(i(viewer, "id"), i(live, "id")) ? 1 : 0);
        return v;
    }

    // ---- paging ----

    /**
     * One page of rows. With cursorField set, the rows are sorted by that field descending and a
     * pageTime above 0 continues with the first row whose field is below it; without cursorField a
     * pageTime above 0 is the position of the next row. pageTime 0 starts at (pageNum-1)*pageSize.
     * nextCursor[0] receives the pageTime to return (the request's own when the page is empty).
     */
    static List<JsonObject> page(List<JsonObject> rows, Map<String, String> q, String cursorField, int defaultSize, long[] nextCursor) {
        int size = Api.qi(q, "pageSize", defaultSize);
        if (size <= 0) {
            size = defaultSize;
        }
        long cursor = Api.ql(q, "pageTime", 0);
        int start = (Math.max(1, Api.qi(q, "pageNum", 1)) - 1) * size;
        if (cursor > 0 && cursorField == null) {
            start = (int) Math.min(cursor, rows.size());
        } else if (cursor > 0) {
            start = rows.size();
            for (int k = 0; k < rows.size(); k++) {
                if (i(rows.get(k), cursorField) < cursor) {
                    start = k;
                    break;
                }
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (int k = start; k < rows.size() && out.size() < size; k++) {
            out.add(rows.get(k));
        }
        if (out.isEmpty()) {
            nextCursor[0] = cursor;
        } else if (cursorField == null) {
            nextCursor[0] = start + out.size();
        } else {
            nextCursor[0] = i(out.get(out.size() - 1), cursorField);
        }
        return out;
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows, final String field) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(i(b, field), i(a, field));
            }
        });
        return out;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }
}

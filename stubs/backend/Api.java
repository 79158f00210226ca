/*
 * Stand-in for the app's backend server, which can't be had: the endpoints under /v2/ (the app's
 * ApiService and the library's BugService) plus the file upload. One method per endpoint, grouped
 * by area. Each returns the response's data (a JSON value, or a
 * String for String/Object endpoints) or throws Alert, which BackendServer wraps in the envelope.
 * Identity comes only from the Authorization header (Basic credentials); authorId/payerId
 * parameters of writes are checked against it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static backend.Store.i;
import static backend.Store.s;

class Api {
    /**
     * A business error shown to the user: {"alertCode":code,"alertMessage":message} with alertCode
     * first. Both texts must hold no ASCII whitespace and none of , : ; = # / \ { } [ ] (the client
     * parses them leniently).
     */
    static class Alert extends RuntimeException {
        final String code;

        Alert(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An issued verification code. */
    static class Code {
        String code;
        int bind;
        int issued;
        int attempts;
    }

    /** Live-room state: members (uid -> latitude, longitude), the connect queue and the linked user. */
    static class Room {
        final Map<Integer, String[]> members = new LinkedHashMap<>();
        final List<Integer> queue = new ArrayList<>();
        int linked;
    }

    static final int CODE_TTL = 300;
    static final int CODE_INTERVAL = 60;
    static final int MAX_UPLOAD = 5 * 1024 * 1024;

    final Store db;
    LiveSocket socket;
    String base;
    final Map<String, Code> codes = new HashMap<>();
    final Map<Integer, Room> rooms = new HashMap<>();
    /** The authenticated user of the request being handled, or null. */
    JsonObject me;

    Api(Store db) {
        this.db = db;
    }

    Object call(String method, String path, Map<String, String> q, String authorization, String contentType, byte[] body) {
        me = identify(authorization);
        switch (method + " " + path) {
            // Login and user
            case "GET public/vericode": return vericode(q);
            case "POST author/veriCodeLogin": return veriCodeLogin(q);
            case "POST author/autoLogin": return autoLogin(q);
            // This backend serves no WeChat sign-in: every call gets this alert, and veriCodeLogin
            // is the only place a new user row is made.
            case "POST public/signin": throw new Alert("WECHAT503", "微信登录暂不可用，请使用手机号登录");
            case "PATCH author/phoneNumber": return phoneNumber(q);
            case "DELETE author/loginOut": return loginOut(q);
            case "POST author/setPassword": return setPassword(q);
            case "GET authorAccount/getAuthorAccount": return getAuthorAccount(q);
            // Wallet and withdrawal
            case "PATCH author/updateAuthor": return updateAuthor(q);
            case "PATCH authorAccount/updateAuthorAccount": return updateAuthorAccount(q);
            case "GET authorAccount/getAccountTransactionRecordList": return getAccountTransactionRecordList(q);
            case "POST cashOut/cashOut": return cashOut(q);
            // Orders
            case "POST order/createOrder": return createOrder(q);
            case "GET order/getMyOrderList": return getMyOrderList(q);
            // Home and catalogue
            case "GET course/getAppAllCourseCategoryList": return getAppAllCourseCategoryList(q);
            case "GET banner/getBannerList": return getBannerList(q);
            case "GET course/getCourseList": return getCourseList(q);
            case "GET joinUs/getJoinUsColumnList": return getJoinUsColumnList(q);
            // Courses and videos
            case "GET course/getCourseInfo": return getCourseInfo(q);
            case "GET course/getCourseVideoList": return getCourseVideoList(q);
            case "GET video/getVideoInfo": return getVideoInfo(q);
            case "GET video/getVideoList": return getVideoList(q);
            case "POST course/addLike": return addLike(q);
            case "PATCH course/addTotalStudy": return count(courseOf(q, "courseId"), "totalStudy");
            case "PATCH video/addVideoWatchCount": return count(videoOf(q, "id"), "totalView");
            case "PATCH video/addPlayCount": return addPlayCount(q);
            // Short videos
            case "GET shortVideo/getShortVideoList": return getShortVideoList(q);
            case "POST shortVideo/likeVideo": return likeVideo(q);
            // Comments
            case "GET comment/getCommentList": return getCommentList(q);
            case "POST comment/makeComment": return makeComment(q);
            case "DELETE comment/deleteComment": return deleteComment(q);
            // History and collections
            case "GET video/getVideoViewHistory": return getVideoViewHistory(q);
            case "PATCH video/updateVideoViewHistory": return updateVideoViewHistory(q);
            case "DELETE video/deleteVideoViewHistory": return deleteVideoViewHistory(q);
            case "POST collection/addCollection": return addCollection(q);
            case "GET collection/getMyCollectionCourseList": return getMyCollectionCourseList(q);
            case "GET shortVideo/getMyCollectionVideoList": return myVideos(q, "collections", "seq");
            case "GET shortVideo/getMyHistoryVideoList": return myVideos(q, "history", "seq");
            // Live rooms
            case "GET live/getLiveList": return getLiveList(q);
            case "POST live/createLive": return createLive(q);
            case "POST live/beginLive": return beginLive(q);
            case "POST live/updateLive": return updateLive(q);
            case "POST tencentCloud/generateUserSigForLive": return generateUserSigForLive(q);
            case "POST live/enterLiveRoom": return enterLiveRoom(q);
            case "POST live/leaveLiveRoom": return leaveLiveRoom(q);
            case "GET live/getLiveMembers": return getLiveMembers(q);
            case "POST live/sendBulletChat": return sendBulletChat(q);
            case "GET live/getBulletChat": return getBulletChat(q);
            case "POST live/sendConnectRequest": return sendConnectRequest(q);
            case "POST live/cancelConnectRequest": return cancelConnectRequest(q);
            case "POST live/startConnect": return startConnect(q);
            case "POST live/closeConnect": return closeConnect(q);
            case "POST liveShare/createLiveShare": return createLiveShare(q);
            // Share, invitation and promotion
            case "POST videoShare/createVideoShare": return createVideoShare(q);
            case "GET videoShare/getVideoShareList": return getVideoShareList(q);
            case "GET videoShare/getCourseShareList": return getCourseShareList(q);
            case "GET share/getShareList": return getShareList(q);
            case "POST qrCode/createWechatQRCode": return createWechatQRCode(q);
            case "GET order/getMyRewardRecordList": return getMyRewardRecordList(q);
            // Messages and red dots
            case "GET author/getUserCenterRedPoint": return getUserCenterRedPoint(q);
            case "GET message/getAppMessageList": return getAppMessageList(q);
            case "GET recentActivity/getRecentActivityList": return getRecentActivityList(q);
            // Configuration and version
            case "GET public/getSystemConfig": return getSystemConfig(q);
            case "GET public/getAppConfig": return getAppConfig(q);
            // Store entry
            case "GET store/getStoreEntryConditions": return getStoreEntryConditions(q);
            case "POST storeApply/createStoreApply": return createStoreApply(q);
            case "POST store/addCourseToStore": return addCourseToStore(q);
            // Report
            case "PATCH video/addReport": return addReport(q);
            // File upload (web root v1/file/)
            case "POST v1/file": return upload(q, contentType, body);
            // Bug report
            case "POST bug/createBugRecord": return createBugRecord(body);
            default:
                if (method.equals("GET") && path.startsWith("public/version/")) {
                    return getAppVersion();
                }
                return null;
        }
    }

    // ---- identity ----

    JsonObject identify(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.ISO_8859_1);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.indexOf(':');
        if (colon < 0) {
            return null;
        }
        String name = decoded.substring(0, colon);
        String secret = decoded.substring(colon + 1);
        for (JsonObject u : db.table("users")) {
            String phone = s(u, "phoneNumber");
            if (!secret.isEmpty() && secret.equals(s(u, "password")) && (name.equals(phone) || (name.equals("null") && phone.isEmpty()))) {
                return u;
            }
            if (!name.isEmpty() && name.equals(s(u, "unionid")) && (openidMatches(s(u, "openid"), secret) || openidMatches(s(u, "mamaAppOpenid"), secret))) {
                return u;
            }
        }
        return null;
    }

    /** The client sends okio ByteString(openid as ISO-8859-1).base64(); utf8, base64url and hex are accepted too. */
    static boolean openidMatches(String openid, String secret) {
        if (openid.isEmpty()) {
            return false;
        }
        byte[] b = openid.getBytes(StandardCharsets.ISO_8859_1);
        return secret.equals(openid) || secret.equals(Base64.getEncoder().encodeToString(b))
                || secret.equals(Base64.getUrlEncoder().encodeToString(b)) || secret.equals(Store.hex(b));
    }

    JsonObject user() {
        if (me == null) {
            throw new Alert("AUTH401", "请先登录");
        }
        return me;
    }

    /** The logged-in user, who must be the one named by the given parameter when it is sent. */
    JsonObject self(Map<String, String> q, String param) {
        JsonObject u = user();
        if (qs(q, param) != null && qi(q, param, 0) != i(u, "id")) {
            throw new Alert("AUTH403", "无权进行此操作");
        }
        return u;
    }

    int uid() {
        return me == null ? 0 : i(me, "id");
    }

    // ---- parameters: "" and "null" mean absent; numbers are parsed leniently ("990.0") ----

    static String qs(Map<String, String> q, String name) {
        String v = q.get(name);
        return v == null || v.trim().isEmpty() || v.equals("null") ? null : v.trim();
    }

    static long ql(Map<String, String> q, String name, long def) {
        String v = qs(q, name);
        if (v == null) {
            return def;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                throw new Alert("PARAM400", "参数格式错误");
            }
        }
    }

    static int qi(Map<String, String> q, String name, int def) {
        return (int) ql(q, name, def);
    }

    static String required(Map<String, String> q, String name) {
        String v = qs(q, name);
        if (v == null) {
            throw new Alert("PARAM400", "缺少必要参数");
        }
        return v;
    }

    JsonObject courseOf(Map<String, String> q, String param) {
        JsonObject c = db.find("courses", qi(q, param, 0));
        if (c == null || (i(c, "showStatus") != 1 && !db.courseBought(uid(), c))) {
            throw new Alert("COURSE404", "课程不存在或已下架");
        }
        return c;
    }

    JsonObject videoOf(Map<String, String> q, String param) {
        JsonObject v = db.find("videos", qi(q, param, 0));
        if (v == null || i(v, "showStatus") != 1) {
            throw new Alert("VIDEO404", "视频不存在或已下架");
        }
        return v;
    }

    JsonObject liveOf(Map<String, String> q) {
        JsonObject live = db.find("lives", qi(q, "liveId", 0));
        if (live == null) {
            throw new Alert("LIVE404", "未找到相应的直播");
        }
        return live;
    }

    static JsonObject list(String field, List<JsonObject> rows, long pageTime) {
        JsonObject o = new JsonObject();
        o.add(field, Store.array(rows));
        o.addProperty("pageTime", pageTime);
        return o;
    }

    static JsonObject wrap(String field, JsonObject value) {
        JsonObject o = new JsonObject();
        o.add(field, value);
        return o;
    }

    // ================= A. Login and user =================

    Object vericode(Map<String, String> q) {
        String phone = required(q, "phoneNum");
        if (!phone.matches("1\\d{10}")) {
            throw new Alert("PHONE400", "手机号格式不正确");
        }
        int bind = qi(q, "bind", 1);
        if (bind == 2 && db.userByPhone(phone) != null) {
            throw new Alert("PHONE409", "该手机号已被使用");
        }
        Code old = codes.get(phone);
        if (old != null && Store.now() - old.issued < CODE_INTERVAL) {
            throw new Alert("CODE429", "验证码发送过于频繁，请稍后再试");
        }
        Code c = new Code();
        c.code = String.format(Locale.ROOT, "%06d", db.random.nextInt(1000000));
        c.bind = bind;
        c.issued = Store.now();
        codes.put(phone, c);
        // No SMS gateway: the code goes to the server log (and BackendServer.issuedCode).
        System.out.println("[backend] verification code for " + phone + " (bind=" + bind + "): " + c.code);
        return "success";
    }

    /** Checks and consumes a one-time code issued for the phone and purpose. */
    void checkCode(String phone, String code, int bind) {
        Code c = codes.get(phone);
        if (c == null || c.bind != bind || Store.now() - c.issued > CODE_TTL) {
            throw new Alert("CODE410", "验证码已失效，请重新获取");
        }
        if (++c.attempts > 5) {
            codes.remove(phone);
            throw new Alert("CODE410", "验证码已失效，请重新获取");
        }
        if (!c.code.equals(code)) {
            throw new Alert("CODE400", "验证码错误");
        }
        codes.remove(phone);
    }

    Object veriCodeLogin(Map<String, String> q) {
        String phone = required(q, "phoneNum");
        checkCode(phone, required(q, "veriCode"), 1);
        JsonObject u = db.userByPhone(phone);
        if (u == null) {
            u = new JsonObject();
            u.addProperty("phoneNumber", phone);
            u.addProperty("nickname", "用户" + phone.substring(phone.length() - 4));
            u.addProperty("headimgurl", "");
            u.addProperty("password", db.randomHex(16));
            u.addProperty("openid", "o" + db.randomHex(12));
            u.addProperty("unionid", "u" + db.randomHex(12));
            u.addProperty("mamaAppOpenid", "m" + db.randomHex(12));
            u.addProperty("webOpenid", "");
            for (String f : new String[]{"isAnchor", "offlineVip", "vipEndTime", "isAllow", "settlementType", "hasNext", "balance", "inviterId"}) {
                u.addProperty(f, 0);
            }
            u.addProperty("realName", "");
            u.addProperty("idCard", "");
            u.addProperty("bankAccount", "");
            u.addProperty("status", 1);
            db.insert("users", u);
        }
        return login(u, q);
    }

    Object autoLogin(Map<String, String> q) {
        String unionid = required(q, "unionid");
        String appOpenid = qs(q, "appOpenid");
        String openid = qs(q, "openid");
        for (JsonObject u : db.table("users")) {
            if (unionid.equals(s(u, "unionid"))
                    && ((appOpenid != null && appOpenid.equals(s(u, "mamaAppOpenid"))) || (openid != null && openid.equals(s(u, "openid"))))) {
                return login(u, q);
            }
        }
        throw new Alert("LOGIN401", "登录已失效，请重新登录");
    }

    /** Records the device; a login from another device kicks the user's open sockets. */
    JsonObject login(JsonObject u, Map<String, String> q) {
        String device = (qs(q, "deviceToken") == null ? "" : qs(q, "deviceToken")) + "|" + (qs(q, "deviceModel") == null ? "" : qs(q, "deviceModel"));
        String previous = s(u, "device");
        if (!previous.isEmpty() && !previous.equals(device)) {
            socket.kick(i(u, "id"));
        }
        u.addProperty("device", device);
        u.addProperty("lastLogin", Store.now());
        for (String f : new String[]{"system", "manufacturers", "systemVersion", "appVersion"}) {
            if (qs(q, f) != null) {
                u.addProperty(f, qs(q, f));
            }
        }
        return wrap("author", db.userView(base, u));
    }

    Object phoneNumber(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        String phone = required(q, "phoneNum");
        JsonObject owner = db.userByPhone(phone);
        if (owner != null && owner != u) {
            throw new Alert("PHONE409", "该手机号已被使用");
        }
        checkCode(phone, required(q, "verCodeNum"), 2);
        u.addProperty("phoneNumber", phone);
        return "success";
    }

    Object loginOut(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        u.addProperty("device", "");
        socket.closeUser(i(u, "id"));
        return "success";
    }

    Object setPassword(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        String pw = required(q, "passWord");
        if (!pw.equals(qs(q, "passWordAgain"))) {
            throw new Alert("PASSWORD400", "两次输入的密码不一致");
        }
        if (pw.length() < 6 || pw.length() > 20) {
            throw new Alert("PASSWORD400", "密码长度须为6至20位");
        }
        // A login password of its own; the API secret ("password" of the User) stays as it is.
        String salt = db.randomHex(8);
        u.addProperty("loginSalt", salt);
        u.addProperty("loginHash", Store.sha256Hex(salt + pw));
        return "success";
    }

    Object getAuthorAccount(Map<String, String> q) {
        return db.userView(base, self(q, "authorId"));
    }

    // ================= B. Wallet and withdrawal =================

    Object updateAuthor(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        if (qs(q, "idCard") != null) {
            if (!qs(q, "idCard").matches("\\d{17}[\\dXx]")) {
                throw new Alert("AUTHOR400", "身份证号格式不正确");
            }
            u.addProperty("idCard", qs(q, "idCard").toUpperCase());
        } else if (qs(q, "realName") != null) {
            if (qs(q, "realName").length() < 2 || qs(q, "realName").length() > 20 || qs(q, "realName").matches(".*\\d.*")) {
                throw new Alert("AUTHOR400", "姓名格式不正确");
            }
            u.addProperty("realName", qs(q, "realName"));
        } else if (qs(q, "bankAccount") != null) {
            if (!qs(q, "bankAccount").matches("\\d{12,19}")) {
                throw new Alert("AUTHOR400", "银行卡号格式不正确");
            }
            u.addProperty("bankAccount", qs(q, "bankAccount"));
        } else {
            throw new Alert("PARAM400", "缺少必要参数");
        }
        return "success";
    }

    Object updateAuthorAccount(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        // The app offers one settlement type only: 0, manual settlement.
        if (qi(q, "settlementType", -1) != 0) {
            throw new Alert("ACCOUNT400", "不支持的结算方式");
        }
        u.addProperty("settlementType", 0);
        return "success";
    }

    Object getAccountTransactionRecordList(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        String types = qs(q, "recordTypes");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : Store.newestFirst(db.where("records", "authorId", i(u, "id")), "id")) {
            if ((types == null || ("," + types.replace(" ", "") + ",").contains("," + i(r, "recordType") + ","))
                    && (qs(q, "moneyType") == null || qi(q, "moneyType", 0) == i(r, "moneyType"))
                    && (qs(q, "status") == null || qi(q, "status", 0) == i(r, "status"))) {
                rows.add(r);
            }
        }
        long[] next = new long[1];
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : Store.page(rows, q, "id", 10, next)) {
            JsonObject v = new JsonObject();
            for (String f : new String[]{"id", "recordName", "recordType", "moneyType", "status", "created"}) {
                v.add(f, r.get(f));
            }
            Store.money(v, i(r, "amount"));
            out.add(v);
        }
        return list("accountTransactionRecordList", out, next[0]);
    }

    Object cashOut(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        int amount = qi(q, "amount", 0);
        if (qi(q, "transferType", 1) != 1 || amount <= 0) {
            throw new Alert("CASH400", "提现金额无效");
        }
        if (s(u, "realName").isEmpty() || s(u, "idCard").isEmpty()) {
            throw new Alert("CASH403", "请先完善实名信息");
        }
        if (amount > i(u, "balance")) {
            throw new Alert("CASH402", "余额不足");
        }
        u.addProperty("balance", i(u, "balance") - amount);
        // No payout service: the withdrawal stays pending.
        JsonObject r = new JsonObject();
        r.addProperty("authorId", i(u, "id"));
        r.addProperty("recordType", 2);
        r.addProperty("moneyType", 1);
        r.addProperty("status", 1);
        r.addProperty("transferStatus", 0);
        r.addProperty("amount", amount);
        r.addProperty("recordName", "提现（处理中）");
        db.insert("records", r);
        return "success";
    }

    // ================= C. Orders (payment stays unpaid: nothing here marks an order paid) =================

    Object createOrder(Map<String, String> q) {
        JsonObject u = self(q, "payerId");
        int uid = i(u, "id");
        int type = qi(q, "orderType", 0);
        int itemId = qi(q, "orderTypeId", 0);
        int price;
        String name;
        JsonObject order = new JsonObject();
        if (type == 1) {
            itemId = qi(q, "videoId", itemId);
            JsonObject video = db.find("videos", itemId);
            if (video == null || i(video, "showStatus") != 1) {
                throw new Alert("VIDEO404", "视频不存在或已下架");
            }
            price = i(video, "price");
            if (price <= 0 || db.urlStatus(u, video) == 0) {
                throw new Alert("ORDER409", "您已拥有该内容，无需购买");
            }
            name = "单集：" + s(video, "title");
        } else if (type == 2) {
            String[] vip = s(db.config, "vip_price_time").split(":");
            if (itemId != uid || vip.length != 2) {
                throw new Alert("ORDER400", "订单信息有误");
            }
            price = Integer.parseInt(vip[0]);
            order.addProperty("days", Integer.parseInt(vip[1]));
            name = "购买VIP";
        } else if (type == 3) {
            JsonObject course = courseOf(q, "orderTypeId");
            price = i(course, "price");
            if (price <= 0 || db.courseBought(uid, course)) {
                throw new Alert("ORDER409", "您已拥有该课程，无需购买");
            }
            name = "课程：" + s(course, "title");
        } else if (type == 5) {
            JsonObject live = liveOf(q);
            price = i(live, "price");
            if (i(live, "payStatus") != 1 || price <= 0 || db.paidLive(uid, i(live, "id"))) {
                throw new Alert("ORDER409", "无需支付咨询费");
            }
            itemId = 0;
            order.addProperty("liveId", i(live, "id"));
            name = "直播咨询：" + s(live, "title");
        } else {
            throw new Alert("ORDER400", "不支持的订单类型");
        }
        if (qi(q, "amount", -1) != price) {
            throw new Alert("ORDER422", "订单金额与价格不符");
        }
        if (qi(q, "payType", 0) != 1) {
            throw new Alert("PAY501", "暂不支持该支付方式");
        }
        order.addProperty("payerId", uid);
        order.addProperty("orderType", type);
        order.addProperty("orderTypeId", itemId);
        order.addProperty("amount", price);
        order.addProperty("payType", 1);
        order.addProperty("status", 0);
        order.addProperty("storeAuthorId", qi(q, "storeAuthorId", 0));
        order.addProperty("lashShareAuthorId", qi(q, "lashShareAuthorId", 0));
        order.addProperty("orderName", name);
        order.addProperty("outTradeNo", "MC" + Store.now() + db.randomHex(4));
        db.insert("orders", order);
        // WeChat Pay is a billing service that is not rebuilt: the order stays unpaid, and the
        // reply carries no prepay data, only a message the screen shows (not the first key).
        JsonObject reply = new JsonObject();
        reply.addProperty("orderId", i(order, "id"));
        reply.addProperty("outTradeNo", s(order, "outTradeNo"));
        reply.addProperty("status", 0);
        reply.addProperty("alertMessage", "微信支付暂不可用，订单未支付");
        return reply;
    }

    Object getMyOrderList(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        long[] next = new long[1];
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Store.page(Store.newestFirst(db.where("orders", "payerId", i(u, "id")), "id"), q, "id", 10, next)) {
            JsonObject v = new JsonObject();
            for (String f : new String[]{"id", "orderType", "orderTypeId", "payType", "status", "created", "outTradeNo"}) {
                v.add(f, o.get(f));
            }
            v.addProperty("orderName", orderName(o) + (i(o, "status") == 1 ? "" : "（未支付）"));
            Store.money(v, i(o, "amount"));
            out.add(v);
        }
        return list("orderList", out, next[0]);
    }

    String orderName(JsonObject o) {
        if (o.has("orderName")) {
            return s(o, "orderName");
        }
        JsonObject item = i(o, "orderType") == 3 ? db.find("courses", i(o, "orderTypeId")) : db.find("videos", i(o, "orderTypeId"));
        return item == null || i(o, "orderType") == 2 ? "购买VIP" : s(item, "title");
    }

    // ================= D. Home and catalogue =================

    Object getAppAllCourseCategoryList(Map<String, String> q) {
        int parent = qi(q, "id", 0);
        JsonArray tabs = new JsonArray();
        for (JsonObject c : db.where("categories", "parentId", parent)) {
            JsonObject tab = tag(c);
            JsonArray children = new JsonArray();
            for (JsonObject child : db.where("categories", "parentId", i(c, "id"))) {
                children.add(tag(child));
            }
            tab.add("childList", children);
            if (c.has("sections")) {
                JsonArray sections = new JsonArray();
                for (int k = 0; k < c.getAsJsonArray("sections").size(); k++) {
                    JsonObject section = db.find("categories", c.getAsJsonArray("sections").get(k).getAsInt());
                    if (section != null) {
                        // A section is a whole category: the app opens it with its children as tabs.
                        JsonObject sectionTag = tag(section);
                        JsonArray sectionChildren = new JsonArray();
                        for (JsonObject child : db.where("categories", "parentId", i(section, "id"))) {
                            sectionChildren.add(tag(child));
                        }
                        sectionTag.add("childList", sectionChildren);
                        sections.add(sectionTag);
                    }
                }
                tab.add("mainTagInfos", sections);
            }
            tabs.add(tab);
        }
        JsonObject o = new JsonObject();
        o.add("courseCategoryList", tabs);
        return o;
    }

    static JsonObject tag(JsonObject category) {
        JsonObject t = new JsonObject();
        t.add("id", category.get("id"));
        t.add("name", category.get("name"));
        return t;
    }

    Object getBannerList(Map<String, String> q) {
        List<JsonObject> rows = db.where("banners", "position", qi(q, "position", 1));
        Collections.sort(rows, byField("sortNo", false));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : rows) {
            JsonObject v = b.deepCopy();
            v.addProperty("coverUrl", Store.abs(base, s(b, "coverUrl")));
            out.add(v);
        }
        JsonObject o = new JsonObject();
        o.add("bannerList", Store.array(out));
        return o;
    }

    static Comparator<JsonObject> byField(final String field, final boolean descending) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Integer.compare(i(a, field), i(b, field));
                return descending ? -c : c;
            }
        };
    }

    boolean inCategory(JsonObject course, int categoryId) {
        JsonObject category = db.find("categories", categoryId);
        if (categoryId == 0 || (category != null && i(category, "all") == 1)) {
            return true;
        }
        for (int k = 0; k < course.getAsJsonArray("categoryIds").size(); k++) {
            if (course.getAsJsonArray("categoryIds").get(k).getAsInt() == categoryId) {
                return true;
            }
        }
        return false;
    }

    Object getCourseList(Map<String, String> q) {
        int showType = qi(q, "showType", 0);
        int category = qs(q, "secondCategoryId") != null ? qi(q, "secondCategoryId", 0) : qi(q, "firstCategoryId", 0);
        String title = qs(q, "title");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : db.table("courses")) {
            if (i(c, "showStatus") == 1 && inCategory(c, category) && (title == null || s(c, "title").contains(title))
                    && (showType != 3 || i(c, "boutique") == 1)) {
                rows.add(c);
            }
        }
        Collections.sort(rows, showType == 1 ? byField("created", true) : showType == 3 ? byField("totalStudy", true) : byField("sortNo", false));
        long[] next = new long[1];
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Store.page(rows, q, null, 10, next)) {
            out.add(db.courseView(base, c, me));
        }
        return list("courseList", out, next[0]);
    }

    Object getJoinUsColumnList(Map<String, String> q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : db.table("videos")) {
            if (i(v, "joinUs") == 1 && i(v, "showStatus") == 1 && (qs(q, "classify") == null || qs(q, "classify").equals(s(v, "classify")))
                    && (qi(q, "showType", 0) == 0 || qi(q, "showType", 0) == i(v, "showType"))) {
                rows.add(v);
            }
        }
        long[] next = new long[1];
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : Store.page(rows, q, null, 10, next)) {
            out.add(db.videoView(base, v, me));
        }
        return list("joinUsList", out, next[0]);
    }

    // ================= E. Courses and videos =================

    Object getCourseInfo(Map<String, String> q) {
        return wrap("course", db.courseView(base, courseOf(q, "courseId"), me));
    }

    Object getCourseVideoList(Map<String, String> q) {
        JsonObject course = courseOf(q, "courseId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : db.where("videos", "courseId", i(course, "id"))) {
            if (i(v, "showStatus") == 1 && i(v, "checkStatus") == 1) {
                rows.add(v);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(Integer.parseInt(s(a, "sortNo")), Integer.parseInt(s(b, "sortNo")));
            }
        });
        long[] next = new long[1];
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : Store.page(rows, q, null, 1000, next)) {
            out.add(db.videoView(base, v, me));
        }
        return list("videoList", out, next[0]);
    }

    Object getVideoInfo(Map<String, String> q) {
        JsonArray a = new JsonArray();
        a.add(db.videoView(base, videoOf(q, "id"), me));
        JsonObject o = new JsonObject();
        o.add("video", a);
        return o;
    }

    /** SortTag rows: the viewer's purchases (payerId), own published videos (authorId) or a search. */
    Object getVideoList(Map<String, String> q) {
        long[] next = new long[1];
        List<JsonObject> out = new ArrayList<>();
        if (qs(q, "payerId") != null) {
            JsonObject u = self(q, "payerId");
            List<JsonObject> orders = new ArrayList<>();
            for (JsonObject o : Store.newestFirst(db.where("orders", "payerId", i(u, "id")), "id")) {
                if (i(o, "status") == 1 && (i(o, "orderType") == 1 || i(o, "orderType") == 3)) {
                    orders.add(o);
                }
            }
            for (JsonObject o : Store.page(orders, q, "id", 10, next)) {
                JsonObject item = db.find(i(o, "orderType") == 3 ? "courses" : "videos", i(o, "orderTypeId"));
                if (item != null) {
                    JsonObject v = sortTag(item);
                    v.addProperty("orderId", i(o, "id"));
                    v.addProperty("buyDate", i(o, "created"));
                    Store.money(v, i(o, "amount"));
                    out.add(v);
                }
            }
            return list("videoList", out, next[0]);
        }
        int author = 0;
        if (qs(q, "authorId") != null) {
            author = i(self(q, "authorId"), "id");
        }
        String title = qs(q, "title");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : Store.newestFirst(db.table("videos"), "id")) {
            if ((author == 0 || i(v, "authorId") == author) && (title == null || s(v, "title").contains(title))
                    && (qs(q, "classify") == null || qs(q, "classify").equals(s(v, "classify")))
                    && (qs(q, "checkStatus") == null || qi(q, "checkStatus", 0) == i(v, "checkStatus"))
                    && (qs(q, "showStatus") == null || qi(q, "showStatus", 0) == i(v, "showStatus"))
                    && (qs(q, "editionType") == null || qi(q, "editionType", 0) == i(v, "editionType"))) {
                rows.add(v);
            }
        }
        for (JsonObject v : Store.page(rows, q, "id", 10, next)) {
            out.add(sortTag(v));
        }
        return list("videoList", out, next[0]);
    }

    JsonObject sortTag(JsonObject item) {
        boolean course = item.has("categoryIds");
        JsonObject v = new JsonObject();
        v.add("id", item.get("id"));
        v.add("title", item.get("title"));
        v.addProperty("classify", course ? s(item, "tag") : s(item, "classify"));
        v.addProperty("cover", Store.abs(base, s(item, "cover")));
        v.addProperty("nickname", db.nickname(i(item, "authorId")));
        for (String f : new String[]{"totalPlay", "totalShare", "totalView"}) {
            v.addProperty(f, course ? i(item, "totalStudy") : i(item, f));
        }
        int buyNum = 0;
        for (JsonObject o : db.table("orders")) {
            if (i(o, "status") == 1 && i(o, "orderType") == (course ? 3 : 1) && i(o, "orderTypeId") == i(item, "id")) {
                buyNum++;
            }
        }
        v.addProperty("buyNum", buyNum);
        Store.money(v, i(item, "price"));
        return v;
    }

    Object addLike(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        JsonObject course = courseOf(q, "courseId");
        toggle("likes", i(u, "id"), "course", i(course, "id"), course, "totalLike");
        JsonObject o = new JsonObject();
        o.addProperty("totalLike", i(course, "totalLike"));
        return o;
    }

    /** Adds or removes the user's mark on an item and keeps the item's counter in step. */
    boolean toggle(String table, int userId, String kind, int itemId, JsonObject item, String counter) {
        JsonObject row = db.mark(table, userId, kind, itemId);
        if (row != null) {
            db.table(table).remove(row);
            Store.inc(item, counter, -1);
            return false;
        }
        row = new JsonObject();
        row.addProperty("authorId", userId);
        row.addProperty("kind", kind);
        row.addProperty("itemId", itemId);
        row.addProperty("seq", db.nextId());
        db.insert(table, row);
        Store.inc(item, counter, 1);
        return true;
    }

    Object count(JsonObject item, String counter) {
        Store.inc(item, counter, 1);
        return "success";
    }

    Object addPlayCount(Map<String, String> q) {
        JsonObject video = videoOf(q, "id");
        Store.inc(video, "totalPlay", 1);
        if (me != null) {
            recordHistory(video, 0);
        }
        return "success";
    }

    // ================= F. Short videos =================

    Object getShortVideoList(Map<String, String> q) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject v : db.table("videos")) {
            if (i(v, "short") == 1 && i(v, "showStatus") == 1) {
                all.add(v);
            }
        }
        Collections.sort(all, byField("id", false));
        // The feed starts at the requested video and wraps round.
        int start = 0;
        for (int k = 0; k < all.size(); k++) {
            if (i(all.get(k), "id") == qi(q, "videoId", 0)) {
                start = k;
            }
        }
        List<JsonObject> feed = new ArrayList<>(all.subList(start, all.size()));
        feed.addAll(all.subList(0, start));
        long[] next = new long[1];
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : Store.page(feed, q, null, 10, next)) {
            out.add(db.videoView(base, v, me));
        }
        return list("videoList", out, next[0]);
    }

    Object likeVideo(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        JsonObject video = videoOf(q, "videoId");
        boolean liked = db.has("likes", i(u, "id"), "video", i(video, "id"));
        if (liked != (qi(q, "isLike", 1) == 1)) {
            toggle("likes", i(u, "id"), "video", i(video, "id"), video, "totalLike");
        }
        return "success";
    }

    // ================= G. Comments =================

    Object getCommentList(Map<String, String> q) {
        int type = qi(q, "commentType", 1);
        int target = qi(q, "commentedId", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : Store.newestFirst(db.table("comments"), "id")) {
            if (i(c, "commentType") == type && i(c, "commentedId") == target) {
                rows.add(c);
            }
        }
        long[] next = new long[1];
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Store.page(rows, q, "id", 10, next)) {
            JsonObject v = c.deepCopy();
            JsonObject author = db.find("users", i(c, "authorId"));
            v.addProperty("nickname", db.nickname(i(c, "authorId")));
            v.addProperty("headimgurl", db.headimgurl(base, i(c, "authorId")));
            v.addProperty("vip", db.isVip(author));
            v.addProperty("isVip", db.isVip(author));
            out.add(v);
        }
        JsonObject o = list("commentList", out, next[0]);
        o.addProperty("totalCount", rows.size());
        return o;
    }

    JsonObject commented(int type, int id) {
        JsonObject item = type == 1 ? db.find("videos", id) : type == 2 ? db.find("courses", id) : null;
        if (item == null) {
            throw new Alert("COMMENT404", "评论对象不存在");
        }
        return item;
    }

    Object makeComment(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        int type = qi(q, "commentType", 0);
        JsonObject item = commented(type, qi(q, "commentedId", 0));
        String content = required(q, "content");
        if (content.length() > 500) {
            throw new Alert("COMMENT400", "评论内容过长");
        }
        JsonObject c = new JsonObject();
        c.addProperty("commentType", type);
        c.addProperty("commentedId", i(item, "id"));
        c.addProperty("authorId", i(u, "id"));
        c.addProperty("content", content);
        db.insert("comments", c);
        Store.inc(item, "totalComment", 1);
        return "success";
    }

    Object deleteComment(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        JsonObject c = db.find("comments", qi(q, "id", 0));
        if (c == null) {
            throw new Alert("COMMENT404", "评论不存在");
        }
        if (i(c, "authorId") != i(u, "id")) {
            throw new Alert("COMMENT403", "只能删除自己的评论");
        }
        db.table("comments").remove(c);
        Store.inc(commented(i(c, "commentType"), i(c, "commentedId")), "totalComment", -1);
        return "success";
    }

    // ================= H. History and collections =================

    /** Upserts the user's history row for the video; its seq orders the history newest first. */
    void recordHistory(JsonObject video, int watchTime) {
        JsonObject row = db.mark("history", uid(), "video", i(video, "id"));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("authorId", uid());
            row.addProperty("kind", "video");
            row.addProperty("itemId", i(video, "id"));
            db.insert("history", row);
        }
        row.addProperty("courseId", i(video, "courseId"));
        row.addProperty("watchTime", Math.max(0, Math.min(watchTime, i(video, "totalDuration"))));
        row.addProperty("seq", db.nextId());
        row.addProperty("updated", Store.now());
    }

    Object updateVideoViewHistory(Map<String, String> q) {
        user();
        recordHistory(videoOf(q, "id"), qi(q, "watchTime", 0));
        return "success";
    }

    Object getVideoViewHistory(Map<String, String> q) {
        // A viewer who is not logged in (authorId 0) has no history; the course page then starts at its first chapter.
        if (me == null && qi(q, "authorId", 0) == 0) {
            return list("viewVideoList", new ArrayList<JsonObject>(), 0);
        }
        JsonObject u = self(q, "authorId");
        int course = qi(q, "courseId", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject h : Store.newestFirst(db.where("history", "authorId", i(u, "id")), "seq")) {
            if (i(h, "courseId") != 0 && (course == 0 || i(h, "courseId") == course)) {
                rows.add(h);
            }
        }
        long[] next = new long[1];
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : Store.page(rows, q, "seq", 10, next)) {
            JsonObject video = db.find("videos", i(h, "itemId"));
            if (video != null) {
                JsonObject v = new JsonObject();
                v.add("id", h.get("id"));
                v.addProperty("videoId", i(video, "id"));
                v.add("courseId", h.get("courseId"));
                v.add("title", video.get("title"));
                v.addProperty("cover", Store.abs(base, s(video, "cover")));
                v.add("mediaType", video.get("mediaType"));
                v.add("totalDuration", video.get("totalDuration"));
                v.add("watchTime", h.get("watchTime"));
                v.add("created", h.get("updated"));
                out.add(v);
            }
        }
        return list("viewVideoList", out, next[0]);
    }

    Object deleteVideoViewHistory(Map<String, String> q) {
        int id = i(self(q, "authorId"), "id");
        for (Iterator<JsonObject> it = db.table("history").iterator(); it.hasNext(); ) {
            if (i(it.next(), "authorId") == id) {
                it.remove();
            }
        }
        return "success";
    }

    Object addCollection(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        if (qs(q, "courseId") != null) {
            JsonObject course = courseOf(q, "courseId");
            toggle("collections", i(u, "id"), "course", i(course, "id"), course, "totalCollection");
        } else {
            JsonObject video = videoOf(q, "videoId");
            toggle("collections", i(u, "id"), "video", i(video, "id"), video, "totalCollection");
        }
        return "success";
    }

    Object getMyCollectionCourseList(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : Store.newestFirst(db.where("collections", "authorId", i(u, "id")), "seq")) {
            if (s(m, "kind").equals("course")) {
                rows.add(m);
            }
        }
        long[] next = new long[1];
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : Store.page(rows, q, "seq", 10, next)) {
            JsonObject course = db.find("courses", i(m, "itemId"));
            if (course != null) {
                out.add(db.courseView(base, course, u));
            }
        }
        return list("courseList", out, next[0]);
    }

    /** The user's collected or watched short videos (ColumnInfo rows). */
    Object myVideos(Map<String, String> q, String table, String cursor) {
        JsonObject u = self(q, "authorId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : Store.newestFirst(db.where(table, "authorId", i(u, "id")), cursor)) {
            JsonObject video = db.find("videos", i(m, "itemId"));
            if (s(m, "kind").equals("video") && video != null && i(video, "short") == 1) {
                rows.add(m);
            }
        }
        long[] next = new long[1];
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : Store.page(rows, q, cursor, 10, next)) {
            JsonObject v = db.videoView(base, db.find("videos", i(m, "itemId")), u);
            v.addProperty("isLike", i(v, "likeStatus"));
            out.add(v);
        }
        return list("videoList", out, next[0]);
    }

    // ================= I. Live rooms (websocket side in LiveSocket) =================

    Room room(JsonObject live) {
        Room r = rooms.get(i(live, "id"));
        if (r == null) {
            r = new Room();
            rooms.put(i(live, "id"), r);
        }
        return r;
    }

    JsonObject anchor(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        if (i(u, "isAnchor") != 1) {
            throw new Alert("LIVE403", "您还不是主播");
        }
        return u;
    }

    JsonObject ownLive(Map<String, String> q) {
        JsonObject u = anchor(q);
        JsonObject live = liveOf(q);
        if (i(live, "authorId") != i(u, "id")) {
            throw new Alert("LIVE403", "只能操作自己的直播");
        }
        return live;
    }

    /** Applies the optional live settings sent with create, begin and update. */
    void liveSettings(JsonObject live, Map<String, String> q) {
        if (qs(q, "title") != null) {
            live.addProperty("title", qs(q, "title"));
        }
        if (qs(q, "coverUrl") != null) {
            live.addProperty("coverUrl", qs(q, "coverUrl"));
        }
        if (qs(q, "screenState") != null) {
            live.addProperty("screenState", qi(q, "screenState", 0) == 1 ? 1 : 0);
        }
        if (qs(q, "payStatus") != null) {
            live.addProperty("payStatus", qi(q, "payStatus", 0) == 1 ? 1 : 0);
        }
        if (qs(q, "price") != null) {
            live.addProperty("price", Math.max(0, qi(q, "price", 0)));
        }
        if (i(live, "payStatus") == 1 && i(live, "price") <= 0) {
            throw new Alert("LIVE400", "付费直播须设置价格");
        }
        if (s(live, "title").isEmpty()) {
            throw new Alert("LIVE400", "请填写直播标题");
        }
    }

    Object getLiveList(Map<String, String> q) {
        String status = qs(q, "status");
        String title = qs(q, "title");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject live : Store.newestFirst(db.table("lives"), "created")) {
            if ((status == null || ("," + status.replace(" ", "") + ",").contains("," + i(live, "status") + ","))
                    && (title == null || s(live, "title").contains(title))
                    && (qi(q, "authorId", 0) == 0 || qi(q, "authorId", 0) == i(live, "authorId"))
                    && (qi(q, "liveId", 0) == 0 || qi(q, "liveId", 0) == i(live, "id"))) {
                rows.add(live);
            }
        }
        long[] next = new long[1];
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject live : Store.page(rows, q, null, 10, next)) {
            out.add(db.liveView(base, live, me, room(live).members.size()));
        }
        return list("liveList", out, next[0]);
    }

    Object createLive(Map<String, String> q) {
        JsonObject u = anchor(q);
        JsonObject live = new JsonObject();
        live.addProperty("authorId", i(u, "id"));
        live.addProperty("title", "");
        live.addProperty("coverUrl", "");
        live.addProperty("status", 0);
        live.addProperty("noticeStartTime", qi(q, "noticeStartTime", 0));
        live.addProperty("startTime", 0);
        live.addProperty("roomId", 0);
        live.addProperty("screenState", 0);
        live.addProperty("payStatus", 0);
        live.addProperty("price", 0);
        liveSettings(live, q);
        if (i(live, "noticeStartTime") <= Store.now()) {
            throw new Alert("LIVE400", "预告时间须晚于当前时间");
        }
        db.insert("lives", live);
        return wrap("live", db.liveView(base, live, u, 0));
    }

    Object beginLive(Map<String, String> q) {
        JsonObject u = anchor(q);
        JsonObject live;
        if (qi(q, "liveId", 0) == 0) {
            live = new JsonObject();
            live.addProperty("authorId", i(u, "id"));
            live.addProperty("title", "");
            live.addProperty("coverUrl", "");
            live.addProperty("noticeStartTime", Store.now());
            live.addProperty("screenState", 0);
            live.addProperty("payStatus", 0);
            live.addProperty("price", 0);
            liveSettings(live, q);
            db.insert("lives", live);
        } else {
            live = ownLive(q);
            if (i(live, "status") > 1) {
                throw new Alert("LIVE409", "该直播已结束");
            }
            liveSettings(live, q);
        }
        if (i(live, "status") != 1) {
            live.addProperty("status", 1);
            live.addProperty("startTime", Store.now());
        }
        if (i(live, "roomId") == 0) {
            live.addProperty("roomId", 100000 + i(live, "id"));
        }
        broadcastCount(live, 1);
        return db.liveView(base, live, u, room(live).members.size());
    }

    Object updateLive(Map<String, String> q) {
        JsonObject live = ownLive(q);
        int status = qi(q, "status", i(live, "status"));
        if (status == 2 && i(live, "status") == 1) {
            live.addProperty("status", 2);
            Room r = room(live);
            JsonObject m = roomMessage(live, 3);
            for (int member : new ArrayList<>(r.members.keySet())) {
                socket.sendRoom(member, m, i(live, "authorId"));
            }
            rooms.remove(i(live, "id"));
        } else if (status == 3 && i(live, "status") == 0) {
            live.addProperty("status", 3);
        } else if (status != i(live, "status")) {
            throw new Alert("LIVE409", "直播状态不允许此操作");
        }
        if (i(live, "status") < 2) {
            liveSettings(live, q);
        }
        return "success";
    }

    /** A TRTC UserSig (TLSSigAPIv2 format) for the user's id, signed with the configured key. */
    Object generateUserSigForLive(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        try {
            long appId = Store.i(db.keys, "trtcSdkAppId");
            int time = Store.now();
            int expire = 86400 * 7;
            String identifier = String.valueOf(i(u, "id"));
            String content = "TLS.identifier:" + identifier + "\nTLS.sdkappid:" + appId + "\nTLS.time:" + time + "\nTLS.expire:" + expire + "\n";
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(s(db.keys, "trtcSecretKey").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            JsonObject sig = new JsonObject();
            sig.addProperty("TLS.ver", "2.0");
            sig.addProperty("TLS.identifier", identifier);
            sig.addProperty("TLS.sdkappid", appId);
            sig.addProperty("TLS.expire", expire);
            sig.addProperty("TLS.time", time);
            sig.addProperty("TLS.sig", Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8))));
            Deflater deflater = new Deflater();
            deflater.setInput(sig.toString().getBytes(StandardCharsets.UTF_8));
            deflater.finish();
            byte[] buffer = new byte[2048];
            int n = deflater.deflate(buffer);
            deflater.end();
            byte[] packed = new byte[n];
            System.arraycopy(buffer, 0, packed, 0, n);
            return Base64.getEncoder().encodeToString(packed).replace('+', '*').replace('/', '-').replace('=', '_');
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Object enterLiveRoom(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        JsonObject live = liveOf(q);
        if (i(live, "status") != 1) {
            throw new Alert("LIVE404", "未找到相应的直播");
        }
        Room r = room(live);
        if (i(live, "authorId") == i(u, "id")) {
            broadcastCount(live, 1);
        } else {
            r.members.put(i(u, "id"), new String[]{qs(q, "latitude") == null ? "" : qs(q, "latitude"), qs(q, "longitude") == null ? "" : qs(q, "longitude")});
            broadcastCount(live, 2);
        }
        return db.liveView(base, live, u, r.members.size());
    }

    Object leaveLiveRoom(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        JsonObject live = liveOf(q);
        Room r = room(live);
        int id = i(u, "id");
        r.members.remove(id);
        r.queue.remove(Integer.valueOf(id));
        if (r.linked == id) {
            r.linked = 0;
            socket.sendRoom(i(live, "authorId"), roomMessage(live, 7), id);
        }
        broadcastCount(live, 2);
        broadcastQueue(live);
        return "success";
    }

    Object getLiveMembers(Map<String, String> q) {
        user();
        JsonObject live = liveOf(q);
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Integer, String[]> e : room(live).members.entrySet()) {
            JsonObject m = new JsonObject();
            m.addProperty("uId", e.getKey());
            m.addProperty("nickname", db.nickname(e.getKey()));
            m.addProperty("headimgurl", db.headimgurl(base, e.getKey()));
            m.addProperty("latitude", e.getValue()[0]);
            m.addProperty("longitude", e.getValue()[1]);
            out.add(m);
        }
        JsonObject o = new JsonObject();
        o.add("liveMembers", Store.array(out));
        return o;
    }

    Object sendBulletChat(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        JsonObject live = liveOf(q);
        String msg = required(q, "msg");
        if (i(live, "status") != 1 || (!room(live).members.containsKey(i(u, "id")) && i(live, "authorId") != i(u, "id"))) {
            throw new Alert("LIVE403", "请先进入直播间");
        }
        if (msg.length() > 200) {
            throw new Alert("LIVE400", "消息过长");
        }
        JsonObject chat = new JsonObject();
        chat.addProperty("liveId", i(live, "id"));
        chat.addProperty("authorId", i(u, "id"));
        chat.addProperty("content", msg);
        db.insert("bulletChats", chat);
        JsonObject m = roomMessage(live, 9);
        m.addProperty("content", msg);
        for (int member : roomUsers(live)) {
            socket.sendRoom(member, m, i(u, "id"));
        }
        return "success";
    }

    Object getBulletChat(Map<String, String> q) {
        JsonObject live = liveOf(q);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.where("bulletChats", "liveId", i(live, "id"))) {
            JsonObject v = c.deepCopy();
            v.addProperty("nickname", db.nickname(i(c, "authorId")));
            out.add(v);
        }
        JsonObject o = new JsonObject();
        o.add("bulletChatList", Store.array(out));
        return o;
    }

    Object sendConnectRequest(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        JsonObject live = liveOf(q);
        Room r = room(live);
        int id = i(u, "id");
        if (i(live, "status") != 1 || !r.members.containsKey(id)) {
            throw new Alert("LIVE403", "请先进入直播间");
        }
        if (i(live, "payStatus") == 1 && i(live, "price") > 0 && !db.paidLive(id, i(live, "id"))) {
            throw new Alert("Live1300", "本场直播连麦需付费，请先支付咨询费");
        }
        if (r.linked != id && !r.queue.contains(id)) {
            r.queue.add(id);
        }
        broadcastQueue(live);
        return "success";
    }

    Object cancelConnectRequest(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        JsonObject live = liveOf(q);
        room(live).queue.remove(Integer.valueOf(i(u, "id")));
        broadcastQueue(live);
        return "success";
    }

    Object startConnect(Map<String, String> q) {
        JsonObject live = ownLive(q);
        Room r = room(live);
        int audience = qi(q, "audienceId", 0);
        if (!r.queue.contains(audience)) {
            throw new Alert("LIVE404", "该用户已取消连麦申请");
        }
        if (r.linked != 0) {
            throw new Alert("LIVE409", "请先挂断当前连麦");
        }
        r.queue.remove(Integer.valueOf(audience));
        r.linked = audience;
        socket.sendRoom(audience, roomMessage(live, 6), i(live, "authorId"));
        broadcastQueue(live);
        return "success";
    }

    Object closeConnect(Map<String, String> q) {
        JsonObject u = user();
        JsonObject live = liveOf(q);
        Room r = room(live);
        int audience = qi(q, "audienceId", 0);
        boolean host = i(u, "id") == i(live, "authorId") && qi(q, "authorId", 0) == i(u, "id");
        boolean guest = audience == i(u, "id") && qi(q, "authorId", 0) == i(live, "authorId");
        if (!host && !guest) {
            throw new Alert("AUTH403", "无权进行此操作");
        }
        if (r.linked != audience || audience == 0) {
            throw new Alert("LIVE404", "当前没有该连麦");
        }
        r.linked = 0;
        socket.sendRoom(audience, roomMessage(live, 8), i(live, "authorId"));
        socket.sendRoom(i(live, "authorId"), roomMessage(live, 7), audience);
        broadcastQueue(live);
        return "success";
    }

    Object createLiveShare(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        JsonObject live = liveOf(q);
        JsonObject share = new JsonObject();
        share.addProperty("authorId", i(u, "id"));
        share.addProperty("liveId", i(live, "id"));
        db.insert("liveShares", share);
        return "success";
    }

    List<Integer> roomUsers(JsonObject live) {
        List<Integer> users = new ArrayList<>(room(live).members.keySet());
        users.add(i(live, "authorId"));
        return users;
    }

    JsonObject roomMessage(JsonObject live, int type) {
        JsonObject m = new JsonObject();
        m.addProperty("messageType", type);
        m.addProperty("liveId", i(live, "id"));
        m.addProperty("currentNum", room(live).members.size());
        return m;
    }

    /** Inner type 1 (stream started, sent by the live's author) or 2 (viewer count) to the room. */
    void broadcastCount(JsonObject live, int type) {
        JsonObject m = roomMessage(live, type);
        for (int member : roomUsers(live)) {
            socket.sendRoom(member, m, i(live, "authorId"));
        }
    }

    /**
     * Inner type 4: the connect queue, with each recipient's own queue position. The linked user
     * heads the list (connectionAuthorId, connectionStatus 1), followed by those waiting: the host
     * finds the linked user's nickname in it, and the linked user's own position keeps its link.
     */
    void broadcastQueue(JsonObject live) {
        Room r = room(live);
        List<Integer> order = new ArrayList<>(r.queue);
        if (r.linked != 0) {
            order.add(0, r.linked);
        }
        JsonArray queue = new JsonArray();
        for (int id : order) {
            JsonObject e = new JsonObject();
            e.addProperty("uId", id);
            e.addProperty("nickname", db.nickname(id));
            e.addProperty("headimgurl", db.headimgurl(base, id));
            queue.add(e);
        }
        for (int member : roomUsers(live)) {
            JsonObject m = roomMessage(live, 4);
            m.addProperty("content", order.isEmpty() ? "" : queue.toString());
            m.addProperty("connectionAuthorId", r.linked);
            m.addProperty("connectionStatus", r.linked != 0 ? 1 : 0);
            m.addProperty("currentSortNo", order.indexOf(member) + 1);
            socket.sendRoom(member, m, i(live, "authorId"));
        }
    }

    // ================= J. Share, invitation and promotion =================

    Object createVideoShare(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        JsonObject video = videoOf(q, "videoId");
        JsonObject share = new JsonObject();
        share.addProperty("authorId", i(u, "id"));
        share.addProperty("videoId", i(video, "id"));
        db.insert("videoShares", share);
        Store.inc(video, "totalShare", 1);
        return "success";
    }

    Object getVideoShareList(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        int id = i(u, "id");
        // One row per shared video, keyed by its latest share.
        Map<Integer, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject sh : Store.newestFirst(db.where("videoShares", "authorId", id), "id")) {
            if (!latest.containsKey(i(sh, "videoId"))) {
                latest.put(i(sh, "videoId"), sh);
            }
        }
        long[] next = new long[1];
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sh : Store.page(new ArrayList<>(latest.values()), q, "id", 10, next)) {
            JsonObject video = db.find("videos", i(sh, "videoId"));
            if (video == null) {
                continue;
            }
            int nextShares = 0;
            int nextPays = 0;
            for (JsonObject other : db.where("videoShares", "videoId", i(video, "id"))) {
                JsonObject sharer = db.find("users", i(other, "authorId"));
                if (sharer != null && i(sharer, "inviterId") == id) {
                    nextShares++;
                }
            }
            for (JsonObject o : db.table("orders")) {
                JsonObject payer = db.find("users", i(o, "payerId"));
                if (i(o, "status") == 1 && i(o, "orderType") == 1 && i(o, "orderTypeId") == i(video, "id") && payer != null && i(payer, "inviterId") == id) {
                    nextPays++;
                }
            }
            JsonObject v = new JsonObject();
            v.add("id", sh.get("id"));
            v.addProperty("videoId", i(video, "id"));
            v.add("title", video.get("title"));
            Store.money(v, i(video, "price"));
            v.add("latestForwardTime", sh.get("created"));
            v.addProperty("directNextShareNum", nextShares);
            v.addProperty("directNextPayNum", nextPays);
            out.add(v);
        }
        JsonObject o = list("video", out, next[0]);
        o.addProperty("alertMessage", "暂无更多分享记录");
        return o;
    }

    Object getCourseShareList(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        int id = i(u, "id");
        long[] next = new long[1];
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sc : Store.page(Store.newestFirst(db.where("storeCourses", "authorId", id), "id"), q, "id", 10, next)) {
            JsonObject course = db.find("courses", i(sc, "courseId"));
            if (course == null) {
                continue;
            }
            int sold = 0;
            for (JsonObject o : db.table("orders")) {
                if (i(o, "status") == 1 && i(o, "orderType") == 3 && i(o, "orderTypeId") == i(course, "id")
                        && (i(o, "storeAuthorId") == id || i(o, "lashShareAuthorId") == id)) {
                    sold++;
                }
            }
            JsonObject v = new JsonObject();
            v.add("id", sc.get("id"));
            v.addProperty("courseId", i(course, "id"));
            v.add("title", course.get("title"));
            v.addProperty("sellCount", sold);
            v.addProperty("sellCommissionAmount", sold * i(course, "storeMoney") / 100.0);
            out.add(v);
        }
        return list("courseShareList", out, next[0]);
    }

    Object getShareList(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        String search = qs(q, "searchParam");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : Store.newestFirst(db.where("users", "inviterId", i(u, "id")), "id")) {
            if (search == null || s(t, "nickname").contains(search) || s(t, "realName").contains(search) || s(t, "phoneNumber").contains(search)) {
                rows.add(t);
            }
        }
        long[] next = new long[1];
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : Store.page(rows, q, "id", 10, next)) {
            JsonObject v = new JsonObject();
            for (String f : new String[]{"id", "nickname", "realName", "phoneNumber", "status", "created"}) {
                v.add(f, t.get(f));
            }
            v.addProperty("headimgurl", Store.abs(base, s(t, "headimgurl")));
            out.add(v);
        }
        return list("authorList", out, next[0]);
    }

    /**
     * A QR ticket for the scene the app sends in data ("lastAuthorId=<self>"), like WeChat's
     * permanent scene codes: one ticket per scene. Its image is served at
     * /cgi-bin/showqrcode?ticket= (qrImage).
     */
    Object createWechatQRCode(Map<String, String> q) {
        JsonObject u = user();
        String scene = required(q, "data");
        String inviter = scene.startsWith("lastAuthorId=") ? scene.substring("lastAuthorId=".length()) : null;
        if (inviter != null && !inviter.equals(String.valueOf(i(u, "id")))) {
            throw new Alert("AUTH403", "无权进行此操作");
        }
        JsonObject code = null;
        for (JsonObject c : db.where("qrCodes", "authorId", i(u, "id"))) {
            if (scene.equals(s(c, "scene"))) {
                code = c;
            }
        }
        if (code == null) {
            code = new JsonObject();
            code.addProperty("authorId", i(u, "id"));
            code.addProperty("scene", scene);
            code.addProperty("ticket", db.randomHex(16));
            db.insert("qrCodes", code);
        }
        JsonObject o = new JsonObject();
        o.add("ticket", code.get("ticket"));
        return o;
    }

    /** The PNG of a ticket's QR code: the web root's H5 page with the ticket's scene; null for an unknown ticket. */
    byte[] qrImage(String ticket) {
        for (JsonObject c : db.table("qrCodes")) {
            if (ticket != null && ticket.equals(s(c, "ticket"))) {
                return QrCode.png(base + "/wx/?" + s(c, "scene"), 8);
            }
        }
        return null;
    }

    Object getMyRewardRecordList(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        long[] next = new long[1];
        List<JsonObject> rows = Store.page(Store.newestFirst(db.where("rewards", "authorId", i(u, "id")), "id"), q, "id", 10, next);
        return list("rewardList", rows, next[0]);
    }

    // ================= K. Messages and red dots =================

    List<JsonObject> messagesOf(int userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : Store.newestFirst(db.table("messages"), "id")) {
            if (i(m, "authorId") == 0 || i(m, "authorId") == userId) {
                rows.add(m);
            }
        }
        return rows;
    }

    static int newest(List<JsonObject> rows) {
        int t = 0;
        for (JsonObject r : rows) {
            t = Math.max(t, i(r, "created"));
        }
        return t;
    }

    Object getUserCenterRedPoint(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        JsonObject o = new JsonObject();
        o.addProperty("myMessageTime", newest(messagesOf(i(u, "id"))));
        o.addProperty("myOrderTime", newest(db.where("orders", "payerId", i(u, "id"))));
        o.addProperty("recentActivityTime", newest(db.table("activities")));
        o.addProperty("uId", i(u, "id"));
        return o;
    }

    Object getAppMessageList(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        long[] next = new long[1];
        List<JsonObject> rows = Store.page(messagesOf(i(u, "id")), q, "id", 10, next);
        JsonObject o = list("messageList", rows, next[0]);
        o.add("appMessageList", Store.array(rows));
        return o;
    }

    Object getRecentActivityList(Map<String, String> q) {
        user();
        long[] next = new long[1];
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : Store.page(Store.newestFirst(db.table("activities"), "id"), q, "id", 10, next)) {
            JsonObject v = a.deepCopy();
            v.addProperty("banner", Store.abs(base, s(a, "banner")));
            out.add(v);
        }
        JsonObject o = list("recentActivityList", out, next[0]);
        o.add("activityList", Store.array(out));
        return o;
    }

    // ================= L. Configuration and version =================

    Object getSystemConfig(Map<String, String> q) {
        JsonArray rows = new JsonArray();
        for (String key : required(q, "program").split(",")) {
            if (db.config.has(key.trim())) {
                JsonObject c = new JsonObject();
                c.addProperty("program", key.trim());
                // A value naming a page of the web root (the notice page) goes out as its full address.
                c.addProperty("programValue", Store.abs(base, s(db.config, key.trim())));
                rows.add(c);
            }
        }
        JsonObject o = new JsonObject();
        o.add("systemConfigList", rows);
        return o;
    }

    /** The release record's app configuration (AppVersionInfo) for the asked system; none for another system. */
    Object getAppConfig(Map<String, String> q) {
        if (qi(q, "system", 1) != i(db.version, "systerm")) {
            return null;
        }
        JsonObject o = new JsonObject();
        for (String f : new String[]{"acId", "systerm", "version", "reviewStatus", "maxAcceptConsultNum", "forcedUpdate"}) {
            o.add(f, db.version.get(f));
        }
        return o;
    }

    Object getAppVersion() {
        JsonObject o = db.version.deepCopy();
        o.addProperty("filePath", Store.abs(base, s(db.version, "filePath")));
        return o;
    }

    // ================= M. Store entry =================

    Object getStoreEntryConditions(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        boolean bought = false;
        for (JsonObject o : db.where("orders", "payerId", i(u, "id"))) {
            bought |= i(o, "status") == 1 && i(o, "orderType") == 3;
        }
        String applied = "未提交";
        for (JsonObject a : db.where("storeApplies", "authorId", i(u, "id"))) {
            applied = i(a, "status") == 1 ? "已通过" : i(a, "status") == 2 ? "未通过" : "审核中";
        }
        JsonArray conditions = new JsonArray();
        conditions.add(condition("购买任意一门付费课程", bought ? "已完成" : "未完成"));
        conditions.add(condition("提交开店申请并通过审核", i(u, "isAllow") == 1 ? "已通过" : applied));
        JsonObject o = new JsonObject();
        o.addProperty("isAllow", i(u, "isAllow"));
        o.add("storeEntryConditionList", conditions);
        return o;
    }

    static JsonObject condition(String prompt, String highlight) {
        JsonObject c = new JsonObject();
        c.addProperty("prompt", prompt);
        c.addProperty("highlightPrompt", highlight);
        return c;
    }

    Object createStoreApply(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        String reason = required(q, "reason");
        if (i(u, "isAllow") == 1) {
            throw new Alert("STORE409", "您已开通小店");
        }
        for (JsonObject a : db.where("storeApplies", "authorId", i(u, "id"))) {
            if (i(a, "status") == 0) {
                throw new Alert("STORE409", "开店申请正在审核中");
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("authorId", i(u, "id"));
        a.addProperty("reason", reason.length() > 500 ? reason.substring(0, 500) : reason);
        a.addProperty("status", 0);
        db.insert("storeApplies", a);
        return "success";
    }

    Object addCourseToStore(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        JsonObject course = courseOf(q, "courseId");
        if (!db.courseBought(i(u, "id"), course)) {
            throw new Alert("STORE403", "请先购买该课程");
        }
        for (JsonObject sc : db.where("storeCourses", "authorId", i(u, "id"))) {
            if (i(sc, "courseId") == i(course, "id")) {
                return "success";
            }
        }
        JsonObject sc = new JsonObject();
        sc.addProperty("authorId", i(u, "id"));
        sc.addProperty("courseId", i(course, "id"));
        db.insert("storeCourses", sc);
        return "success";
    }

    // ================= N. Report =================

    Object addReport(Map<String, String> q) {
        JsonObject u = self(q, "authorId");
        JsonObject video = videoOf(q, "id");
        String content = qs(q, "content") == null ? "" : qs(q, "content");
        if (content.length() > 500) {
            throw new Alert("REPORT400", "举报内容过长");
        }
        JsonObject r = new JsonObject();
        r.addProperty("authorId", i(u, "id"));
        r.addProperty("videoId", i(video, "id"));
        r.addProperty("type", qi(q, "type", 1));
        r.addProperty("classify", qi(q, "classify", 0));
        r.addProperty("content", content);
        db.insert("reports", r);
        return "success";
    }

    // ================= O. File upload (<webRoot>v1/file/?fileType=image&uri=<folder>/) =================

    Object upload(Map<String, String> q, String contentType, byte[] body) {
        user();
        String folder = qs(q, "uri") == null ? "" : qs(q, "uri");
        if (!folder.matches("[A-Za-z0-9_\\-]+(/[A-Za-z0-9_\\-]+)*/?") || !"image".equals(qs(q, "fileType"))) {
            throw new Alert("FILE400", "上传参数有误");
        }
        if (!folder.endsWith("/")) {
            folder += "/";
        }
        if (contentType == null || !contentType.contains("boundary=")) {
            throw new Alert("FILE400", "上传格式有误");
        }
        List<byte[]> parts = Multipart.files(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim());
        if (parts.isEmpty()) {
            throw new Alert("FILE400", "没有收到文件");
        }
        JsonArray out = new JsonArray();
        for (byte[] data : parts) {
            String ext = imageType(data);
            if (ext == null) {
                throw new Alert("FILE415", "只能上传图片");
            }
            if (data.length > MAX_UPLOAD) {
                throw new Alert("FILE413", "图片不能超过5MB");
            }
            String uri = "/" + folder + db.randomHex(8) + "." + ext;
            db.files.put(uri, data);
            JsonObject f = new JsonObject();
            f.addProperty("uri", uri);
            out.add(f);
        }
        return out;
    }

    /** jpg, png, gif or webp by magic bytes; null for anything else. */
    static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && (b[2] & 0xff) == 0xFF) {
            return "jpg";
        }
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
            return "gif";
        }
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "webp";
        }
        return null;
    }

    // ================= P. Bug report (library BugService) =================

    Object createBugRecord(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        JsonObject bug = new JsonObject();
        try {
            bug.add("record", JsonParser.parseString(text));
        } catch (RuntimeException e) {
            bug.addProperty("record", text);
        }
        if (me != null) {
            bug.addProperty("authorId", i(me, "id"));
        }
        db.insert("bugs", bug);
        return "success";
    }
}

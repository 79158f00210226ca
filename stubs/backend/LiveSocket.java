/*
 * Stand-in for the app's backend server, which can't be had: its websocket (client:
 * ui/service/websocket/BackService). Frames are SocketMessage JSON signed with the shared message
 * key; a socket is bound to messageSenderUid by its first valid frame. Heartbeats (type 0
 * foreground, -1 background) are answered, a user's sockets get type 2 (kicked offline) when the
 * user logs in on another device, and live-room events go out as type 3 to the room's members.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class LiveSocket extends WebSocketServer {
    /** Per-socket state, kept as the connection's attachment. */
    static class Session {
        String deviceToken = "";
        int uid;
        boolean foreground = true;
    }

    private final Object lock;
    private final Store db;
    private final Gson gson = new Gson();
    private final Map<Integer, List<WebSocket>> byUser = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    LiveSocket(int port, Object lock, Store db) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.lock = lock;
        this.db = db;
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("websocket server did not start");
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!handshake.getResourceDescriptor().startsWith("/ws")) {
            conn.close(1008, "unknown path");
            return;
        }
        Session session = new Session();
        String token = handshake.getFieldValue("deviceToken");
        session.deviceToken = token == null ? "" : token;
        conn.setAttachment(session);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Session session = conn.getAttachment();
        JsonObject frame;
        try {
            frame = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        synchronized (lock) {
            int type = Store.i(frame, "messageType");
            int sender = Store.i(frame, "messageSenderUid");
            int sendTime = Store.i(frame, "messageSendTime");
            int expire = Store.i(frame, "messageExpireTime");
            String expected = sign(Store.s(frame, "messageContent"), sendTime, expire, Store.i(frame, "messageReceiverUid"), sender,
                    Store.s(frame, "messageToken"), type);
            JsonObject user = db.find("users", sender);
            if (session == null || !expected.equals(Store.s(frame, "messageSign")) || expire < Store.now()
                    || user == null || Store.s(user, "device").isEmpty() || (session.uid != 0 && session.uid != sender)) {
                return;
            }
            if (session.uid == 0) {
                session.uid = sender;
                if (!byUser.containsKey(sender)) {
                    byUser.put(sender, new CopyOnWriteArrayList<WebSocket>());
                }
                byUser.get(sender).add(conn);
            }
            if (type == 0 || type == -1) {
                session.foreground = type == 0;
                conn.send(frame(type, "", 0, sender));
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session session = conn.getAttachment();
        // Not under the API's lock: this runs holding the socket's own lock, which an API call that
        // kicks or closes the user's sockets takes while it holds the API's lock.
        if (session != null && session.uid != 0) {
            List<WebSocket> list = byUser.get(session.uid);
            if (list != null) {
                list.remove(conn);
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("[backend] websocket error: " + ex);
    }

    /** Sends the kicked-offline message (type 2) to the user's open sockets and closes them. */
    void kick(int uid) {
        for (WebSocket conn : sockets(uid)) {
            conn.send(frame(2, "账号在另一设备上登录", 0, uid));
            conn.close(1000, "kicked");
        }
    }

    /** Closes the user's sockets normally (logout). */
    void closeUser(int uid) {
        for (WebSocket conn : sockets(uid)) {
            conn.close(1000, "logout");
        }
    }

    /** Sends a live-room message (outer type 3) to every socket of the user. */
    void sendRoom(int uid, JsonObject liveRoomMessage, int sender) {
        String content = gson.toJson(liveRoomMessage);
        for (WebSocket conn : sockets(uid)) {
            conn.send(frame(3, content, sender, uid));
        }
    }

    private List<WebSocket> sockets(int uid) {
        List<WebSocket> list = byUser.get(uid);
        return list == null ? new ArrayList<WebSocket>() : new ArrayList<>(list);
    }

    private String frame(int type, String content, int sender, int receiver) {
        int now = Store.now();
        JsonObject m = new JsonObject();
        m.addProperty("messageType", type);
        m.addProperty("messageSendTime", now);
        m.addProperty("messageExpireTime", now + 30);
        m.addProperty("messageSenderUid", sender);
        m.addProperty("messageReceiverUid", receiver);
        m.addProperty("messageContent", content);
        m.addProperty("messageToken", "");
        m.addProperty("messageSign", sign(content, now, now + 30, receiver, sender, "", type));
        return gson.toJson(m);
    }

    /** UPPER(md5_hex("messageContent=..&messageExpireTime=..&...&messageType=..&key=KEY")), as CommonUtils.buildMessageSign. */
    private String sign(String content, int sendTime, int expire, int receiver, int sender, String token, int type) {
        return Store.md5Hex("messageContent=" + content + "&messageExpireTime=" + expire + "&messageReceiverUid=" + receiver
                + "&messageSendTime=" + sendTime + "&messageSenderUid=" + sender + "&messageToken=" + token + "&messageType=" + type
                + "&key=" + Store.s(db.keys, "socketMessageKey")).toUpperCase();
    }
}

/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on 127.0.0.1
 * (JDK com.sun.net.httpserver) with the API under /v2/ (Api), file upload and download under
 * /v1/file/, signed media under /media/, QR images under /cgi-bin/showqrcode and the web root's
 * H5 pages, plus the websocket (LiveSocket). State is kept in memory (Store), seeded from
 * /backend/seed.json.
 * The app reaches it through the system properties mcollege.server (httpBase()) and
 * mcollege.socket (socketUrl()).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store db = new Store();
    private final Api api = new Api(db);
    private HttpServer http;
    private ExecutorService executor;
    private LiveSocket socket;

    public static BackendServer start(int httpPort, int wsPort) {
        BackendServer server = new BackendServer();
        try {
            server.socket = new LiveSocket(wsPort, server.api, server.db);
            server.socket.startAndWait();
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        } catch (Exception e) {
            server.stop();
            throw new IllegalStateException("backend could not start", e);
        }
        server.api.socket = server.socket;
        server.api.base = server.httpBase();
        server.executor = Executors.newFixedThreadPool(4);
        server.http.setExecutor(server.executor);
        server.http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.handle(exchange);
            }
        });
        server.http.start();
        return server;
    }

    public String httpBase() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String socketUrl() {
        return "ws://127.0.0.1:" + socket.getPort() + "/ws";
    }

    /** The verification code last issued for the phone (there is no SMS gateway), or null. */
    public String issuedCode(String phone) {
        synchronized (api) {
            Api.Code c = api.codes.get(phone);
            return c == null ? null : c.code;
        }
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
        if (socket != null) {
            try {
                socket.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void main(String[] args) {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : 8766;
        BackendServer server = start(httpPort, wsPort);
        System.out.println("mcollege.server=" + server.httpBase());
        System.out.println("mcollege.socket=" + server.socketUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> q = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), q);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), q);
            }
            if (path.startsWith("/v2/")) {
                api(ex, method, path.substring(4).replaceAll("/+", "/").replaceAll("^/", ""), q, contentType, body);
            } else if (path.equals("/v1/file") || path.equals("/v1/file/")) {
                api(ex, method, "v1/file", q, contentType, body);
            } else if (path.startsWith("/v1/file/") && method.equals("GET")) {
                byte[] file;
                synchronized (api) {
                    file = db.files.get(path.substring("/v1/file".length()));
                }
                send(ex, file == null ? 404 : 200, file == null ? "text/plain" : mime(file), file == null ? "not found".getBytes(StandardCharsets.UTF_8) : file);
            } else if (path.equals("/cgi-bin/showqrcode") && method.equals("GET")) {
                byte[] png;
                synchronized (api) {
                    png = api.qrImage(q.get("ticket"));
                }
                send(ex, png == null ? 404 : 200, png == null ? "text/plain" : "image/png", png == null ? "not found".getBytes(StandardCharsets.UTF_8) : png);
            } else if (path.startsWith("/media/") && method.equals("GET")) {
                media(ex, path, q);
            } else {
                String page = path.replaceAll("^/", "");
                String html = db.pages.has(page) ? db.pages.get(page).getAsString() : null;
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One API call: always HTTP 200 with the {code, success, data, errmsg} envelope. */
    private void api(HttpExchange ex, String method, String path, Map<String, String> q, String contentType, byte[] body) throws IOException {
        JsonObject envelope;
        synchronized (api) {
            try {
                Object data = api.call(method, path, q, ex.getRequestHeaders().getFirst("Authorization"), contentType, body);
                if (data == null) {
                    send(ex, 404, "application/json; charset=utf-8", envelope("1004", false, new JsonPrimitive("not found"), "not found").toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonElement json = data instanceof String ? new JsonPrimitive((String) data) : (JsonElement) data;
                envelope = envelope("1000", true, json, "");
            } catch (Api.Alert alert) {
                JsonObject a = new JsonObject();
                a.addProperty("alertCode", alert.code);
                a.addProperty("alertMessage", alert.getMessage());
                envelope = envelope("1000", false, a, alert.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                envelope = envelope("1001", false, new JsonPrimitive("服务器内部错误"), "服务器内部错误");
            }
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject envelope(String code, boolean success, JsonElement data, String errmsg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", success);
        o.add("data", data);
        o.addProperty("errmsg", errmsg);
        return o;
    }

    /** Media under /media/ is served only with a valid, unexpired signature (Store.mediaUrl). */
    private void media(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String query = "a=" + q.get("a") + "&r=" + q.get("r") + "&t=" + q.get("t");
        long expiry;
        try {
            expiry = Long.parseLong(q.get("t"), 16);
        } catch (RuntimeException e) {
            expiry = 0;
        }
        byte[] file;
        synchronized (api) {
            if (expiry < Store.now() || !db.mediaSign(path, query).equals(q.get("s"))) {
                send(ex, 403, "text/plain", "expired or unsigned".getBytes(StandardCharsets.UTF_8));
                return;
            }
            file = db.files.get(path);
        }
        send(ex, file == null ? 404 : 200, file == null ? "text/plain" : "application/octet-stream",
                file == null ? "not found".getBytes(StandardCharsets.UTF_8) : file);
    }

    private static String mime(byte[] file) {
        String type = Api.imageType(file);
        return type == null ? "application/octet-stream" : "jpg".equals(type) ? "image/jpeg" : "image/" + type;
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                // a malformed pair is skipped
            }
        }
    }
}

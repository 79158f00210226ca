package com.garritia.mcollege.jobs.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.service.websocket.BackService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The other party of a live room on its own device (its calls to the backend replacement as that user),
 * and what the live tests share: signing a user in afresh, letting time pass, and reading toasts and dialogs.
 */
final class Remote {
    private static final OkHttpClient HTTP = new OkHttpClient();
    final User user;

    Remote(User user) {
        this.user = user;
    }

    /**
     * Signs the phone's user in on this device as after a log-out: the socket of the previous session is
     * closed, and so is every socket an earlier session of this user left open (the server's log-out).
     */
    static User signIn(String phone) throws Exception {
        if (BackService.socketClient != null) {
            BackService.recover(0);
        }
        AppPreferences.getInstance().setUser(null);
        new Remote(AppHost.login(phone)).call("DELETE", "author/loginOut");
        AppPreferences.getInstance().setUser(null);
        return AppHost.login(phone);
    }

    /** A phone number no seed user has: its first login makes a new user. */
    static String freshPhone() {
        return "137153" + String.format("%05d", (int) (System.nanoTime() / 1000 % 100000));
    }

    /** Waits for the app's socket to be open and known to the server by its first heartbeat. */
    static void socketReady() throws Exception {
        until(() -> BackService.socketClient != null && BackService.socketClient.isOpen());
        pass(600);
    }

    /** Lets the given time pass, on the clock of the main looper too. */
    static void pass(long millis) throws Exception {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Lets time pass until the condition holds; fails after about 15 s. */
    static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 375; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** The texts of every toast shown so far. */
    static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null) {
                out.addAll(allTexts(toast.getView()));
            }
        }
        return out;
    }

    static List<String> allTexts(View view) {
        return com.garritia.mcollege.host.AppHost.allTexts(view);
    }

    /** The last shown dialog of the type that is still showing, or null. */
    static <T extends Dialog> T showing(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    /** The view under root whose text is the given one, or null. */
    static View withText(View root, String text) {
        return first(root, view -> view instanceof TextView && ((TextView) view).getText().toString().equals(text));
    }

    /** The first view under root that passes the test, or null. */
    static View first(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = first(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    int id() {
        return user.getId();
    }

    /** Calls the API as this user; returns the envelope's data, or fails with its error. */
    JsonObject data(String method, String path, String... params) throws Exception {
        JsonObject envelope = call(method, path, params);
        if (!envelope.get("success").getAsBoolean()) {
            throw new AssertionError(path + ": " + envelope);
        }
        return envelope.get("data").isJsonObject() ? envelope.getAsJsonObject("data") : envelope;
    }

    /** Calls the API as this user with the parameters (name, value, ...); returns the envelope {code, success, data, errmsg}. */
    JsonObject call(String method, String path, String... params) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        String url = AppHost.backend().httpBase() + "/v2/" + path;
        Request.Builder request = new Request.Builder()
                .header("Authorization", Credentials.basic(user.getPhoneNumber(), user.getPassword()));
        if (method.equals("GET")) {
            HttpUrl.Builder query = HttpUrl.parse(url).newBuilder();
            for (Map.Entry<String, String> e : map.entrySet()) {
                query.addQueryParameter(e.getKey(), e.getValue());
            }
            request.url(query.build());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : map.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            request.url(url).method(method, form.build());
        }
        try (Response response = HTTP.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The live as the server lists it now. */
    JsonObject live(int liveId) throws Exception {
        return data("GET", "live/getLiveList", "liveId", "" + liveId).getAsJsonArray("liveList").get(0).getAsJsonObject();
    }
}

package com.garritia.mcollege.jobs.money;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.drarotor.library.net.base.MessageCallback;
import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.garritia.mcollege.host.AppHost;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.function.Consumer;

/** What the jobs' tests receive from outside the screen under test: request replies and WeChat's answers. */
public final class Replies {
    private Replies() {
    }

    /** Sends one of the app's requests with a callback of its own and returns the reply's data. */
    public static Object data(Consumer<MessageCallback> send) throws Exception {
        final Message[] reply = new Message[1];
        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                reply[0] = msg;
            }
        };
        send.accept(callback);
        AppHost.waitUntil(() -> reply[0] != null);
        return reply[0].obj instanceof InfoResult ? ((InfoResult<?>) reply[0].obj).getData() : reply[0].obj;
    }

    /**
     * Rows of a table of the backend replacement's in-memory store, as the server keeps them (the
     * tests read, or set up, server state that no call of the app shows or makes).
     */
    @SuppressWarnings("unchecked")
    public static java.util.List<com.google.gson.JsonObject> stored(String table) throws Exception {
        java.lang.reflect.Field db = backend.BackendServer.class.getDeclaredField("db");
        db.setAccessible(true);
        Object store = db.get(AppHost.backend());
        java.lang.reflect.Method rows = store.getClass().getDeclaredMethod("table", String.class);
        rows.setAccessible(true);
        return (java.util.List<com.google.gson.JsonObject>) rows.invoke(store, table);
    }

    /** The server's stored user of the phone. */
    public static com.google.gson.JsonObject storedUser(String phone) throws Exception {
        for (com.google.gson.JsonObject user : stored("users")) {
            if (phone.equals(user.get("phoneNumber").getAsString())) {
                return user;
            }
        }
        return null;
    }

    /** The text of the latest toast (ToastUtils shows it in a view of its own). */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return text != null || toast.getView() == null ? text : viewText(toast.getView());
    }

    private static String viewText(android.view.View view) {
        return String.join("", com.garritia.mcollege.host.AppHost.allTexts(view));
    }

    /** Waits for the toast with this text. */
    public static void awaitToast(String text) throws Exception {
        try {
            AppHost.waitUntil(() -> text.equals(toast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast: expected " + text + " but was " + toast());
        }
    }

    /** The Intent WeChat sends to the app's callback screen with its answer, as the WeChat app signs it. */
    public static Intent fromWeChat(Intent intent, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        int sdkVersion = 0x28000000;
        return intent.putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }
}

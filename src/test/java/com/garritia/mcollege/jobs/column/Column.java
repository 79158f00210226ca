package com.garritia.mcollege.jobs.column;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.net.RetrofitClient;
import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiService;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the column tests share: the feed over MainActivity, dialogs, list rows, and the server through the app's API. */
final class Column {
    private Column() {
    }

    /** MainActivity as the app starts it, then given the intent the finder sends (it is singleTask). */
    static Activity openFeed(AppHost host, int videoId) throws Exception {
        Activity main = host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        open.putExtra("string_data", "1");
        open.putExtra("videoId", videoId);
        return deliver(host, main, open);
    }

    /** Hands an intent to the running MainActivity, then answers the feed's mobile-data question with 确定. */
    static Activity deliver(AppHost host, Activity main, Intent intent) throws Exception {
        new Instrumentation().callActivityOnNewIntent(main, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickDialogButton("确定");
        host.settle(main);
        // The screens MainActivity opened by itself (the privacy notice) are not the tests'.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return main;
    }

    static String title(Activity main) {
        return ((TextView) main.findViewById(R.id.column_title)).getText().toString();
    }

    static void clickDialogButton(String text) {
        for (View v : views(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isClickable()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static List<View> views(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    /** The row of the list (a RecyclerView) that shows the text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + AppHost.texts(list));
    }

    static ApiService api() {
        return RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class);
    }

    static Map<String, Object> params(String... pairs) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /** Rows of a table of the backend replacement's store, for server state no call of the app reads back. */
    @SuppressWarnings("unchecked")
    static List<com.google.gson.JsonObject> stored(String table) throws Exception {
        java.lang.reflect.Field db = backend.BackendServer.class.getDeclaredField("db");
        db.setAccessible(true);
        Object store = db.get(AppHost.backend());
        java.lang.reflect.Method rows = store.getClass().getDeclaredMethod("table", String.class);
        rows.setAccessible(true);
        return (List<com.google.gson.JsonObject>) rows.invoke(store, table);
    }

    /** The short video as the server holds it for the signed-in user. */
    static VideoInfo shortVideo(int id) {
        return api().getShortVideoList(params("videoId", "" + id, "pageSize", "1")).blockingFirst().getData().getVideoList().get(0);
    }
}

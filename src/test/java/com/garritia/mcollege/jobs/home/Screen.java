package com.garritia.mcollege.jobs.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.net.RetrofitClient;
import com.drarotor.library.utils.ClickUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiService;
import com.garritia.mcollege.bean.live.LiveInfo;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.ui.fragment.main.MainFragment;
import com.garritia.mcollege.ui.fragment.main.MainListFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What a user does on the Home and search screens: find what is shown, tap it, type and press Enter. */
final class Screen {
    private Screen() {
    }

    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** Every view with the id under root. */
    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** The view with the id that shows the text, or null. */
    static View find(View root, int id, String text) {
        for (View v : all(root, id)) {
            if (AppHost.texts(v).contains(text)) {
                return v;
            }
        }
        return null;
    }

    /** The row of the list that shows the text, or null. */
    static View row(View list, String text) {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            if (AppHost.texts(((ViewGroup) list).getChildAt(i)).contains(text)) {
                return ((ViewGroup) list).getChildAt(i);
            }
        }
        return null;
    }

    /** Pulls the page's list down to refresh (more false) or up for more, as a user would, and waits until it is done. */
    static void pull(View page, boolean more) throws Exception {
        final SmartRefreshLayout layout = page.findViewById(R.id.refreshLayout);
        if (!(more ? layout.autoLoadMore() : layout.autoRefresh())) {
            throw new AssertionError("the list does not pull that way");
        }
        final Field running = SmartRefreshLayout.class.getDeclaredField(more ? "loading" : "refreshing");
        running.setAccessible(true);
        AppHost.waitUntil(() -> !running.getBoolean(layout));
    }

    /** Waits up to ten seconds for what the app loads; the assertion that follows tells what is shown. */
    static void await(java.util.concurrent.Callable<Boolean> loaded) throws Exception {
        try {
            AppHost.waitUntil(() -> {
                try {
                    return loaded.call();
                } catch (RuntimeException notYet) {
                    return false;
                }
            });
        } catch (AssertionError timedOut) {
            // the caller's assertion reports it
        }
    }

    /** Lets the fake clock run for the time given, running what falls due. */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A tap as a user's next one, after the app's repeat-tap pause (ClickUtils.isRepeatClick, 1.5 s of
     * wall-clock time) has run out: the time of the last accepted tap is moved back instead of sleeping.
     */
    static void tap(View view) throws Exception {
        Field last = ClickUtils.class.getDeclaredField("lastLongClickTime");
        last.setAccessible(true);
        last.setLong(null, Math.min(last.getLong(null), System.currentTimeMillis() - 1600));
        view.performClick();
        later(200);
    }

    /**
     * Taps the view and waits (up to ten seconds) while the app's requests, permission prompts and short
     * delays run, for the next screen it opens; null when it shows a dialog instead.
     */
    static Intent tapAndWait(AppHost host, Activity activity, View view) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        tap(view);
        for (int i = 0; i < 100; i++) {
            Intent next = host.nextStarted(activity, 50);
            if (next != null) {
                return next;
            }
            if (ShadowDialog.getLatestDialog() != before) {
                return null;
            }
            later(50);
        }
        throw new AssertionError("nothing opened");
    }

    /** The user's focus goes to the box (the host tells the activity, as the window would). */
    static void focus(Activity activity, View box) {
        box.requestFocus();
        shadowOf(activity).setCurrentFocus(box);
    }

    /** Types into the focused box and presses Enter. */
    static void enter(Activity activity, EditText box, String text) {
        focus(activity, box);
        box.setText(text);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        later(200);
    }

    /**
     * MainActivity as LoadActy opens it, once the first Home page shows its courses; the pop-ups it starts
     * on load (privacy, notice) are other jobs' screens and already shown.
     */
    static Activity home(AppHost host) throws Exception {
        final Activity main = host.launch(intent(MainActivity.class));
        while (host.nextStarted(main, 50) != null) {
            // the start-up pop-ups
        }
        AppHost.waitUntil(() -> homePage(main, 0) != null && !all(homePage(main, 0).getView(), R.id.item_list_ll).isEmpty());
        return main;
    }

    /** The list page shown under the Home tab (the first sub-category page). */
    static MainListFragment homePage(Activity main, int tab) {
        MainFragment home = null;
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            home = f instanceof MainFragment ? (MainFragment) f : home;
        }
        ViewPager pager = home.getView().findViewById(R.id.detail_viewpager);
        if (pager.getAdapter() == null) {
            return null;
        }
        Fragment second = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        for (Fragment f : second.getChildFragmentManager().getFragments()) {
            if (f instanceof MainListFragment && f.getView() != null) {
                return (MainListFragment) f;
            }
        }
        return null;
    }

    /** The view of the page the pager shows. */
    static View currentPage(Activity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** A live the logged-in anchor starts now (beginLive) or announces for later (createLive), through the app's API. */
    static LiveInfo live(String title, boolean now) {
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        ApiService api = RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class);
        if (now) {
            return api.beginLive(params).blockingFirst().getData();
        }
        params.put("noticeStartTime", "2000000000");
        return api.createLive(params).blockingFirst().getData().getLive();
    }

    /** The logged-in anchor ends the live (status 2) or calls off the teaser (status 3) through the app's API. */
    static void end(LiveInfo live) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", "" + live.getId());
        params.put("status", live.getStatus() == 0 ? "3" : "2");
        RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class).updateLive(params).blockingFirst();
    }
}

package com.garritia.mcollege.jobs.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.drarotor.library.net.base.MessageCallback;
import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.garritia.mcollege.bean.user.BaseUser;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.login.LoginPresenter;
import com.garritia.mcollege.ui.fragment.mine.api.MineApi;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the account tests: logins and reads through the app's own request classes. */
final class Accounts {
    private Accounts() {
    }

    /**
     * This sandbox's backend replacement, and the app pointed at it: the setting is JVM-wide, and a test
     * class of another sandbox may have pointed it at that sandbox's backend in between.
     */
    static void backend() {
        backend.BackendServer server = AppHost.backend();
        System.setProperty("mcollege.server", server.httpBase());
        System.setProperty("mcollege.socket", server.socketUrl());
    }

    /** Sends one request of the app with a callback and returns what it answers. */
    static Object reply(Consumer<MessageCallback> send) throws Exception {
        final Message[] reply = new Message[1];
        send.accept(new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                reply[0] = msg;
            }
        });
        AppHost.waitUntil(() -> reply[0] != null);
        return reply[0].obj;
    }

    /**
     * Logs the phone's user in by code (AppHost.login) after a logout, as the app only offers a login to a
     * logged-out user: AppPreferences.setUser keeps the stored user's password for the next one.
     */
    static User login(String phone) throws Exception {
        AppPreferences.getInstance().setUser(null);
        return AppHost.login(phone);
    }

    /**
     * A seed user (1: buyer with commission rights and reward records; 2: anchor and offline VIP), logged in
     * again with the stored WeChat ids through LoginPresenter.autoLogin (no verification code, so tests of
     * other areas that log the same phone in by code are not held up) and stored as the login screens store it.
     */
    static User seedUser(int id) throws Exception {
        AppPreferences.getInstance().setUser(null);
        Object obj = reply(cb -> new LoginPresenter(cb).autoLogin("mSeedAppOpenid000" + id, "uSeedUnionid000" + id));
        @SuppressWarnings("unchecked")
        InfoResult<BaseUser> result = (InfoResult<BaseUser>) obj;
        AppPreferences.getInstance().setLoginType(0);
        AppPreferences.getInstance().setUser(result.getData().getAuthor());
        return AppPreferences.getInstance().getUser();
    }

    /** The account the server holds for the stored user, read with the Mine tab's request. */
    static User serverAccount() throws Exception {
        Object obj = reply(cb -> new MineApi(cb).loadAuthorAccount(AppPreferences.getInstance().getUserIdInt()));
        InfoResult<?> result = (InfoResult<?>) obj;
        return result.isSuccess() ? (User) result.getData() : null;
    }

    static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Taps the view and returns the next screen the app starts from the activity (null if none). */
    static Intent tap(AppHost host, Activity activity, View view) throws Exception {
        view.performClick();
        host.settle(activity);
        return host.nextStarted(activity, 300);
    }

    static String screen(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** The text of the latest toast (ToastUtils shows it in a view of its own). */
    static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return text != null || toast.getView() == null ? text : viewText(toast.getView());
    }

    private static String viewText(View view) {
        return String.join("", com.garritia.mcollege.host.AppHost.allTexts(view));
    }

    static void awaitToast(String text) throws Exception {
        try {
            AppHost.waitUntil(() -> text.equals(toast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast: expected " + text + " but was " + toast());
        }
    }

    static void clearStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drained
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
    }
}

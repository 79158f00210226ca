package com.garritia.mcollege.jobs.promote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drarotor.library.net.base.MessageCallback;
import com.garritia.mcollege.R;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the tests of the promotion jobs share: the user, the Mine tab, and what the screen shows. */
final class Promote {

    private Promote() {
    }

    /**
     * Logs the phone's user in; the user kept from an earlier test is logged out first, as the
     * settings screen does, so that the new login stores its own credentials.
     */
    static void login(String phone) throws Exception {
        AppPreferences.getInstance().setUser(null);
        AppHost.login(phone);
    }

    static void logout() {
        AppPreferences.getInstance().setUser(null);
    }

    /** MainActivity on its Mine tab, with the screens it opened on its own (privacy notice) left aside. */
    static Activity mine(AppHost host) throws Exception {
        Activity main = host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_mine).performClick();
        host.settle(main);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Taps a Mine row and opens the screen it starts. */
    static Activity open(AppHost host, Activity from, int row) throws Exception {
        from.findViewById(row).performClick();
        Intent next = host.nextStarted(from, 5000);
        return host.launch(next);
    }

    /** The text of the latest toast (the toast library puts it into its own view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : String.join("", all(toast.getView()));
    }

    /** Every text in the view tree, shown or not. */
    static List<String> all(View view) {
        return com.garritia.mcollege.host.AppHost.allTexts(view);
    }

    /** The shown view with this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    static List<String> texts(Dialog dialog) {
        return AppHost.texts(dialog.getWindow().getDecorView());
    }

    /** The dialog on top, once one of the type is showing. */
    static <T extends Dialog> T dialog(final Class<T> type) throws Exception {
        AppHost.waitUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Sends one of the app's requests and returns the message its callback got. */
    static android.os.Message reply(java.util.function.Consumer<MessageCallback> send) throws Exception {
        final android.os.Message[] reply = new android.os.Message[1];
        send.accept(new MessageCallback() {
            @Override
            public void onMessage(android.os.Message msg) {
                reply[0] = msg;
            }
        });
        AppHost.waitUntil(() -> reply[0] != null);
        return reply[0];
    }

    /** The click-interval guard of the app lets a tap through only a second after the last one. */
    static void pause() throws InterruptedException {
        Thread.sleep(1050);
    }
}

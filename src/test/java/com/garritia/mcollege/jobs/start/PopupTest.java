/*
 * Robolectric tests of the start-up pop-ups. On the first start, LoadActy leads to MainActivity,
 * which starts the privacy consent and then the notice page. The notice page loads the backend's
 * bulletin and closes on its button. The consent ignores Back, closes on agree and is not asked
 * again; refusing closes it and keeps the first-enter flag set. With notifications turned off,
 * MainActivity starts NoticeDialogActy, whose button opens the app's notification settings. The
 * notice is not asked again until the last login time is over two days old.
 */
package com.garritia.mcollege.jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import com.garritia.mcollege.R;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.LoadActy;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.view.dialog.NoticeDialogActy;
import com.garritia.mcollege.view.dialog.PrivacyDialogActy;
import com.garritia.mcollege.view.dialog.WebViewDialogActy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Privacy consent and notice pop-ups, as MainActivity and CommonUtils.showNoticeIfNeeded start them. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    /** The activities the app has asked to start since the last call, in the order it started them. */
    static List<Intent> startedIntents() {
        // Each call drains the queue of started activities, so the next call sees only starts made
        // after this one.
        List<Intent> intents = new ArrayList<>();
        // Robolectric hands out the newest first.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Inserting at the front turns the newest-first order into the order the app started
            // them.
            intents.add(0, i);
        }
        return intents;
    }

    /**
     * Class names only, for checks that care which screen was started and not its extras.
     */
    static List<String> started() {
        List<String> names = new ArrayList<>();
        for (Intent i : startedIntents()) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void theFirstStartShowsTheNoticePageOverThePrivacyConsentWhichIsAskedOnce() throws Exception {
        // The test starts with no stored user.
        AppPreferences.getInstance().setUser(null);
        AppHost host = new AppHost(new File("target/screens"));
        Activity load = host.launch(new Intent(RuntimeEnvironment.getApplication(), LoadActy.class));
        // LoadActy starts its next screen within 8000 ms; launching that screen is what starts the
        // two pop-ups.
        host.launch(host.nextStarted(load, 8000));
        List<Intent> popups = startedIntents();
        // The privacy consent starts first and the notice page second, so the page is on top.
        assertEquals(PrivacyDialogActy.class.getName(), popups.get(0).getComponent().getClassName());
        assertEquals(WebViewDialogActy.class.getName(), popups.get(1).getComponent().getClassName());

        // The notice page is handled first because it sits above the consent.
        Activity notice = host.launch(popups.get(1));
        WebView page = notice.findViewById(R.id.web_dialog_view);
        // The page's WebView has loaded the bulletin from the test backend's base URL.
        assertEquals(AppHost.backend().httpBase() + "/wx/static/bulletin.html", shadowOf(page).getLastLoadedUrl());
        notice.findViewById(R.id.web_dialog_ok).performClick();
        assertTrue(notice.isFinishing());

        Activity privacy = host.launch(popups.get(0));
        // Back is ignored by the consent, so the activity stays open until the user chooses.
        privacy.onBackPressed();
        assertFalse(privacy.isFinishing());
        privacy.findViewById(R.id.privacy_agree).performClick();
        assertTrue(privacy.isFinishing());

        // After agreeing, a fresh MainActivity start must not ask for consent again.
        host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertFalse(started().contains(PrivacyDialogActy.class.getName()));
    }

    @Test
    public void refusingThePrivacyTermsClosesTheAppAndAsksAgainNextTime() throws Exception {
        AppHost host = new AppHost(new File("target/screens"));
        Activity privacy = host.launch(new Intent(RuntimeEnvironment.getApplication(), PrivacyDialogActy.class));
        // Refusing finishes the consent screen but leaves isFirstEnter true, so the next start
        // asks again.
        privacy.findViewById(R.id.privacy_disagree).performClick();
        assertTrue(privacy.isFinishing());
        assertTrue(AppPreferences.getInstance().isFirstEnter());
    }

    @Test
    public void withNotificationsOffTheAppAsksToTurnThemOnAtMostEveryTwoDays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the notification op to MODE_IGNORED for this app's uid and package, which is how
        // the app sees notifications as turned off.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_POST_NOTIFICATION, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        AppHost host = new AppHost(new File("target/screens"));
        // Called once to clear starts left by the host's earlier work, so the next check counts
        // only MainActivity's pop-ups.
        started();
        host.launch(new Intent(app, MainActivity.class));
        assertTrue(started().contains(NoticeDialogActy.class.getName()));

        Activity ask = host.launch(new Intent(app, NoticeDialogActy.class));
        // The open button starts the system screen for this app's notification settings and
        // finishes the prompt.
        ask.findViewById(R.id.notice_open).performClick();
        Intent settings = shadowOf(ask).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertTrue(ask.isFinishing());

        // A second start right after the prompt was shown does not ask again.
        host.launch(new Intent(app, MainActivity.class));
        assertFalse(started().contains(NoticeDialogActy.class.getName()));

        // The last login time is in seconds: now minus 3 × 86400 = 259200 s is three days back,
        // which is past the two-day limit, so the next start asks again.
        AppPreferences.getInstance().setLastLoginTime(app, (int) (System.currentTimeMillis() / 1000 - 3 * 86400));
        host.launch(new Intent(app, MainActivity.class));
        assertTrue(started().contains(NoticeDialogActy.class.getName()));
    }
}

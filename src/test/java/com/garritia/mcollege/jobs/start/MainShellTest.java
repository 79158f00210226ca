/*
 * Robolectric tests of MainActivity as the app's shell, all with no stored user. Tab clicks show
 * one fragment and hide the other. A new Intent whose string_data is "2" re-enters on Mine, and
 * two Back presses finish the activity and broadcast a close-all exit. An EventMessage 21 posted
 * on EventBus makes Home request its live list again, which is counted from the HTTP log lines in
 * ShadowLog.
 */
package com.garritia.mcollege.jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.drarotor.library.config.EventMessage;
import com.garritia.mcollege.R;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.ui.fragment.main.MainFragment;
import com.garritia.mcollege.ui.fragment.mine.MineFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Main shell: the tabs, re-entry on a tab, and double back to exit (the kicked-offline branch is in SocketTest). */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    /**
     * Tabs hide and show their fragments, so a fragment is the current tab only when it is added
     * and not hidden; returns null when no fragment of the type qualifies.
     */
    static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void theTabsSwitchBetweenHomeAndMineAndALogoutReturnsToMine() throws Exception {
        // Clears the stored user so the shell starts logged out, whatever an earlier test left
        // behind.
        AppPreferences.getInstance().setUser(null);
        // Built through a controller, not AppHost, so a new Intent can be delivered to the same
        // instance later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity main = controller.get();
        AppHost host = new AppHost(new File("target/screens"));
        host.settle(main);
        assertTrue(shown(main, MainFragment.class) != null);

        main.findViewById(R.id.tab_mine).performClick();
        host.settle(main);
        assertTrue(shown(main, MineFragment.class) != null);
        // Only one tab's fragment is visible at a time: Home is hidden while Mine shows.
        assertEquals(null, shown(main, MainFragment.class));
        assertTrue(main.findViewById(R.id.tab_mine).isSelected());

        main.findViewById(R.id.tab_home).performClick();
        host.settle(main);
        assertTrue(shown(main, MainFragment.class) != null);

        // SettingActivity's logout re-enters on the Mine tab ("2").
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("string_data", "2"));
        // The new Intent is handled by the running activity, so the tab change appears only after
        // it settles.
        host.settle(main);
        assertTrue(shown(main, MineFragment.class) != null);
    }

    @Test
    public void backTwiceExits() throws Exception {
        AppPreferences.getInstance().setUser(null);
        MainActivity main = (MainActivity) new AppHost(new File("target/screens"))
                .launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The first press only shows the hint toast and keeps the activity open.
        pressBack(main);
        assertEquals("再次操作退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press right after the first finishes the activity.
        pressBack(main);
        assertTrue(main.isFinishing());
        boolean closeAll = false;
        // Any one broadcast with the exit action and closeAll 1 is enough; |= keeps the result
        // true once one matches.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            closeAll |= "com.drarotor.library.ui.ExitAcitivty".equals(sent.getAction()) && sent.getIntExtra("closeAll", 0) == 1;
        }
        assertTrue(closeAll);
    }

    /** Requests for Home's live row the app has sent so far (its HTTP log). */
    static int liveRowRequests() {
        // Counts the log lines holding the GET request line for the live list on the test backend,
        // so each logged request adds one.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            n += item.msg != null && item.msg.contains("--> GET " + AppHost.backend().httpBase() + "/v2/live/getLiveList") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void leavingALiveRoomRefreshesHomesLiveRow() throws Exception {
        AppPreferences.getInstance().setUser(null);
        AppHost host = new AppHost(new File("target/screens"));
        MainActivity main = (MainActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Launching the shell already loads Home's live row, so the count starts above zero and
        // only a new request raises it.
        int before = liveRowRequests();
        assertTrue(before > 0);
        // The live screens post 21 when the user leaves a room.
        EventBus.getDefault().post(new EventMessage(21));
        // Waits until a new live-list request is logged after the event; if none is logged, the
        // wait does not succeed.
        AppHost.waitUntil(() -> liveRowRequests() > before);
    }

    static void pressBack(MainActivity main) throws Exception {
        // Both the down and the up event are sent, as a real key press delivers them, so Back is
        // handled whichever of the two the activity reacts to.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The condition already holds, so this only passes through AppHost.waitUntil once before
        // the caller checks the result.
        AppHost.waitUntil(() -> true);
    }
}

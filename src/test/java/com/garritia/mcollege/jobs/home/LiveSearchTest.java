/*
 * Drives the live search results screen under Robolectric. One test checks how a keyword splits
 * matching lives between the two pager tabs; the other checks where tapping a row leads, depending
 * on who is logged in and whether the live is running or only announced. Each test creates its
 * lives through the app's API as the anchor account and uses AppHost.login to act as another user.
 * At the end it logs the anchor back in to end or call off those lives. Rows are looked up by
 * title inside the pager's current page, so the pager's current item decides which tab a lookup
 * sees.
 */
package com.garritia.mcollege.jobs.home;

import static com.garritia.mcollege.jobs.home.Screen.find;
import static com.garritia.mcollege.jobs.home.Screen.intent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.live.LiveInfo;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.live.LiveHostActivity;
import com.garritia.mcollege.ui.activity.live.LiveMemberActivity;
import com.garritia.mcollege.ui.activity.live.PushLiveActivity;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.ui.activity.search.SearchNewSecondActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** Live list search (SearchNewSecondActivity, SearchNewSecondFragment), opened as Home's 直播 tile opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class LiveSearchTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own host.
     */
    private final AppHost host = new AppHost(new File("target/screens"));

    @BeforeClass
    public static void backend() {
        // Runs once for the class, before any test method, so the API calls that create lives
        // below have their backend in place.
        AppHost.backend();
    }

    /** No user is left logged in by an earlier test (AppPreferences keeps its user across tests). */
    @Before
    public void loggedOut() {
        AppPreferences.getInstance().setUser(null);
    }

    /** A keyword lists running and coming lives under the first tab, ended ones under the second; a live opens its room. */
    @Test
    public void keywordSplitsComingAndPastLivesAndEntersTheRoom() throws Exception {
        // Screen.live and Screen.end act for whoever is logged in, so the anchor creates both
        // lives here. The second is ended at once so it counts as a past live.
        AppHost.login("13800000002");
        LiveInfo onAir = Screen.live("job9找直播 正在", true);
        Screen.end(Screen.live("job9找直播 回顾", true));
        // The search is then seen by a different user from the lives' anchor.
        AppHost.login("13800000001");
        // An empty KeyWord opens the screen with no query; the keyword is typed and submitted
        // below instead.
        Activity search = host.launch(intent(SearchNewSecondActivity.class).putExtra("KeyWord", ""));

        Screen.enter(search, (EditText) search.findViewById(R.id.search_second_et), "job9找直播");
        // Screen.await swallows its timeout, so if the row never shows up, the assertions below
        // fail and report the page's texts.
        Screen.await(() -> row(search, "job9找直播 正在") != null);
        List<String> coming = AppHost.texts(Screen.currentPage(search, R.id.detail_second_viewpager));
        // The running live must also carry the 直播中 label on the first tab.
        assertTrue(coming.toString(), coming.contains("job9找直播 正在") && coming.contains("直播中"));
        assertTrue(!coming.contains("job9找直播 回顾"));
        ViewPager pager = search.findViewById(R.id.detail_second_viewpager);
        // From here on, currentPage and row() read the second tab's page.
        pager.setCurrentItem(1);
        Screen.await(() -> row(search, "job9找直播 回顾") != null);
        List<String> past = AppHost.texts(Screen.currentPage(search, R.id.detail_second_viewpager));
        assertTrue(past.toString(), past.contains("job9找直播 回顾") && !past.contains("job9找直播 正在"));

        // Back to the first tab, so row() can find the running live again.
        pager.setCurrentItem(0);
        Intent next = Screen.tapAndWait(host, search, row(search, "job9找直播 正在"));
        assertEquals(LiveMemberActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(onAir.getId(), ((LiveInfo) next.getSerializableExtra("live_info")).getId());
        // Screen.end acts as the logged-in user, so the anchor logs back in before ending the live
        // that is still running.
        AppHost.login("13800000002");
        Screen.end(onAir);
    }

    /** Taps: logged out → login; the anchor's own live → host room, own teaser → its set-up; someone else's teaser → tip. */
    @Test
    public void tapsFollowLoginOwnerAndStatus() throws Exception {
        AppHost.login("13800000002");
        LiveInfo onAir = Screen.live("job9规则 直播", true);
        LiveInfo teaser = Screen.live("job9规则 预告", false);
        // Logged out only after the lives exist, because creating them needs the anchor logged in.
        AppPreferences.getInstance().setUser(null);
        // The keyword arrives in the Intent, so results load without typing. The wait is on the
        // teaser row.
        Activity search = host.launch(intent(SearchNewSecondActivity.class).putExtra("KeyWord", "job9规则"));
        Screen.await(() -> row(search, "job9规则 预告") != null);

        // Logged out, a tap on even a running live opens the login screen.
        assertEquals(WXLoginActivity.class.getName(), Screen.tapAndWait(host, search, row(search, "job9规则 直播")).getComponent().getClassName());

        AppHost.login("13800000002");
        // The live's own anchor enters the host room with that live's room id, while its teaser
        // opens the set-up screen with the teaser's id.
        Intent next = Screen.tapAndWait(host, search, row(search, "job9规则 直播"));
        assertEquals(LiveHostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(onAir.getRoomId(), next.getIntExtra("room_id", 0));
        next = Screen.tapAndWait(host, search, row(search, "job9规则 预告"));
        assertEquals(PushLiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(teaser.getId(), next.getIntExtra("liveId", 0));

        AppHost.login("13800000001");
        // tapAndWait returns null when a new dialog appears instead of a screen. That latest
        // dialog is then searched for the waiting tip.
        assertNull(Screen.tapAndWait(host, search, row(search, "job9规则 预告")));
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("开始\n请耐心等待"));
        AppHost.login("13800000002");
        Screen.end(onAir);
        Screen.end(teaser);
    }

    /**
     * Searches only the rows (item_second_search_ll) of the page the pager currently shows. It
     * returns null until that page's rows have loaded, which is what the Screen.await conditions
     * poll for.
     */
    private static View row(Activity search, String title) {
        return find(Screen.currentPage(search, R.id.detail_second_viewpager), R.id.item_second_search_ll, title);
    }
}

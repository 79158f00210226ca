/*
 * Tests Home in MainActivity and its category pages. It covers tabs and a filter built from the
 * served categories, the banner, tiles and section headers that open the search screens, and
 * course rows and free cards that open course detail. It also covers live cards, whose target
 * depends on who is logged in and whether the live is still on. Each test starts logged out; most
 * open Home through Screen.home, tap views and check the intent host.nextStarted records. The live
 * tests create lives through Screen.live as one login, look at them as the same login or another,
 * and end each through Screen.end before finishing. One test edits the stored categories reply and
 * puts it back in a finally block.
 */
package com.garritia.mcollege.jobs.home;

import static com.garritia.mcollege.jobs.home.Screen.find;
import static com.garritia.mcollege.jobs.home.Screen.homePage;
import static com.garritia.mcollege.jobs.home.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.live.LiveInfo;
import com.garritia.mcollege.bean.main.MainTagInfo;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.jobs.money.Replies;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.ui.activity.live.LiveHostActivity;
import com.garritia.mcollege.ui.activity.live.LiveMemberActivity;
import com.garritia.mcollege.ui.activity.live.PushLiveActivity;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.ui.activity.search.SearchNewActivity;
import com.garritia.mcollege.ui.activity.search.SearchNewSecondActivity;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Home (tabs, filter, banner) and a category page (tiles, sections, courses, live cards). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class HomeTest {
    private final AppHost host = new AppHost(new File("target/screens"));

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    /** No user is left logged in by an earlier test (AppPreferences keeps its user across tests). */
    @Before
    public void loggedOut() {
        // Without this, a login from an earlier test would change where live cards lead.
        AppPreferences.getInstance().setUser(null);
    }

    /** The served categories become tabs, the filter panel picks one (its page loads more, 推荐 doesn't), the banner opens its course. */
    @Test
    public void homeShowsServedTabsFilterAndBanner() throws Exception {
        Activity main = Screen.home(host);
        View root = main.getWindow().getDecorView();
        assertTrue(AppHost.texts(root).containsAll(java.util.Arrays.asList("推荐", "育儿", "孕期", "全部", "早教")));

        tap(main.findViewById(R.id.tb_tv_img_ll));
        host.settle(main);
        View filter = main.findViewById(R.id.filter_view);
        tap(Screen.row(filter.findViewById(R.id.filter_recyclerview), "孕期"));
        // Picking 孕期 in the filter moves the pager to index 2 and leaves ll_content_list_view
        // gone.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.detail_viewpager)).getCurrentItem());
        assertEquals(View.GONE, main.findViewById(R.id.ll_content_list_view).getVisibility());
        View page = homePage(main, 2).getView();
        AppHost.waitUntil(() -> Screen.all(page, R.id.item_list_ll).size() == 1);
        // Page 2 holds one course row, and loading more must not add a second; asking page 0 to
        // load more must be refused.
        Screen.pull(page, true);
        assertEquals(1, Screen.all(page, R.id.item_list_ll).size());
        assertFalse(((SmartRefreshLayout) homePage(main, 0).getView().findViewById(R.id.refreshLayout)).autoLoadMore());

        View banner = main.findViewById(R.id.main_banner_advertisement);
        // The banner stays hidden until its data arrives, so the test waits before tapping it; it
        // opens course 2.
        AppHost.waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        tap(banner);
        Intent next = host.nextStarted(main, 1000);
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("courseId", 0));
    }

    /** A 推荐 tab of a single section still shows that section's courses. */
    @Test
    public void aRecommendTabOfOneSectionShowsItsCourses() throws Exception {
        JsonObject recommend = Replies.stored("categories").get(0);
        JsonElement sections = recommend.get("sections");
        // The first stored category is changed to list the single section 1 before MainActivity
        // loads it; finally restores the original sections even if the wait fails, so later tests
        // see the unchanged reply.
        recommend.add("sections", new JsonParser().parse("[1]"));
        try {
            Activity main = host.launch(Screen.intent(MainActivity.class));
            // Passes once page 0 exists and shows at least one free item title.
            AppHost.waitUntil(() -> homePage(main, 0) != null && !Screen.all(homePage(main, 0).getView(), R.id.free_item_title).isEmpty());
        } finally {
            recommend.add("sections", sections);
        }
    }

    /** Tiles and section headers open the searches, course rows and free cards their detail, a live card login when logged out. */
    @Test
    public void categoryPageOpensSearchesCoursesAndAsksLoginForLives() throws Exception {
        Activity main = Screen.home(host);
        View page = homePage(main, 0).getView();

        tap(page.findViewById(R.id.free_class_ll));
        Intent next = host.nextStarted(main, 1000);
        assertEquals(SearchNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        // The free tile opens the search with type 1 and tabtype 1, the same extras
        // CourseSearchTest uses for the boutique tab.
        assertEquals(1, next.getIntExtra("tabtype", 0));

        tap(page.findViewById(R.id.live_class_ll));
        assertEquals(SearchNewSecondActivity.class.getName(), host.nextStarted(main, 1000).getComponent().getClassName());

        tap(find(page, R.id.main_item_title_ll, "育儿"));
        next = host.nextStarted(main, 1000);
        assertEquals(2, next.getIntExtra("type", 0));
        // The 育儿 header passes its MainTagInfo as a Serializable extra along with type 2; the
        // section holds two children.
        MainTagInfo section = (MainTagInfo) next.getSerializableExtra("mainTagInfo");
        assertEquals("育儿", section.getName());
        assertEquals(2, section.getChildList().size());

        tap(find(page, R.id.item_list_ll, "孕期营养全攻略"));
        next = host.nextStarted(main, 1000);
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("courseId", 0));
        // Free cards are found inside free_item_recyclerview by their grid row id, and this one
        // opens course 1.
        tap(find(page.findViewById(R.id.free_item_recyclerview), R.id.item_grid_ll, "新手爸妈入门"));
        assertEquals(1, host.nextStarted(main, 1000).getIntExtra("courseId", 0));

        // When logged out, the first live card opens the login screen instead of a room.
        tap(((ViewGroup) page.findViewById(R.id.live_item_recyclerview)).getChildAt(0));
        assertEquals(WXLoginActivity.class.getName(), host.nextStarted(main, 1000).getComponent().getClassName());
    }

    /** Live cards for the anchor: own live → host room, own teaser → its set-up, ended live → tip; refresh drops it. */
    @Test
    public void anchorsLiveCardsOpenHostRoomTeaserSetupOrEndedTip() throws Exception {
        // The anchor login creates all three lives, so their cards count as this user's own.
        AppHost.login("13800000002");
        LiveInfo onAir = Screen.live("job9 主播直播", true);
        LiveInfo teaser = Screen.live("job9 主播预告", false);
        LiveInfo ending = Screen.live("job9 将结束", true);
        Activity main = Screen.home(host);
        View page = homePage(main, 0).getView();

        Intent next = enterLive(main, page, "job9 主播直播");
        assertEquals(LiveHostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(onAir.getId(), next.getIntExtra("liveId", 0));
        assertEquals(onAir.getRoomId(), next.getIntExtra("room_id", 0));

        next = enterLive(main, page, "job9 主播预告");
        assertEquals(PushLiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals(teaser.getId(), next.getIntExtra("liveId", 0));

        // The live is ended after Home loaded, so its card is still shown; tapping it starts
        // nothing and shows the ended tip.
        Screen.end(ending);
        assertNull(enterLive(main, page, "job9 将结束"));
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("直播已结束，请刷新列表或观看其他直播"));

        // A refresh, which is a pull with false, drops the ended card and keeps the live one.
        Screen.pull(page, false);
        assertNull(find(page, R.id.item_grid_ll, "job9 将结束"));
        assertTrue(find(page, R.id.item_grid_ll, "job9 主播直播") != null);
        Screen.end(onAir);
        Screen.end(teaser);
    }

    /** Live cards for a viewer: someone else's live → audience room, someone else's teaser → tip; back on Home the row drops ended lives. */
    @Test
    public void viewersLiveCardsOpenAudienceRoomOrTeaserTip() throws Exception {
        AppHost.login("13800000002");
        LiveInfo onAir = Screen.live("job9 他人直播", true);
        LiveInfo teaser = Screen.live("job9 他人预告", false);
        // The lives were made by one login and are viewed by another, so the cards are someone
        // else's.
        AppHost.login("13800000003");
        Activity main = Screen.home(host);
        View page = homePage(main, 0).getView();

        Intent next = enterLive(main, page, "job9 他人直播");
        assertEquals(LiveMemberActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(onAir.getId(), ((LiveInfo) next.getSerializableExtra("live_info")).getId());
        // The audience room is started with a non-empty user_sig extra.
        assertFalse(next.getStringExtra("user_sig").isEmpty());

        assertNull(enterLive(main, page, "job9 他人预告"));
        Dialog tip = ShadowDialog.getLatestDialog();
        // The tip's text holds a line break between its two parts; the match runs on the list's
        // string form.
        assertTrue(AppHost.texts(tip.getWindow().getDecorView()).toString().contains("开始\n请耐心等待"));
        AppHost.login("13800000002");
        Screen.end(onAir);
        Screen.end(teaser);
        // The lives are ended as their creator; tapping the Home tab must reload the row without
        // the ended live.
        tap(main.findViewById(R.id.tab_home));
        AppHost.waitUntil(() -> find(page, R.id.item_grid_ll, "job9 他人直播") == null);
    }

    /** Taps the live card, lets the re-fetch, permissions and user sig run, and returns the screen it opens, if any. */
    private Intent enterLive(Activity main, View page, String title) throws Exception {
        // Screen.tapAndWait gives null when the tap starts no screen, which the ended-live and
        // teaser cases assert.
        return Screen.tapAndWait(host, main, find(page, R.id.item_grid_ll, title));
    }
}

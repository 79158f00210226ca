/*
 * Opens SearchNewActivity from each of its entry points (the Home search box, a Home tile, a plain
 * launch and a Home section) and checks which tab shows and which courses it lists. Lists load
 * asynchronously, so checks read the titles on the pager's current page through titles. Through
 * listed, they wait with Screen.await until the titles match before asserting.
 */
package com.garritia.mcollege.jobs.home;

import static com.garritia.mcollege.jobs.home.Screen.currentPage;
import static com.garritia.mcollege.jobs.home.Screen.find;
import static com.garritia.mcollege.jobs.home.Screen.intent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.net.RetrofitClient;
import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiService;
import com.garritia.mcollege.bean.main.MainTagInfo;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.search.SearchNewActivity;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Course search and category browse (SearchNewActivity, SearchNewFragment, SearchNewPresenter). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CourseSearchTest {
    private final AppHost host = new AppHost(new File("target/screens"));

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    /** The Home search box opens the course search with the keyword; a result opens its course. */
    @Test
    public void homeSearchBoxFindsCoursesThatOpenTheirDetail() throws Exception {
        Activity main = Screen.home(host);
        EditText box = main.findViewById(R.id.search_et);
        Screen.enter(main, box, "孕期");
        // Entering the keyword starts the search with it in KeyWord and empties the Home box.
        Intent next = host.nextStarted(main, 1000);
        assertEquals("孕期", next.getStringExtra("KeyWord"));
        assertEquals("", box.getText().toString());

        // The recorded intent is launched by hand, as Robolectric records an activity start
        // without running it.
        Activity search = host.launch(next);
        // listed waits for the exact list and returns it, so a mismatch reports the list as it
        // stood at the end of the wait.
        assertEquals("[孕期营养全攻略]", listed(search, "[孕期营养全攻略]"));
        Screen.tap(find(search.getWindow().getDecorView(), R.id.item_list_ll, "孕期营养全攻略"));
        next = host.nextStarted(search, 1000);
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("courseId", 0));
    }

    /** Tile "免费课程" (tabtype 1) opens on the boutique tab; a new keyword keeps that tab; load more adds no repeat. */
    @Test
    public void boutiqueTabKeepsItsPlaceAcrossNewKeywords() throws Exception {
        // type 1 with tabtype 1 opens on the boutique tab, pager index 1.
        Intent tile = intent(SearchNewActivity.class).putExtra("tabtype", 1).putExtra("type", 1).putExtra("KeyWord", "");
        Activity search = host.launch(tile);
        assertEquals(1, ((ViewPager) search.findViewById(R.id.detail_viewpager)).getCurrentItem());
        Screen.await(() -> titles(search).size() == 2);
        assertTrue(titles(search).toString(), titles(search).containsAll(Arrays.asList("孕期营养全攻略", "幼儿早教游戏")));

        // A new keyword keeps the pager on index 1 and narrows its list to the one match.
        Screen.enter(search, (EditText) search.findViewById(R.id.search_et), "早教");
        assertEquals(1, ((ViewPager) search.findViewById(R.id.detail_viewpager)).getCurrentItem());
        assertEquals("[幼儿早教游戏]", listed(search, "[幼儿早教游戏]"));

        // Pulling with true loads more; the list must stay at one entry, so no course repeats.
        Screen.pull(currentPage(search, R.id.detail_viewpager), true);
        assertEquals("[幼儿早教游戏]", titles(search).toString());
    }

    /** 全部 → 最新 → 全部 → 最新: a tab shown again loads its courses afresh from the first page. */
    @Test
    public void aTabShownAgainListsItsCoursesAfresh() throws Exception {
        Activity search = host.launch(intent(SearchNewActivity.class).putExtra("type", 1).putExtra("KeyWord", ""));
        ViewPager pager = search.findViewById(R.id.detail_viewpager);
        Screen.await(() -> !titles(search).isEmpty());
        pager.setCurrentItem(2);
        Screen.await(() -> !titles(search).isEmpty());
        // The newest tab's titles are recorded, then the pager goes to tab 0, settles and comes
        // back; listed must reach the same list again.
        String newest = titles(search).toString();
        pager.setCurrentItem(0);
        host.settle(search);
        pager.setCurrentItem(2);
        assertEquals(newest, listed(search, newest));
    }

    /** A Home section with sub-categories opens as "全部" plus one tab per child, each listing its own courses. */
    @Test
    public void sectionOpensAllPlusOneTabPerChild() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("level", "1");
        params.put("id", "0");
        MainTagInfo section = null;
        // The category tree is fetched straight from ApiService with level 1 and id 0, blocking on
        // the first reply, to get the MainTagInfo that Home passes for 育儿.
        for (MainTagInfo tab : RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class)
                .getAppAllCourseCategoryList(params).blockingFirst().getData().getCourseCategoryList()) {
            // A tab with a null section list counts as empty; if more than one section is named
            // 育儿, the last one wins.
            for (MainTagInfo s : tab.getMainTagInfos() == null ? new ArrayList<MainTagInfo>() : tab.getMainTagInfos()) {
                section = "育儿".equals(s.getName()) ? s : section;
            }
        }
        // type 2 with that section opens the tab layout: 全部 first, then one tab per child.
        Activity search = host.launch(intent(SearchNewActivity.class).putExtra("KeyWord", "").putExtra("type", 2).putExtra("mainTagInfo", section));
        View tabs = search.findViewById(R.id.search_two_tablayout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertTrue(AppHost.texts(tabs).containsAll(Arrays.asList("全部", "0-1岁", "1-3岁")));
        Screen.await(() -> titles(search).size() == 2);
        assertTrue(titles(search).toString(), titles(search).containsAll(Arrays.asList("新手爸妈入门", "幼儿早教游戏")));

        ((ViewPager) search.findViewById(R.id.detail_viewpager)).setCurrentItem(2);
        // Index 2 is the 1-3岁 child, which lists only its own course.
        assertEquals("[幼儿早教游戏]", listed(search, "[幼儿早教游戏]"));
    }

    /** The course titles the shown page lists, once they are the ones expected (or after ten seconds). */
    private static String listed(Activity search, String expected) throws Exception {
        // await returns whether or not the titles match; the caller's assertEquals reports the
        // result.
        Screen.await(() -> expected.equals(titles(search).toString()));
        return titles(search).toString();
    }

    private static List<String> titles(Activity search) {
        List<String> titles = new ArrayList<>();
        // Each item_list_content view on the current page must be a TextView; the titles keep the
        // order Screen.all gives.
        for (View row : Screen.all(currentPage(search, R.id.detail_viewpager), R.id.item_list_content)) {
            titles.add(((TextView) row).getText().toString());
        }
        return titles;
    }
}

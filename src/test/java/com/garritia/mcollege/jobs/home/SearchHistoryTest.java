package com.garritia.mcollege.jobs.home;

import static com.garritia.mcollege.jobs.home.Screen.intent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garritia.mcollege.R;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.search.SearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/** The older search screen with its history tags (nothing in the app starts it; it opens from its Intent). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SearchHistoryTest {
    private final AppHost host = new AppHost(new File("target/screens"));

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    /** No history yet; a search lists the matching videos under 推荐 and is kept as a history tag. */
    @Test
    public void searchListsVideosAndIsKeptAsHistory() throws Exception {
        Activity search = host.launch(intent(SearchActivity.class));
        assertTrue(AppHost.texts(search.getWindow().getDecorView()).contains("暂无搜索历史"));

        Screen.enter(search, (EditText) search.findViewById(R.id.search_et), "宝宝");
        Screen.await(() -> AppHost.texts(Screen.currentPage(search, R.id.detail_viewpager)).contains("宝宝湿疹怎么护理"));
        List<String> shown = AppHost.texts(Screen.currentPage(search, R.id.detail_viewpager));
        assertTrue(shown.toString(), shown.contains("宝宝湿疹怎么护理"));
        assertFalse(shown.contains("一分钟学会拍嗝"));

        assertEquals("[宝宝]", tags(host.launch(intent(SearchActivity.class))).toString());
    }

    /** A repeated search moves to the front, a tag searches again, and 清空 empties the history for good. */
    @Test
    public void historyKeepsNewestFirstOnceAndClears() throws Exception {
        Activity search = host.launch(intent(SearchActivity.class));
        search(search, "孕期");
        search(search, "拍嗝");
        search(search, "孕期");
        search(search, "");

        search = host.launch(intent(SearchActivity.class));
        assertEquals("[孕期, 拍嗝]", tags(search).toString());
        Screen.focus(search, search.findViewById(R.id.search_et));
        Screen.tap(((ViewGroup) search.findViewById(R.id.flow_layout)).getChildAt(1));
        assertEquals("拍嗝", ((EditText) search.findViewById(R.id.search_et)).getText().toString());
        Activity shown = search;
        Screen.await(() -> AppHost.texts(Screen.currentPage(shown, R.id.detail_viewpager)).contains("一分钟学会拍嗝"));
        assertTrue(AppHost.texts(Screen.currentPage(search, R.id.detail_viewpager)).contains("一分钟学会拍嗝"));

        search = host.launch(intent(SearchActivity.class));
        assertEquals("[拍嗝, 孕期]", tags(search).toString());
        Screen.tap(search.findViewById(R.id.search_clear));
        assertEquals("[]", tags(search).toString());
        assertTrue(AppHost.texts(search.getWindow().getDecorView()).contains("暂无相关搜索历史"));
        assertTrue(AppHost.texts(host.launch(intent(SearchActivity.class)).getWindow().getDecorView()).contains("暂无搜索历史"));
    }

    /** Taps the box (the results give way to the history), types and presses Enter. */
    private void search(Activity search, String text) throws Exception {
        EditText box = search.findViewById(R.id.search_et);
        Screen.tap(box);
        Screen.enter(search, box, text);
    }

    private static List<String> tags(Activity search) {
        return AppHost.texts(search.findViewById(R.id.flow_layout));
    }
}

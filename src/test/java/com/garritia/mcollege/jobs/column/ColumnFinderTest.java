/*
 * Checks the Column finder against the shared backend. The test records a watch and a collection
 * through the API, opens the finder and waits until both of its lists have rows. A row tap starts
 * MainActivity. The test hands that intent to a running MainActivity and reads the feed title to
 * see which video is playing.
 */
package com.garritia.mcollege.jobs.column;

import static com.garritia.mcollege.jobs.column.Column.api;
import static com.garritia.mcollege.jobs.column.Column.deliver;
import static com.garritia.mcollege.jobs.column.Column.params;
import static com.garritia.mcollege.jobs.column.Column.row;
import static com.garritia.mcollege.jobs.column.Column.title;
import static com.garritia.mcollege.jobs.column.Column.views;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.ui.activity.column.ColumnFindActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The Column finder, its watched and collected short videos; a tap plays one in the feed. */
@RunWith(RobolectricTestRunner.class)
public class ColumnFinderTest {
    private final AppHost host = new AppHost(new File("target/screens"));

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Test
    public void finderListsWatchedAndCollectedVideosAndATapPlaysOneInTheFeed() throws Exception {
        User user = AppHost.login("13914000004");
        // The user watched 403 in the feed and collected 402 there.
        api().addPlayCount(params("id", "403")).blockingFirst();
        api().addCollection(params("videoId", "402", "authorId", "" + user.getId())).blockingFirst();

        Activity finder = host.launch(new Intent(RuntimeEnvironment.getApplication(), ColumnFindActivity.class));
        // The lists can exist before their rows load, so the wait requires two lists and rows in
        // the second.
        AppHost.waitUntil(() -> lists(finder).size() == 2 && lists(finder).get(1).getChildCount() > 0);
        List<RecyclerView> lists = lists(finder);
        // Exactly one row each: the one watched video and the one collected video.
        assertEquals(1, lists.get(0).getChildCount());
        assertEquals(1, lists.get(1).getChildCount());

        row(lists.get(0), "孕妇能不能喝咖啡").performClick();
        Intent play = host.nextStarted(finder, 1000);
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("string_data"));
        // A running MainActivity is launched first and then given the finder's intent, which
        // deliver follows with the mobile-data dialog.
        Activity main = host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        deliver(host, main, play);
        assertEquals("孕妇能不能喝咖啡", title(main));

        // Back in the finder with the feed open, a collected video replaces what the feed plays.
        row(lists.get(1), "宝宝湿疹怎么护理").performClick();
        // The second tap's intent goes straight to the running MainActivity without deliver's
        // dialog step; the title then changes to the collected video.
        new Instrumentation().callActivityOnNewIntent(main, host.nextStarted(finder, 1000));
        AppHost.waitUntil(() -> title(main).equals("宝宝湿疹怎么护理"));
    }

    /** The pages' lists: history first, then collections. */
    static List<RecyclerView> lists(Activity activity) {
        // Walks the decor view depth first through Column.views, so the RecyclerViews come in tree
        // order, which is what places history before collections.
        List<RecyclerView> lists = new ArrayList<>();
        for (View v : views(activity.getWindow().getDecorView())) {
            if (v instanceof RecyclerView) {
                lists.add((RecyclerView) v);
            }
        }
        return lists;
    }
}

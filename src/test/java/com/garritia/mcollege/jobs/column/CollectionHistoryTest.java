/*
 * Checks the collected-course and watch-history lists against the shared backend. Each test signs
 * in, sets up server state through the app's own API (Column.api with Column.params), launches the
 * screen by its Intent and waits for the list to match. Rows are found by their shown text through
 * Column.row, and the intent a row click starts is read with host.nextStarted. Dialogs are
 * answered by their button text through Column.clickDialogButton.
 */
package com.garritia.mcollege.jobs.column;

import static com.garritia.mcollege.jobs.column.Column.api;
import static com.garritia.mcollege.jobs.column.Column.clickDialogButton;
import static com.garritia.mcollege.jobs.column.Column.params;
import static com.garritia.mcollege.jobs.column.Column.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.collection.CollectionActivity;
import com.garritia.mcollege.ui.activity.history.HistoryActivity;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Collected courses and course watch history, each opened by its Intent as Mine opens it. */
@RunWith(RobolectricTestRunner.class)
public class CollectionHistoryTest {
    private final AppHost host = new AppHost(new File("target/screens"));

    /**
     * Runs once for the class; the three tests log in with distinct numbers, so their collections
     * and histories do not mix.
     */
    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Test
    public void collectedCoursesAreListedAndATapOpensTheCourse() throws Exception {
        User user = AppHost.login("13914000005");
        // blockingFirst waits for the server's answer, so the collection exists before the screen
        // loads.
        api().addCollection(params("courseId", "2", "authorId", "" + user.getId())).blockingFirst();
        // The app starts again: the logged-in user is only on the device's storage.
        java.lang.reflect.Field preferences = com.garritia.mcollege.settings.AppPreferences.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        Activity screen = host.launch(new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class));
        AppHost.waitUntil(() -> AppHost.texts(screen.findViewById(R.id.recycler_view)).contains("孕期营养全攻略"));

        // The click goes to collection_ll inside the row, not to the row itself.
        row((ViewGroup) screen.findViewById(R.id.recycler_view), "孕期营养全攻略").findViewById(R.id.collection_ll).performClick();
        Intent detail = host.nextStarted(screen, 1000);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default of 0 makes a missing courseId fail; 2 is the course collected above.
        assertEquals(2, detail.getIntExtra("courseId", 0));

        // Collected no more: a pull to refresh leaves no row beside the empty view.
        api().addCollection(params("courseId", "2", "authorId", "" + user.getId())).blockingFirst();
        ((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout)).autoRefresh();
        // The second addCollection on the same course uncollects it, so the refresh returns an
        // empty list. The empty view and the emptied RecyclerView are awaited separately because
        // they can change at different times.
        AppHost.waitUntil(() -> screen.findViewById(R.id.empty_ll).getVisibility() == View.VISIBLE);
        AppHost.waitUntil(() -> ((ViewGroup) screen.findViewById(R.id.recycler_view)).getChildCount() == 0);
    }

    @Test
    public void historyOpensTheCourseAndIsClearedOnlyAfterConfirming() throws Exception {
        User user = AppHost.login("13914000006");
        // One watch record, for lesson id 101 with watchTime 30, gives the history exactly one
        // row.
        api().updateVideoViewHistory(params("id", "101", "authorId", "" + user.getId(), "watchTime", "30")).blockingFirst();
        Activity screen = host.launch(new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class));
        ViewGroup list = screen.findViewById(R.id.recycler_view);
        AppHost.waitUntil(() -> AppHost.texts(list).contains("第1讲 抱娃的正确姿势"));
        row(list, "第1讲 抱娃的正确姿势").findViewById(R.id.history_ll).performClick();
        // The started intent carries courseId 1 for the watched lesson 101.
        assertEquals(1, host.nextStarted(screen, 1000).getIntExtra("courseId", 0));

        screen.findViewById(R.id.tb_right).performClick();
        // 取消 must leave both the row on screen and the server history untouched.
        clickDialogButton("取消");
        host.settle(screen);
        assertEquals(1, list.getChildCount());
        assertEquals(1, history().size());

        screen.findViewById(R.id.tb_right).performClick();
        // 确定 empties the list on screen and, as history() shows, on the server as well.
        clickDialogButton("确定");
        AppHost.waitUntil(() -> list.getChildCount() == 0);
        assertTrue(history().isEmpty());
    }

    @Test
    public void emptyListsShowTheEmptyView() throws Exception {
        AppHost.login("13914000007");
        // A raw Class array is used for the loop; both screens show their empty view under the
        // same empty_ll id.
        for (Class<? extends Activity> type : new Class[]{CollectionActivity.class, HistoryActivity.class}) {
            Activity screen = host.launch(new Intent(RuntimeEnvironment.getApplication(), type));
            AppHost.waitUntil(() -> screen.findViewById(R.id.empty_ll).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Reads page 1 of the signed-in user's watch history straight from the server, without going
     * through the screen.
     */
    static java.util.List<?> history() {
        return api().getVideoViewHistory(params("pageNum", "1", "pageTime", "0")).blockingFirst().getData().getViewVideoList();
    }
}

/*
 * Drives the load-test screen end to end. It fills in the course id, the logged-in user's id as
 * author, a watch time and two counts. It then starts the timer, checks that the counter reaches 4
 * within 250 ms of looper time, and checks that pressing stop freezes the counter. Last, it reads
 * the server's view history to confirm that the updates landed for video 101 with the entered
 * watch time.
 */
package com.garritia.mcollege.jobs.column;

import static com.garritia.mcollege.jobs.column.Column.api;
import static com.garritia.mcollege.jobs.column.Column.params;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.bean.mine.VideoListInfo;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.TextActy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The developer load-test screen, opened by its Intent; its timer fires watch-history updates. */
@RunWith(RobolectricTestRunner.class)
public class LoadTestScreenTest {
    private final AppHost host = new AppHost(new File("target/screens"));

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Test
    public void eachTickSendsTheGivenNumberOfHistoryUpdatesUntilStopped() throws Exception {
        // The logged-in user's id fills the author field, so the history read back through the API
        // belongs to this same user.
        User user = AppHost.login("13914000012");
        Activity screen = host.launch(new Intent(RuntimeEnvironment.getApplication(), TextActy.class));
        ((EditText) screen.findViewById(R.id.courseId)).setText("101");
        ((EditText) screen.findViewById(R.id.authorId)).setText("" + user.getId());
        ((EditText) screen.findViewById(R.id.watchTime)).setText("40");
        ((EditText) screen.findViewById(R.id.num)).setText("100");
        ((EditText) screen.findViewById(R.id.num1)).setText("2");
        TextView count = screen.findViewById(R.id.text);

        screen.findViewById(R.id.start).performClick();
        // idleFor moves the looper clock forward 250 ms, firing the screen's timer ticks at once;
        // with the values entered above, the counter must read "4".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals("4", count.getText().toString());
        screen.findViewById(R.id.stop).performClick();
        // Another 300 ms passes after stop, and the counter must still read "4": no tick may run
        // after stopping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("4", count.getText().toString());

        // The updates reach the server on their own requests, so the test polls until the history
        // is non-empty.
        AppHost.waitUntil(() -> !history().isEmpty());
        assertEquals(101, history().get(0).getVideoId());
        // The entered 40 comes back as 40000, so the screen sends the watch time in milliseconds.
        assertEquals(40 * 1000, history().get(0).getWatchTime());
    }

    /**
     * Requests history page 1 with pageTime 0 and blocks for the first emission; it is called
     * again on each poll, so every call reads fresh server state.
     */
    static List<VideoListInfo> history() {
        return api().getVideoViewHistory(params("pageNum", "1", "pageTime", "0")).blockingFirst().getData().getViewVideoList();
    }
}

/*
 * Hosts ColumnNewFragment in a bare FragmentActivity and drives it the way a user would. A
 * logged-in user sees the first feed video playing, taps collect, and then swipes left to reach
 * the second video. Each outcome is checked in two places: on screen, and through the API as the
 * server records it (the collected flag, the watch history). The test records which threads exist
 * before the page is added. That snapshot lets it pick out the comment-rotation thread the page
 * starts, and check that hiding the fragment ends it.
 */
package com.garritia.mcollege.jobs.column;

import static com.garritia.mcollege.jobs.column.Column.api;
import static com.garritia.mcollege.jobs.column.Column.params;
import static com.garritia.mcollege.jobs.column.Column.shortVideo;
import static com.garritia.mcollege.jobs.column.Column.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garritia.mcollege.R;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.fragment.column.ColumnNewFragment;
import com.garritia.mcollege.view.video.ColumnVideoPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** The alternative short-video page, attached by nothing in the app, shown by a plain FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class ColumnNewPageTest {
    private final AppHost host = new AppHost(new File("target/screens"));

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Test
    public void pagePlaysTheFeedCollectsAndSwipesToTheNextVideo() throws Exception {
        AppHost.login("13914000011");
        // This thread snapshot is taken before the page exists, so any CommentRotateThread found
        // later must have been started by this page and not by earlier setup.
        java.util.Set<Thread> threads = Thread.getAllStackTraces().keySet();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ColumnNewFragment page = new ColumnNewFragment();
        // commitNow attaches the fragment synchronously, so its views can be looked up as soon as
        // the call returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The feed arrives asynchronously; waiting for a non-empty title keeps the assertion from
        // reading the view before data is bound.
        AppHost.waitUntil(() -> title(activity).length() > 0);
        assertEquals("一分钟学会拍嗝", title(activity));
        ColumnVideoPlayer first = activity.findViewById(R.id.mp_other_video);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertTrue(first.getCurrentState() != 0);
        assertEquals("一分钟学会拍嗝", ((TextView) first.findViewById(R.id.title)).getText().toString());

        TextView collections = activity.findViewById(R.id.column_collection_tv);
        // The count shown before the tap is the baseline; for example, 5 must become exactly "6"
        // once the server accepts the collect.
        int before = Integer.parseInt(collections.getText().toString());
        activity.findViewById(R.id.column_collection_ll).performClick();
        AppHost.waitUntil(() -> collections.getText().toString().equals("" + (before + 1)));
        // The first video has id 401; after the tap, the server must hold it as collected (1).
        assertEquals(1, shortVideo(401).getIsCollection());

        View scroll = activity.findViewById(R.id.scroll_id);
        long t = SystemClock.uptimeMillis();
        // A synthetic leftward drag at y=200. Down at x=300, then moves at 280, 220, 160 and 100
        // (the loop stops before 40), then up at 60, giving 240 px of travel within 20 ms.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int x = 280; x >= 100; x -= 60) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 200, 0));
        // Advancing the main looper by 500 ms lets the page finish its scroll and bind the next
        // video without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("宝宝湿疹怎么护理", title(activity));
        // The second video is looked up under a different player id from the first.
        ColumnVideoPlayer second = activity.findViewById(R.id.mp_video);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertTrue(second.getCurrentState() != 0);
        assertEquals("宝宝湿疹怎么护理", ((TextView) second.findViewById(R.id.title)).getText().toString());
        // The play is counted for the video shown, which the server keeps in the user's history.
        AppHost.waitUntil(() -> api().getMyHistoryVideoList(params("pageNum", "1", "pageTime", "0")).blockingFirst()
                .getData().getVideoList().get(0).getId() == 402);
        // The screenshot goes under target/screens, the directory the AppHost field was built
        // with.
        host.screenshot(activity);

        // Hidden, the page ends the rotation of the first video's comment.
        java.util.List<Thread> rotations = new java.util.ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // A thread counts only if it is new since the snapshot and its class's simple name is
            // CommentRotateThread.
            if (!threads.contains(thread) && thread.getClass().getSimpleName().equals("CommentRotateThread")) {
                rotations.add(thread);
            }
        }
        // Exactly one rotation thread is expected, the one for the first video's comment.
        assertEquals(1, rotations.size());
        activity.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        // join waits at most one second, so a thread that keeps running fails the next assertion
        // instead of hanging the test.
        rotations.get(0).join(1000);
        assertFalse(rotations.get(0).isAlive());
    }
}

/*
 * Exercises the Column video feed inside MainActivity. Each test signs in or clears the user,
 * opens the feed on a chosen video id through Column.openFeed, acts through clicks or drawn touch
 * events, and then checks both the screen and the server. Server state is read back through
 * Column.shortVideo or the API. The swipe helper sends a full gesture and then runs the main
 * looper, so the page change has finished before any title is read.
 */
package com.garritia.mcollege.jobs.column;

import static com.garritia.mcollege.jobs.column.Column.api;
import static com.garritia.mcollege.jobs.column.Column.clickDialogButton;
import static com.garritia.mcollege.jobs.column.Column.openFeed;
import static com.garritia.mcollege.jobs.column.Column.params;
import static com.garritia.mcollege.jobs.column.Column.row;
import static com.garritia.mcollege.jobs.column.Column.shortVideo;
import static com.garritia.mcollege.jobs.column.Column.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.mcollege.R;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.column.ColumnFindActivity;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.view.dialog.VideoShareDialog;
import com.garritia.mcollege.view.douyin.HJLScrollView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The Column feed over MainActivity, opened by the intent the finder sends (string_data "1", videoId). */
@RunWith(RobolectricTestRunner.class)
public class ColumnFeedTest {
    private final AppHost host = new AppHost(new File("target/screens"));

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Test
    public void feedPlaysTheChosenVideoCollectsItAndASwipeLikesIt() throws Exception {
        AppHost.login("13914000001");
        Activity main = openFeed(host, 402);
        assertEquals("宝宝湿疹怎么护理", title(main));
        HJLScrollView feed = main.findViewById(R.id.scroll_hor);
        // Any current state other than 0 is taken as proof that the player was started.
        assertTrue(feed.getColumnVideoPlayer().getCurrentState() != 0);
        assertEquals("宝宝湿疹怎么护理", ((TextView) feed.getColumnVideoPlayer().findViewById(R.id.title)).getText().toString());
        TextView collections = main.findViewById(R.id.column_collection_tv);
        // Reading the count before the click lets the check hold whatever the shared backend
        // already counted.
        int before = Integer.parseInt(collections.getText().toString());

        main.findViewById(R.id.column_collection_ll).performClick();
        AppHost.waitUntil(() -> collections.getText().toString().equals(String.valueOf(before + 1)));
        // getIsCollection of 1 on the server shows the click was sent, not only counted on screen.
        assertEquals(1, shortVideo(402).getIsCollection());

        // The list size is taken before the swipe, so the later wait can see that a further batch
        // was added.
        int loaded = feed.getVideoInfoList().size();
        // Drags from x 300 to x 40, leftward, which moves the feed to the next video; the second
        // player shows it.
        swipe(main, 300, 40);
        assertEquals("一分钟学会拍嗝", title(main));
        assertEquals(View.VISIBLE, feed.getOtherColumnVideoPlayer().getVisibility());
        assertEquals("一分钟学会拍嗝", ((TextView) feed.getOtherColumnVideoPlayer().findViewById(R.id.title)).getText().toString());
        // The like reaches the server asynchronously, so it is awaited rather than asserted.
        AppHost.waitUntil(() -> shortVideo(402).getLikeStatus() == 1);
        // Near the end the next batch is loaded; the ad stand-in has no ad, and the batch still arrives.
        AppHost.waitUntil(() -> feed.getVideoInfoList().size() > loaded);
        host.screenshot(main);
    }

    @Test
    public void commentSheetSendsACommentAndDeletesTheUsersOwn() throws Exception {
        AppHost.login("13914000002");
        Activity main = openFeed(host, 403);
        main.findViewById(R.id.column_message_ll).performClick();
        View sheet = main.findViewById(R.id.commit);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        TextView count = main.findViewById(R.id.column_comment_num);
        AppHost.waitUntil(() -> count.getText().toString().contains("条评论"));
        // The count reads "<n>条评论"; splitting on 条 leaves n, so "5条评论" gives 5.
        int before = Integer.parseInt(count.getText().toString().split("条")[0]);

        ((EditText) main.findViewById(R.id.et_context)).setText("讲得很清楚");
        main.findViewById(R.id.tv_send).performClick();
        AppHost.waitUntil(() -> AppHost.texts(sheet).contains("讲得很清楚"));
        // Sending bumps both the sheet's count and the feed's message count by one.
        assertEquals((before + 1) + "条评论", count.getText().toString());
        TextView feedCount = main.findViewById(R.id.column_message_tv);
        assertEquals("" + (before + 1), feedCount.getText().toString());

        // The delete button sits inside the row that shows the new comment; its confirmation is
        // answered with 确定.
        row((ViewGroup) sheet.findViewById(R.id.recycler_view), "讲得很清楚").findViewById(R.id.video_detail_comment_delete).performClick();
        clickDialogButton("确定");
        AppHost.waitUntil(() -> count.getText().toString().equals(before + "条评论"));
        assertFalse(AppHost.texts(sheet).contains("讲得很清楚"));
        assertEquals("" + before, feedCount.getText().toString());
        // After deleting, the server's totalCount is back to the count from before sending.
        assertEquals("" + before, api().getCommentList(params("commentType", "1", "commentedId", "403")).blockingFirst().getData().getTotalCount());
    }

    @Test
    public void shareOpensTheShareSheetAndTheMenuOpensTheFinder() throws Exception {
        AppHost.login("13914000003");
        Activity main = openFeed(host, 401);
        main.findViewById(R.id.column_share_ll).performClick();
        // The share click shows a VideoShareDialog right away, with no wait.
        assertTrue(ShadowDialog.getLatestDialog() instanceof VideoShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        main.findViewById(R.id.column_menu_iv).performClick();
        assertEquals(ColumnFindActivity.class.getName(), host.nextStarted(main, 1000).getComponent().getClassName());
    }

    @Test
    public void loggedOutTheFeedsActionsOpenLoginAndSendNothing() throws Exception {
        AppPreferences.getInstance().setUser(null);
        Activity main = openFeed(host, 401);
        // The collection total is read first, so an unwanted collect would show up as a changed
        // number.
        int collections = shortVideo(401).getTotalCollection();
        // Each click must start WXLoginActivity. After settling, the message click must also have
        // left the comment sheet hidden.
        for (int id : new int[]{R.id.column_collection_ll, R.id.column_message_ll, R.id.column_menu_iv}) {
            main.findViewById(id).performClick();
            assertEquals(WXLoginActivity.class.getName(), host.nextStarted(main, 1000).getComponent().getClassName());
        }
        host.settle(main);
        assertEquals(View.GONE, main.findViewById(R.id.commit).getVisibility());
        assertEquals(collections, shortVideo(401).getTotalCollection());
    }

    /** A finger drawn across the feed; the page changes once the scroll has settled. */
    void swipe(Activity main, int fromX, int toX) throws Exception {
        HJLScrollView scroll = main.findViewById(R.id.scroll_hor);
        // All events share the down time t; the moves are stamped t+10 and the up t+20, and y
        // stays at 200.
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        // With 300 and 40, the moves fall at x 300, 280 and so on down to 40, which is 14 events.
        // A fromX below toX sends no move at all.
        for (int x = fromX; x >= toX; x -= 20) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
        // The first settle runs what the up posted, 700 ms of main-looper time lets the scroll
        // come to rest, and the second settle runs the work of the page change.
        host.settle(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        host.settle(main);
    }
}

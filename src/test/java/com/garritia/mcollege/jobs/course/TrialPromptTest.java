/*
 * Plays course chapters to their end and checks which prompt follows: a buy prompt after a locked
 * chapter's trial, a log-in prompt for a logged-out user at the end of course 2, and none for a
 * bought course. Each test passes 2000 to Course.device and lets 6000 ms of playback pass on the
 * course page. It then inspects ShadowDialog's latest dialog and the inline SampleVideo player.
 */
package com.garritia.mcollege.jobs.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.garritia.mcollege.R;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;
import com.garritia.mcollege.view.dialog.VideoEndDialog;
import com.garritia.mcollege.view.dialog.VideoLastDialog;
import com.garritia.mcollege.view.video.SampleVideo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The trial-ended, buy and log-in prompts, and that only what the server opened plays on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaPlayerWithSpeed.class)
public class TrialPromptTest {
    private final AppHost host = new AppHost(new File("target/screens"));

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Test
    public void theEndOfALockedChaptersTrialAsksToBuyAndTheCourseDoesNotPlayOn() throws Exception {
        Course.login("13800000003");
        com.garritia.mcollege.ui.service.PlayService service = Course.device(host, 2000);
        // Course 3: a free chapter, a locked one (trial only), then a share-trial one.
        VideoDetailActivity page = Course.open(host, 3);
        // With 2000 given to Course.device, six seconds are enough to reach the end of the locked
        // chapter's trial.
        Course.pass(host, page, 6000);

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof VideoEndDialog && prompt.isShowing());
        assertTrue(AppHost.texts(prompt.getWindow().getDecorView()).contains("观看完整版请购买本课程"));
        // findPlayer returns the inline player inside the chapter list's container.
        SampleVideo player = CourseDetailTest.findPlayer(page.findViewById(R.id.list_item_container));
        // Three more seconds pass with the prompt open: the player stays on position 1 and
        // stopped, so nothing advanced behind it.
        Course.pass(host, page, 3000);
        assertEquals(1, player.getmPlayPosition());
        assertFalse(player.getGSYVideoManager().isPlaying());

        // The prompt's button goes on to the next chapter, which the server serves as its trial only.
        prompt.findViewById(R.id.button1).performClick();
        Course.pass(host, page, 500);
        // 303 is the share-trial chapter; an audio URL under /media/trial/ shows the server sent
        // only its trial.
        assertEquals(303, service.getCurrentVideo().getId());
        assertTrue(service.isPlaying());
        assertTrue(service.getCurrentVideo().getAudioUrl128().contains("/media/trial/"));
        // Both stay null, so following the prompt recorded no paid or unlocked course.
        assertNull(AppPreferences.getInstance().getPaidCourses());
        assertNull(AppPreferences.getInstance().getUnlockedCourses());
    }

    @Test
    public void theEndOfALockedCourseAsksALoggedOutUserToLogIn() throws Exception {
        // With no stored user, the end of course 2 shows VideoLastDialog, whose button1 starts
        // WXLoginActivity.
        AppPreferences.getInstance().setUser(null);
        Course.device(host, 2000);
        VideoDetailActivity page = Course.open(host, 2);
        Course.pass(host, page, 6000);

        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue(last instanceof VideoLastDialog && last.isShowing());
        assertTrue(AppHost.texts(last.getWindow().getDecorView()).contains("已经是最后一节了"));
        last.findViewById(R.id.button1).performClick();
        assertEquals(WXLoginActivity.class.getName(), host.nextStarted(page, 1000).getComponent().getClassName());
    }

    @Test
    public void aBoughtCoursePlaysThroughWithoutAPrompt() throws Exception {
        Course.login("13800000001");
        Course.device(host, 2000);
        VideoDetailActivity page = Course.open(host, 2);
        SampleVideo player = CourseDetailTest.findPlayer(page.findViewById(R.id.list_item_container));
        Course.pass(host, page, 6000);

        // No dialog was shown, and the player completed on position 1.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, player.getmPlayPosition());
        assertEquals(SampleVideo.CURRENT_STATE_AUTO_COMPLETE, player.getCurrentState());
    }
}

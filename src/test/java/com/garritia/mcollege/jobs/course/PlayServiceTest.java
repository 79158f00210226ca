/*
 * Tests PlayService, which plays a course's audio chapters, by driving it from outside: through
 * its notification's actions, the course page's audio controls, the audio focus listener it
 * registered and system broadcasts. Each test logs in, gets the service from Course.device and
 * opens course 1. It then either taps the audio chapter through playAudioChapter or lets the page
 * resume one, and checks the service's state. Robolectric's notification and audio manager shadows
 * expose what the service posted and requested.
 */
package com.garritia.mcollege.jobs.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;
import com.garritia.mcollege.ui.service.PlayService;
import com.garritia.mcollege.ui.service.countdown.ScreenLockManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The background audio service: its notification, the player controls, reports and audio focus. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaPlayerWithSpeed.class)
public class PlayServiceTest {
    private final AppHost host = new AppHost(new File("target/screens"));

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    /** Course 1's audio chapter playing on the course page. */
    private VideoDetailActivity playAudioChapter() throws Exception {
        VideoDetailActivity page = Course.open(host, 1);
        Course.find(page.getWindow().getDecorView(), "2.第2讲 新生儿洗澡", R.id.item_list_ll).performClick();
        // Half a second of playback, so the service reports playing before the caller checks it.
        Course.pass(host, page, 500);
        return page;
    }

    @Test
    public void theNotificationsButtonsPauseResumeAndStepThroughTheCourse() throws Exception {
        Course.login("13800000003");
        PlayService service = Course.device(host, 600000);
        VideoDetailActivity page = playAudioChapter();
        assertTrue(service.isPlaying());

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service's notification is the first one the shadow manager holds; action 1 is the
        // play/pause toggle, labelled 暂停 while playing.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("第2讲 新生儿洗澡", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("暂停", shown.actions[1].title.toString());
        // Sending the action's PendingIntent reaches the service as the button would; settling the
        // page lets it run before the check.
        shown.actions[1].actionIntent.send();
        host.settle(page);
        assertTrue(service.isPaused());
        // The notification is read afresh after each toggle, since the label on action 1 must now
        // read 播放.
        assertEquals("播放", shadowOf(notifications).getAllNotifications().get(0).actions[1].title.toString());
        shadowOf(notifications).getAllNotifications().get(0).actions[1].actionIntent.send();
        host.settle(page);
        assertTrue(service.isPlaying());

        // Action 0 steps back from 102 to 101 and keeps playing; action 2 steps forward to 102
        // again.
        shadowOf(notifications).getAllNotifications().get(0).actions[0].actionIntent.send();
        Course.pass(host, page, 500);
        assertEquals(101, service.getCurrentVideo().getId());
        assertTrue(service.isPlaying());
        shadowOf(notifications).getAllNotifications().get(0).actions[2].actionIntent.send();
        Course.pass(host, page, 500);
        assertEquals(102, service.getCurrentVideo().getId());
    }

    @Test
    public void theAudioChapterResumedWhenTheCoursePageOpensPostsItsNotification() throws Exception {
        User user = Course.login("13900010041");
        PlayService service = Course.device(host, 600000);
        // The user last listened to course 1's audio chapter: the page resumes it while the chapter table still waits.
        service.reportWatchTime(102, 5000);
        // Opening the page before the history lists 102 would leave it nothing to resume, so the
        // test polls the server first.
        AppHost.waitUntil(() -> Course.server(user, "video/getVideoViewHistory?courseId=1&pageNum=1&pageTime=0").contains("\"videoId\":102"));
        VideoDetailActivity page = Course.open(host, 1);
        Course.pass(host, page, 500);
        // No chapter was tapped, so playback and a notification titled with chapter 102's name can
        // come only from the resume.
        assertTrue(service.isPlaying());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("第2讲 新生儿洗澡", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void playingAudioReportsWatchTimeSeeksChangesSpeedAndYieldsToOtherApps() throws Exception {
        User user = Course.login("13900010004");
        PlayService service = Course.device(host, 600000);
        VideoDetailActivity page = playAudioChapter();
        Course.pass(host, page, 3500);
        // After 3500 ms the history must hold a watchTime of at least 2 for video 102; the lazy
        // .*? takes the first watchTime after that id.
        java.util.regex.Matcher saved = java.util.regex.Pattern.compile("\"videoId\":102,.*?\"watchTime\":(\\d+)")
                .matcher(Course.server(user, "video/getVideoViewHistory?courseId=1&pageNum=1&pageTime=0"));
        assertTrue(saved.find());
        assertTrue(saved.group(1), Integer.parseInt(saved.group(1)) >= 2);

        page.findViewById(R.id.audio_fast_btn).performClick();
        host.settle(page);
        // The fast button must move the position to at least 15000; the position is also the
        // failure message.
        assertTrue(String.valueOf(service.getCurrentPosition()), service.getCurrentPosition() >= 15000);
        page.findViewById(R.id.audio_speed_rl).performClick();
        page.findViewById(R.id.audio_speed_four).performClick();
        Course.pass(host, page, 500);
        assertTrue(service.isPlaying());
        // The fourth speed option is 1.5x; MediaPlayerWithSpeed keeps the params the service sets,
        // so 1.5 reads back exactly, with a zero delta.
        assertEquals(1.5f, service.mediaPlayer.getPlaybackParams().getSpeed(), 0f);
        assertTrue(AppHost.texts(page.findViewById(R.id.my_audio_view)).contains("1.5X"));

        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The listener from the service's last focus request is called directly to simulate other
        // apps taking focus.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(service.isPaused());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPlaying());
        // A transient loss is undone by the next gain, but after a full loss a gain must leave
        // playback paused.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPaused());
    }

    @Test
    public void unpluggedHeadphonesPauseAndTheScreenGoingOffWhilePlayingMarksTheLock() throws Exception {
        Course.login("13800000003");
        PlayService service = Course.device(host, 600000);
        VideoDetailActivity page = playAudioChapter();
        // ScreenLockManager.INSTANCE keeps its flag across tests, so it is cleared first;
        // otherwise isLocked could pass without the broadcast.
        ScreenLockManager.INSTANCE.setLocked(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.settle(page);
        assertTrue(ScreenLockManager.INSTANCE.isLocked());

        // The system sends ACTION_AUDIO_BECOMING_NOISY when audio output is about to leave the
        // headphones; the service must pause on it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        host.settle(page);
        assertTrue(service.isPaused());
    }
}

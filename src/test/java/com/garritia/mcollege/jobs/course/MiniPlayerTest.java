/*
 * Checks the floating audio bar that MainActivity shows once a course page is left with audio
 * playing. Each test logs in, gets the PlayService from Course.device, launches MainActivity,
 * opens a course page on top, starts audio and leaves the page. The first test works the bar's
 * pause, open and close controls and reads the saved watch time back from the server. The second
 * lets playback run on until a chapter's end brings up a prompt.
 */
package com.garritia.mcollege.jobs.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;

import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;
import com.garritia.mcollege.ui.service.PlayService;
import com.garritia.mcollege.view.dialog.VideoEndDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The floating audio player on MainActivity once the course page is left with audio playing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaPlayerWithSpeed.class)
public class MiniPlayerTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host; the backend is
     * shared through the static setup.
     */
    private final AppHost host = new AppHost(new File("target/screens"));

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Test
    public void audioLeftPlayingGoesOnInTheMiniPlayerWhichPausesOpensTheCourseAndClosesSavingThePosition() throws Exception {
        // The user is kept so the saved watch time can be read back from the server as this login.
        User user = Course.login("13900010003");
        PlayService service = Course.device(host, 600000);
        // MainActivity is started before the course page so that leaving the page lands on it.
        MainActivity main = (MainActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        VideoDetailActivity page = Course.open(host, 1);
        Course.find(page.getWindow().getDecorView(), "2.第2讲 新生儿洗澡", R.id.item_list_ll).performClick();
        // A second of playback before leaving, so the service is already playing when the page
        // closes.
        Course.pass(host, page, 1000);
        page.findViewById(R.id.video_back_img).performClick();
        host.settle(main);

        View bar = main.findViewById(R.id.music_playing_view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar shows the chapter title without the list's "2." prefix.
        assertTrue(AppHost.texts(bar).contains("第2讲 新生儿洗澡"));
        assertTrue(service.isPlaying());
        // The controller toggles: one tap pauses and the next resumes, checked on the service
        // rather than on the view.
        main.findViewById(R.id.music_playing_view_controller).performClick();
        assertTrue(service.isPaused());
        main.findViewById(R.id.music_playing_view_controller).performClick();
        assertTrue(service.isPlaying());

        bar.performClick();
        Intent course = host.nextStarted(main, 1000);
        assertEquals(VideoDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(1, course.getIntExtra("courseId", 0));

        // Three seconds on the bar move its time off 00:00, so there is a position to save when
        // the bar closes.
        Course.pass(host, main, 3000);
        assertFalse("00:00".equals(((android.widget.TextView) main.findViewById(R.id.music_playing_view_current_duration)).getText().toString()));
        main.findViewById(R.id.music_playing_view_close).performClick();
        host.settle(main);
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(service.isIdle());
        // The lazy .*? takes the first watchTime after video 102's id; for ..."watchTime":4 group
        // 1 is 4, which passes the >= 3 check, and the captured value doubles as the failure
        // message.
        java.util.regex.Matcher saved = java.util.regex.Pattern.compile("\"videoId\":102,.*?\"watchTime\":(\\d+)")
                .matcher(Course.server(user, "video/getVideoViewHistory?courseId=1&pageNum=1&pageTime=0"));
        assertTrue(saved.find());
        assertTrue(saved.group(1), Integer.parseInt(saved.group(1)) >= 3);
    }

    @Test
    public void theMiniPlayerAdvancesPastAFreeChapterButStopsAtALockedOne() throws Exception {
        Course.login("13800000003");
        // With 3000 given to Course.device, 4000 ms moves playback from the free chapter to 302,
        // and 4000 more ends 302 with a VideoEndDialog while 302 stays current.
        PlayService service = Course.device(host, 3000);
        MainActivity main = (MainActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Course 3: the free first chapter is switched to audio and left playing.
        VideoDetailActivity page = Course.open(host, 3);
        CourseDetailTest.findPlayer(page.findViewById(R.id.list_item_container)).findViewById(R.id.swith_audio).performClick();
        host.settle(page);
        page.findViewById(R.id.video_back_img).performClick();
        // Android destroys the page once it has finished.
        new Instrumentation().callActivityOnDestroy(page);
        host.settle(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.music_playing_view).getVisibility());

        Course.pass(host, main, 4000);
        assertEquals(302, service.getCurrentVideo().getId());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        Course.pass(host, main, 4000);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof VideoEndDialog && prompt.isShowing());
        assertEquals(302, service.getCurrentVideo().getId());
        assertFalse(service.mediaPlayer.isPlaying());
        // The prompt must belong to MainActivity, directly or through a ContextWrapper, since the
        // course page is gone.
        assertTrue(main == prompt.getContext() || main == ((android.content.ContextWrapper) prompt.getContext()).getBaseContext());
    }
}

/*
 * Robolectric tests of the join-us screen, which is launched straight from its Intent. Each test
 * first fixes the device: every video lasts two minutes and the network has a given type. It then
 * launches the screen through AppHost and runs the main looper's clock so the tab's video starts
 * without a tap and reaches the app's network check. Then it answers or checks the CenterDialog
 * prompt and reads the SampleVideo's state. On mobile data, playback waits on the prompt; on Wi-Fi
 * the video plays with no prompt.
 */
package com.garritia.mcollege.jobs.promote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.join.JoinInActivity;
import com.garritia.mcollege.view.dialog.CenterDialog;
import com.garritia.mcollege.view.video.SampleVideo;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

/** Join us — franchise video tabs with the in-page player (a screen opened from its Intent). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JoinUsTest {

    /**
     * Runs once before any test in the class, so the screens launched below have AppHost's backend
     * to load their tabs from.
     */
    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    /** The device: every video lasts two minutes, and the network is of the given type. */
    private static void device(int network) {
        // MediaInfo takes a duration of 120000 ms and a preparation delay of 0, so every source
        // the shadow player opens is prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        // The app reads the active network through this service, so the shadow's active
        // NetworkInfo decides whether it prompts before playing.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, network, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /**
     * Looks only at the direct children of the list's container, and returns the first SampleVideo
     * among them.
     */
    private static SampleVideo player(Activity join) {
        FrameLayout container = join.findViewById(R.id.list_item_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof SampleVideo) {
                return (SampleVideo) container.getChildAt(i);
            }
        }
        // Fails the test here instead of returning null, so a missing player is reported at the
        // lookup and not as a later NullPointerException.
        throw new AssertionError("no player in the list's container");
    }

    /** Lets the given playing time pass on the device. */
    private static void play(long millis) {
        // The main looper is paused under Robolectric, so the player's posted work runs only when
        // its clock is moved on; a real sleep would not advance it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void joinUsPlaysTheTabsVideosAndOnMobileDataAsksBeforeGoingOn() throws Exception {
        // The network type is set before the launch because the screen checks it when its video
        // first starts.
        device(ConnectivityManager.TYPE_MOBILE);
        AppHost host = new AppHost(new File("target/screens"));
        Activity join = host.launch(new Intent(RuntimeEnvironment.getApplication(), JoinInActivity.class));
        assertTrue(Promote.texts(join).containsAll(java.util.Arrays.asList("加盟妈妈学院", "活动展示", "创业明星", "1.讲师招募：加入我们")));

        // 300 ms of looper time is enough for the zero-delay preparation and the network check, so
        // the prompt is already up when it is looked up.
        play(300);
        CenterDialog prompt = Promote.dialog(CenterDialog.class);
        assertTrue(Promote.texts(prompt).contains("正在使用移动网络流量，是否继续播放"));
        // While the prompt waits for an answer, the player holds in the pause state instead of
        // playing.
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PAUSE, player(join).getCurrentState());
        // button2 is the answer that lets playback go on; the asserts below show the player
        // playing after it.
        prompt.findViewById(R.id.button2).performClick();
        play(900);
        assertFalse(prompt.isShowing());
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, player(join).getCurrentState());
        // The answer is kept on the application instance: after choosing to go on, askOnMobileData
        // is false for the rest of the process.
        assertFalse(CollegeApplication.getInstance().askOnMobileData);

        // withText finds only a shown TextView with exactly this label; it returns null if the tab
        // is hidden, and the click would then fail.
        Promote.withText(join.findViewById(R.id.detail_tablayout), "活动展示").performClick();
        host.settle(join);
        // The second tab's own list replaces the first tab's texts once the screen has settled.
        assertTrue(Promote.texts(join).contains("1.线下沙龙活动回顾"));
    }

    @Test
    public void cancellingOnMobileDataStopsThePlayerAndOnWifiItPlaysWithoutAsking() throws Exception {
        device(ConnectivityManager.TYPE_MOBILE);
        AppHost host = new AppHost(new File("target/screens"));
        Activity join = host.launch(new Intent(RuntimeEnvironment.getApplication(), JoinInActivity.class));
        play(300);
        CenterDialog prompt = Promote.dialog(CenterDialog.class);
        // button1 is the cancelling answer; it leaves the player in CURRENT_STATE_NORMAL, which is
        // stopped rather than paused.
        prompt.findViewById(R.id.button1).performClick();
        play(900);
        assertFalse(prompt.isShowing());
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_NORMAL, player(join).getCurrentState());

        // The network is switched before the second launch, and a new host and screen are used, so
        // the new screen's check sees Wi-Fi from the start.
        device(ConnectivityManager.TYPE_WIFI);
        host = new AppHost(new File("target/screens"));
        join = host.launch(new Intent(RuntimeEnvironment.getApplication(), JoinInActivity.class));
        play(900);
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, player(join).getCurrentState());
        // Passes when the latest dialog is of another type, is hidden, or does not exist, so it
        // asserts only that no CenterDialog prompt is showing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CenterDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}

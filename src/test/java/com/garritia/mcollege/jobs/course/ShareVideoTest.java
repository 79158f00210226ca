package com.garritia.mcollege.jobs.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.drarotor.library.config.ApiUrls;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.sina.SinaActivity;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** J11 and J12: the video share sheet, and the Weibo bridge through the Weibo stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaPlayerWithSpeed.class)
public class ShareVideoTest {
    private final AppHost host = new AppHost(new File("target/screens"));

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Test
    public void theShareSheetHandsThePlayingVideoToTheWeiboBridge() throws Exception {
        User user = Course.login("13900010005");
        Course.device(host, 600000);
        VideoDetailActivity page = Course.open(host, 2);
        page.findViewById(R.id.video_right_share).performClick();
        host.settle(page);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(sheet.getWindow().getDecorView()).containsAll(Arrays.asList("微信", "微信朋友圈", "邀请卡", "QQ好友", "新浪微博")));

        // WeChat is not installed here: nothing opens and the sheet closes. (The sheet ignores a tap within a
        // second of the last one, so the taps here come a second apart, as a user's do.)
        Thread.sleep(1000);
        Course.find(sheet.getWindow().getDecorView(), "微信朋友圈", R.id.share_text).performClick();
        assertFalse(sheet.isShowing());
        assertNull(host.nextStarted(page, 300));

        page.findViewById(R.id.video_right_share).performClick();
        host.settle(page);
        sheet = ShadowDialog.getLatestDialog();
        Thread.sleep(1000);
        Course.find(sheet.getWindow().getDecorView(), "新浪微博", R.id.share_text).performClick();
        Intent weibo = host.nextStarted(page, 1000);
        assertEquals(SinaActivity.class.getName(), weibo.getComponent().getClassName());
        assertEquals("第1讲 孕早期吃什么", weibo.getStringExtra("content"));
        assertEquals(ApiUrls.DETAIL_URL + "2?videoId=201&share_uId=" + user.getId(), weibo.getStringExtra("url"));
        assertEquals(201, AppPreferences.getInstance().getShareVideoId());
    }

    @Test
    public void aShareSheetClosedUnusedLeavesTheNextCoursePageWorking() throws Exception {
        Course.login("13800000003");
        Course.device(host, 600000);
        VideoDetailActivity page = Course.open(host, 2);
        page.findViewById(R.id.video_right_share).performClick();
        host.settle(page);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cansel).performClick();
        page.findViewById(R.id.video_back_img).performClick();

        VideoDetailActivity next = Course.open(host, 1);
        assertTrue(AppHost.texts(next.getWindow().getDecorView()).contains("1.第1讲 抱娃的正确姿势"));
    }

    @Test
    public void theWeiboBridgeLoadsTheCoverAndWhenWeiboFailsClosesReportingNothing() throws Exception {
        User user = Course.login("13900010006");
        AppPreferences.getInstance().setShareVideoId(201);
        Intent weibo = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SinaActivity.class)
                .putExtra("content", "第1讲 孕早期吃什么")
                .putExtra("url", ApiUrls.DETAIL_URL + "2?videoId=201&share_uId=" + user.getId())
                .putExtra("imageUrl", Course.uploadImage(user));
        Activity bridge = host.launch(weibo);
        AppHost.waitUntil(bridge::isFinishing);
        assertEquals(0, AppPreferences.getInstance().getShareVideoId());
        assertFalse(Course.server(user, "videoShare/getVideoShareList?authorId=" + user.getId() + "&pageNum=1").contains("\"videoId\":201"));
    }
}

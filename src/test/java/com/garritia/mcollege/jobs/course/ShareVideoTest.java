/*
 * Checks the share sheet on course 2's page and SinaActivity, the activity that sharing to Weibo
 * goes through. The first test opens the sheet and wraps the app's WeChat API in a recording proxy
 * to capture the request for the moments option. It then reopens the sheet and checks the intent
 * started for Weibo and the video id kept in AppPreferences. The second test closes an unused
 * sheet and opens another course page. The third launches SinaActivity directly with extras like
 * those the sheet sends, and checks that it finishes, clears the stored id and leaves the server's
 * share list without the video.
 */
package com.garritia.mcollege.jobs.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.drarotor.library.config.ApiUrls;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.sina.SinaActivity;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The video share sheet, and the Weibo bridge through the Weibo stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaPlayerWithSpeed.class)
public class ShareVideoTest {
    private final AppHost host = new AppHost(new File("target/screens"));

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Test
    public void theShareSheetHandsThePlayingVideoToWeChatWithItsCoverAndToTheWeiboBridge() throws Exception {
        User user = Course.login("13900010005");
        Course.device(host, 600000);
        VideoDetailActivity page = Course.open(host, 2);
        page.findViewById(R.id.video_right_share).performClick();
        host.settle(page);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // All five share targets must be listed in the sheet's window.
        assertTrue(AppHost.texts(sheet.getWindow().getDecorView()).containsAll(Arrays.asList("微信", "微信朋友圈", "邀请卡", "QQ好友", "新浪微博")));

        // With WeChat on the phone the sheet closes and the request handed to its SDK carries the video's cover as
        // its thumbnail. (The sheet ignores a tap within a second of the last one, so the taps here come a second
        // apart, as a user's do.)
        PackageInfo weChatApp = new PackageInfo();
        weChatApp.packageName = "com.tencent.mm";
        // Installing a package under WeChat's name in the shadow package manager makes WeChat
        // count as present on the phone.
        shadowOf(page.getPackageManager()).installPackage(weChatApp);
        // A CopyOnWriteArrayList, as the request may be added off the test thread while waitUntil
        // reads the list.
        List<BaseReq> sent = new CopyOnWriteArrayList<>();
        IWXAPI wechat = CollegeApplication.getInstance().wxApi;
        // The proxy records the argument of each sendReq call and forwards every call, recorded or
        // not, to the original API object, returning its result.
        CollegeApplication.getInstance().wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    return method.invoke(wechat, args);
                });
        Thread.sleep(1000);
        Course.find(sheet.getWindow().getDecorView(), "微信朋友圈", R.id.share_text).performClick();
        assertFalse(sheet.isShowing());
        // No activity starts within 300 ms: the moments share goes through the SDK, not through an
        // intent.
        assertNull(host.nextStarted(page, 300));
        AppHost.waitUntil(() -> !sent.isEmpty());
        SendMessageToWX.Req moments = (SendMessageToWX.Req) sent.get(0);
        // The request targets the timeline scene and carries non-empty thumbnail bytes.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertTrue(moments.message.thumbData.length > 0);

        page.findViewById(R.id.video_right_share).performClick();
        host.settle(page);
        sheet = ShadowDialog.getLatestDialog();
        Thread.sleep(1000);
        Course.find(sheet.getWindow().getDecorView(), "新浪微博", R.id.share_text).performClick();
        Intent weibo = host.nextStarted(page, 1000);
        assertEquals(SinaActivity.class.getName(), weibo.getComponent().getClassName());
        assertEquals("第1讲 孕早期吃什么", weibo.getStringExtra("content"));
        // The URL is DETAIL_URL followed by the course id 2, the playing video 201 and the
        // sharer's user id.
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
        // btn_cansel closes the sheet without sharing; the next page must still show its first
        // chapter row.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cansel).performClick();
        page.findViewById(R.id.video_back_img).performClick();

        VideoDetailActivity next = Course.open(host, 1);
        assertTrue(AppHost.texts(next.getWindow().getDecorView()).contains("1.第1讲 抱娃的正确姿势"));
    }

    @Test
    public void theWeiboBridgeLoadsTheCoverAndWhenWeiboFailsClosesReportingNothing() throws Exception {
        User user = Course.login("13900010006");
        // The share id is set first, since the bridge must reset it to 0 when it finishes.
        AppPreferences.getInstance().setShareVideoId(201);
        Intent weibo = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SinaActivity.class)
                .putExtra("content", "第1讲 孕早期吃什么")
                .putExtra("url", ApiUrls.DETAIL_URL + "2?videoId=201&share_uId=" + user.getId())
                .putExtra("imageUrl", Course.uploadImage(user));
        Activity bridge = host.launch(weibo);
        AppHost.waitUntil(bridge::isFinishing);
        assertEquals(0, AppPreferences.getInstance().getShareVideoId());
        assertFalse(Course.server(user, "videoShare/getVideoShareList?authorId=" + user.getId() + "&pageNum=1").contains("\"videoId\":201"));

        // A cover that cannot be loaded closes the bridge too.
        Activity missing = host.launch(weibo.putExtra("imageUrl", AppHost.backend().httpBase() + "/media/missing.png"));
        AppHost.waitUntil(missing::isFinishing);
    }
}

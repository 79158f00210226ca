/*
 * Robolectric tests of VideoDetailActivity, with MediaPlayerWithSpeed installed as the media
 * player shadow. Each test first logs in through Course.login and then prepares the device with
 * Course.device, which sets Wi-Fi, a ten-minute length for all media, and a bound PlayService.
 * Only after that does it open a course by id with Course.open. Outcomes are read from four
 * places: on-screen texts, the Intents the page starts, the latest toast or dialog, and the
 * backend, queried directly with Course.server. Time is advanced with Course.pass or host.settle
 * so that the page's requests and timers complete before assertions.
 */
package com.garritia.mcollege.jobs.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.invitation.InvitationActivity;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.ui.activity.order.VIPPayActivity;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;
import com.garritia.mcollege.ui.fragment.video.IntroductionFragment;
import com.garritia.mcollege.ui.service.PlayService;
import com.garritia.mcollege.view.video.SampleVideo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The course page: chapters and prices, like, collect, comment, buy buttons, resume, audio mode, pay return. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaPlayerWithSpeed.class)
public class CourseDetailTest {
    private final AppHost host = new AppHost(new File("target/screens"));

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Test
    public void likeCollectAndCommentOnTheCoursePageReachTheServer() throws Exception {
        // A user used only here keeps the like and collect states free of other tests' actions.
        User user = Course.login("13900010001");
        // 600000 ms makes every media item ten minutes long, so playback never ends during a test.
        Course.device(host, 600000);
        VideoDetailActivity page = Course.open(host, 2);
        // Course 2 lists both chapters, the price of a single chapter and the whole-course price.
        assertTrue(AppHost.texts(page.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "1.第1讲 孕早期吃什么", "2.第2讲 孕中期补钙", "单价格19.9元", "¥99元购买本课程")));

        TextView likes = page.findViewById(R.id.video_like_num);
        // The like count read before the tap is the baseline; for example, 12 must become "13".
        int before = Integer.parseInt(likes.getText().toString());
        page.findViewById(R.id.video_like_img_ll).performClick();
        page.findViewById(R.id.video_collection_img_ll).performClick();
        // The comment box must be opened before the input is filled and confirm_btn (spelled
        // confrim_btn) is tapped.
        page.findViewById(R.id.video_detail_comment_ll).performClick();
        ((EditText) page.findViewById(R.id.video_detail_input)).setText("第二讲什么时候更新？");
        page.findViewById(R.id.confrim_btn).performClick();
        // settle lets the like, collect and comment requests finish before the screen and server
        // are checked.
        host.settle(page);

        assertEquals(String.valueOf(before + 1), likes.getText().toString());
        // The server is queried directly as this user, so the checks do not depend on the page
        // redrawing.
        assertTrue(Course.server(user, "course/getCourseInfo?courseId=2&authorId=" + user.getId()).contains("\"likeStatus\":1"));
        assertTrue(Course.server(user, "collection/getMyCollectionCourseList?authorId=" + user.getId() + "&pageNum=1").contains("孕期营养全攻略"));
        // The comment list is read without credentials.
        assertTrue(Course.server(null, "comment/getCommentList?commentType=2&commentedId=2&pageNum=1&pageTime=0").contains("第二讲什么时候更新？"));
        // A null result means no toast was shown at all while these actions ran.
        assertNull(Course.toast());
    }

    @Test
    public void theIntroPageIsAnsweredWithTheCoursesTitleDescriptionAndGallery() throws Exception {
        Course.login("13800000003");
        Course.device(host, 600000);
        VideoDetailActivity page = Course.open(host, 2);
        android.support.v4.view.ViewPager pager = page.findViewById(R.id.video_viewpager);
        // Selecting page 0 and settling makes the intro fragment create its view, so its WebView
        // can be read.
        pager.setCurrentItem(0);
        host.settle(page);
        IntroductionFragment intro = (IntroductionFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        android.webkit.WebView web = intro.getView().findViewById(R.id.video_webview);
        // The intro first loads the bundled courseInfo.html asset.
        assertEquals("file:///android_asset/courseInfo.html", shadowOf(web).getLastLoadedUrl());

        // The page's script asks for the course once it has loaded.
        intro.getImgInfo();
        host.settle(page);
        // The course data is handed to the page as a javascript:callback(...) URL, which the
        // WebView shadow records as the last loaded URL.
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:callback(") && answer.contains("孕期营养全攻略")
                && answer.contains("孕期每个阶段的饮食安排。") && answer.contains("gallery2.png"));
    }

    @Test
    public void buyButtonsOpenPayForTheCourseOrTheChapterAndLoggedOutOnesOpenLogin() throws Exception {
        Course.login("13800000003");
        Course.device(host, 600000);
        VideoDetailActivity page = Course.open(host, 2);

        // The bottom bar buys the whole course: the pay Intent carries from=1 and the course's
        // VideoInfo with id 2.
        page.findViewById(R.id.video_detail_buttom_rl).performClick();
        // nextStarted waits up to 1000 ms for the next Intent the page starts.
        Intent course = host.nextStarted(page, 1000);
        assertEquals(VIPPayActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(1, course.getIntExtra("from", 0));
        assertEquals(2, ((VideoInfo) course.getSerializableExtra("videoInfo")).getId());

        // The price row of a chapter buys only that chapter: from=2 and the chapter's id 202.
        Course.find(page.getWindow().getDecorView(), "单价格19.9元", R.id.item_video_price).performClick();
        Intent chapter = host.nextStarted(page, 1000);
        assertEquals(VIPPayActivity.class.getName(), chapter.getComponent().getClassName());
        assertEquals(2, chapter.getIntExtra("from", 0));
        assertEquals(202, ((VideoInfo) chapter.getSerializableExtra("videoInfo")).getId());

        // With the user cleared, each of the four buttons must open the login screen instead of
        // acting.
        AppPreferences.getInstance().setUser(null);
        for (int id : new int[]{R.id.video_like_img_ll, R.id.video_collection_img_ll, R.id.video_detail_comment_ll, R.id.video_detail_buttom_rl}) {
            page.findViewById(id).performClick();
            assertEquals(WXLoginActivity.class.getName(), host.nextStarted(page, 1000).getComponent().getClassName());
        }
    }

    @Test
    public void theCourseResumesWhereItWasLeftAndSavesProgressEveryThreeSeconds() throws Exception {
        User user = Course.login("13900010002");
        Course.device(host, 600000);
        VideoDetailActivity page = Course.open(host, 1);
        // The save timer runs from the page's start, the chapter from whenever the course's data arrives: within
        // five seconds of playing, one three-second save falls at two seconds played or more.
        AppHost.waitUntil(() -> findPlayer(page.findViewById(R.id.list_item_container)).getGSYVideoManager().isPlaying());
        // pass advances 5000 ms in ten 500 ms looper steps; after each step it sleeps and idles
        // five times, so network replies are handled as time moves.
        Course.pass(host, page, 5000);
        // The saves are requests of their own: the server holds the three-second one once it is through.
        int[] watched = new int[1];
        AppHost.waitUntil(() -> {
            // The watch time is pulled from the first saved value following videoId 101; a
            // response without it counts as 0, and polling continues until the value is 2 or more.
            java.util.regex.Matcher saved = java.util.regex.Pattern.compile("\"videoId\":101,.*\"watchTime\":(\\d+)")
                    .matcher(Course.server(user, "video/getVideoViewHistory?courseId=1&pageNum=1&pageTime=0"));
            watched[0] = saved.find() ? Integer.parseInt(saved.group(1)) : 0;
            return watched[0] >= 2;
        });
        // The saved seconds set the lower bound for the resume check.
        int seconds = watched[0];
        // Leaving the page lets the next open start fresh from the server's history.
        page.findViewById(R.id.video_back_img).performClick();
        host.settle(page);

        VideoDetailActivity again = Course.open(host, 1);
        Course.pass(host, again, 500);
        SampleVideo player = findPlayer(again.findViewById(R.id.list_item_container));
        // The player resumes in the list's first chapter (index 0) rather than moving to another.
        assertEquals(0, player.getmPlayPosition());
        // The resume position must reach the saved point; for example, 3 saved seconds require at
        // least 3000 ms.
        assertTrue(String.valueOf(player.getCurrentPositionWhenPlaying()), player.getCurrentPositionWhenPlaying() >= seconds * 1000);
    }

    @Test
    public void aVideoSwitchedToAudioPlaysInThePlayService() throws Exception {
        Course.login("13800000003");
        PlayService service = Course.device(host, 600000);
        VideoDetailActivity page = Course.open(host, 1);
        // The audio switch on the playing chapter hands playback to the PlayService bound by
        // Course.device.
        findPlayer(page.findViewById(R.id.list_item_container)).findViewById(R.id.swith_audio).performClick();
        host.settle(page);

        // The service plays chapter 101, and the page shows its audio bar with that chapter's
        // title.
        assertTrue(service.isPlaying());
        assertEquals(101, service.getCurrentVideo().getId());
        assertEquals(View.VISIBLE, page.findViewById(R.id.my_audio_view).getVisibility());
        assertTrue(AppHost.texts(page.findViewById(R.id.my_audio_view)).contains("第1讲 抱娃的正确姿势"));
    }

    @Test
    public void onMobileDataOnlyConfirmingPlaysOn() throws Exception {
        Course.login("13800000003");
        Course.device(host, 600000);
        // Switching to mobile data after device() replaces the Wi-Fi state before the page opens.
        Course.network(ConnectivityManager.TYPE_MOBILE);
        VideoDetailActivity page = Course.open(host, 1);
        Course.pass(host, page, 500);
        SampleVideo player = findPlayer(page.findViewById(R.id.list_item_container));
        // The latest dialog is the page's mobile-data prompt, and nothing plays until it is
        // answered.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(prompt.getWindow().getDecorView()).contains("正在使用移动网络流量，是否继续播放"));
        assertFalse(player.getGSYVideoManager().isPlaying());

        TextView cancel = prompt.findViewById(R.id.button2);
        assertEquals("取消", cancel.getText().toString());
        // Cancelling closes the prompt, leaves playback stopped and keeps askOnMobileData true, so
        // the next play asks again.
        cancel.performClick();
        Course.pass(host, page, 1000);
        assertFalse(prompt.isShowing());
        assertFalse(player.getGSYVideoManager().isPlaying());
        assertTrue(CollegeApplication.getInstance().askOnMobileData);

        // Tapping play again reshows the same prompt object, whose confirm button is read next.
        page.findViewById(R.id.list_item_btn).performClick();
        Course.pass(host, page, 500);
        TextView confirm = prompt.findViewById(R.id.button1);
        assertEquals("确定", confirm.getText().toString());
        // Confirming starts playback and clears askOnMobileData.
        confirm.performClick();
        Course.pass(host, page, 1000);
        assertTrue(player.getGSYVideoManager().isPlaying());
        assertFalse(CollegeApplication.getInstance().askOnMobileData);
    }

    @Test
    public void onlyWhatTheServerHoldsAsBoughtCountsAsPaidAfterAPayResult() throws Exception {
        Course.login("13800000003");
        Course.device(host, 600000);
        VideoDetailActivity page = Course.open(host, 2);
        page.findViewById(R.id.video_detail_buttom_rl).performClick();
        // The Intent the page started is handed back with result code 101 to simulate the pay
        // screen's return.
        Intent pay = host.nextStarted(page, 1000);
        // The pay screen answers 101 after a payment; the page reloads the course from the server.
        shadowOf(page).receiveResult(pay, 101, new Intent().putExtra("isAudio", false));
        Course.pass(host, page, 1000);
        // The server holds no purchase for this user, so the reloaded page still offers the course
        // for sale and no paid courses are stored locally.
        assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("¥99元购买本课程"));
        assertNull(AppPreferences.getInstance().getPaidCourses());

        // This user has bought course 2 on the server, so opening the page shows the bought mark
        // and stores course 2 among the paid courses.
        Course.login("13800000001");
        VideoDetailActivity bought = Course.open(host, 2);
        assertEquals(View.VISIBLE, bought.findViewById(R.id.img_buy_text).getVisibility());
        assertEquals("已购买", ((TextView) bought.findViewById(R.id.img_buy_text)).getText().toString());
        assertTrue(AppPreferences.getInstance().getPaidCourses().containsKey(2));
        // Clearing the user also clears the stored paid courses.
        AppPreferences.getInstance().setUser(null);
        assertNull(AppPreferences.getInstance().getPaidCourses());
    }

    @Test
    public void theChapterListShowsTheBoughtMarkAfterAConfirmedPurchase() throws Exception {
        User user = Course.login("13900010031");
        Course.device(host, 600000);
        VideoDetailActivity page = Course.open(host, 2);
        assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("单价格19.9元"));
        // The server records the course as bought; the pay screen answers 101 and the page reloads it.
        com.google.gson.JsonObject order = new com.google.gson.JsonObject();
        // The order names this user as payer and course 2 as orderTypeId; adding it to the stored
        // orders makes the server treat the course as bought.
        order.addProperty("payerId", user.getId());
        order.addProperty("status", 1);
        order.addProperty("orderType", 3);
        order.addProperty("orderTypeId", 2);
        com.garritia.mcollege.jobs.money.Replies.stored("orders").add(order);
        page.findViewById(R.id.video_detail_buttom_rl).performClick();
        shadowOf(page).receiveResult(host.nextStarted(page, 1000), 101, new Intent().putExtra("isAudio", false));
        Course.pass(host, page, 1000);
        // After the reload, the second chapter's price text is replaced by the bought mark.
        assertEquals("已购买", ((TextView) Course.find(page.getWindow().getDecorView(), "2.第2讲 孕中期补钙", R.id.item_list_ll)
                .findViewById(R.id.item_video_price)).getText().toString());
    }

    @Test
    public void comingBackFromSharingABoughtCourseAddsItToTheUsersStore() throws Exception {
        User user = Course.login("13800000001");
        Course.device(host, 600000);
        VideoDetailActivity page = Course.open(host, 2);
        page.findViewById(R.id.video_right_share).performClick();
        host.settle(page);
        // One second of real time passes before the share dialog is read.
        Thread.sleep(1000);
        Course.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "邀请卡", R.id.share_text).performClick();
        assertEquals(InvitationActivity.class.getName(), host.nextStarted(page, 1000).getComponent().getClassName());
        // Pausing and resuming the page stands in for coming back from the invitation screen; that
        // return shows the commission tip and adds the course to the user's share list on the
        // server.
        new Instrumentation().callActivityOnPause(page);
        new Instrumentation().callActivityOnResume(page);
        Course.pass(host, page, 1000);

        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(tip.getWindow().getDecorView()).contains("分享课程给好友，好友购买后可获得佣金。"));
        assertTrue(Course.server(user, "videoShare/getCourseShareList?authorId=1&pageNum=1").contains("孕期营养全攻略"));
    }

    /**
     * Depth-first search returning the first SampleVideo found at or under the view, or null when
     * there is none.
     */
    static SampleVideo findPlayer(View view) {
        if (view instanceof SampleVideo) {
            return (SampleVideo) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                SampleVideo found = findPlayer(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Drives the app's pay screens under Robolectric against the backend replacement, checking that
 * the course, episode and VIP routes each leave an unpaid order on the server. It also checks that
 * WeChat's answer, delivered to the callback screen, reaches the pay screen still open behind it.
 * Each test logs in its own phone number, so the orders it reads are its own. newestOrder treats
 * the first row of the account's first order page as the latest order, and course re-reads a
 * course from the server through Replies.data, which blocks until the reply arrives.
 */
package com.garritia.mcollege.jobs.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.order.BaseOrderInfo;
import com.garritia.mcollege.bean.video.BaseVideoInfo;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.order.OrderActivity;
import com.garritia.mcollege.ui.activity.order.OrderRequest;
import com.garritia.mcollege.ui.activity.order.VIPPayActivity;
import com.garritia.mcollege.ui.activity.video.VideoRequest;
import com.garritia.mcollege.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** Buying a course, an episode or VIP; the WeChat Pay callback screen; confirming an order. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
    /**
     * JUnit makes a new instance of the class for each test method, so each test gets a fresh
     * host.
     */
    private final AppHost host = new AppHost(new File("target/screens"));

    @BeforeClass
    public static void backend() {
        // Runs once for the class, so all four tests share one backend; the distinct logins keep
        // their orders apart.
        AppHost.backend();
    }

    private static VideoInfo course(int id) throws Exception {
        // Each call asks the server again, so a buy status read after paying reflects the server,
        // not the item handed to the screen.
        return ((BaseVideoInfo) Replies.data(cb -> new VideoRequest(cb).getCourseInfo(id))).getCourse();
    }

    private static String newestOrder() throws Exception {
        // get(0) on an empty order list throws, so an account with no orders fails the test before
        // any comparison.
        return ((BaseOrderInfo) Replies.data(cb -> new OrderRequest(cb).loadOrderList(1, 0))).getOrderList().get(0).getOrderName();
    }

    /** VideoDetailActivity's buy button starts the pay screen this way (from 1: the course). */
    private Activity payScreen(VideoInfo item, int from) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VIPPayActivity.class);
        intent.putExtra("videoInfo", item);
        // The course test passes 1 and the episode test passes 2, which yields a "单集" order; the
        // VIP test launches the same screen with no extras at all.
        intent.putExtra("from", from);
        intent.putExtra("isAudio", false);
        return host.launch(intent);
    }

    /** The pay button ignores a tap within a second of the last tap anywhere in the app (ClickUtils). */
    private static void tapPay(Activity pay) throws Exception {
        // The sleep comes before the click, so a tap from an earlier step or test cannot make the
        // screen ignore this one.
        Thread.sleep(1000);
        pay.findViewById(R.id.pay_vip_text).performClick();
    }

    @Test
    public void buyingACourseCreatesItsOrderUnpaidOnTheServer() throws Exception {
        AppHost.login("13900120001");
        Activity pay = payScreen(course(2), 1);
        List<String> texts = AppHost.texts(pay.getWindow().getDecorView());
        // Passing the whole text list as the message shows everything on screen when one expected
        // text is missing.
        assertTrue(texts.toString(), texts.contains("孕期营养全攻略") && texts.contains("99元") && texts.contains("确定购买"));

        tapPay(pay);
        // Payment cannot complete here, so this toast signals that the order request has returned;
        // after it, the screen stays open and the order is stored unpaid.
        Replies.awaitToast("微信支付暂不可用，订单未支付");

        assertFalse(pay.isFinishing());
        assertEquals("课程：孕期营养全攻略（未支付）", newestOrder());
        // Still 0: creating the order does not by itself mark the course bought.
        assertEquals(0, course(2).getBuyStatus());
    }

    @Test
    public void anEpisodeAndVipAreOrderedAsTheirOwnKinds() throws Exception {
        AppHost.login("13900120002");
        VideoInfo episode = ((BaseVideoInfo) Replies.data(cb -> new VideoRequest(cb).getVideoInfo(202))).getVideo().get(0);
        tapPay(payScreen(episode, 2));
        Replies.awaitToast("微信支付暂不可用，订单未支付");
        assertEquals("单集：第2讲 孕中期补钙（未支付）", newestOrder());

        // Without extras, the pay screen switches to VIP wording and price.
        Activity vip = host.launch(new Intent(RuntimeEnvironment.getApplication(), VIPPayActivity.class));
        List<String> texts = AppHost.texts(vip.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("199元") && texts.contains("确定开通") && texts.contains("开通VIP后，会员专享课程可免费学习。"));
        tapPay(vip);
        // No toast is awaited for VIP; the order list is polled instead, and waitUntil fails with
        // an AssertionError if the order never appears.
        AppHost.waitUntil(() -> newestOrder().equals("购买VIP（未支付）"));
    }

    @Test
    public void weChatsPayAnswerReachesThePayScreenWhichRereadsTheServer() throws Exception {
        AppHost.login("13900120003");
        Activity pay = payScreen(course(2), 1);

        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        // fromWeChat adds the signed extras the callback screen checks, so a bare PayResp bundle
        // alone would not be accepted.
        Activity callback = host.launch(Replies.fromWeChat(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class), cancelled));
        // The callback screen finishes straight after relaying the answer.
        assertTrue(callback.isFinishing());
        Replies.awaitToast("支付失败");
        // A cancelled payment leaves the pay screen open for another try.
        assertFalse(pay.isFinishing());

        PayResp ok = new PayResp();
        ok.errCode = PayResp.ErrCode.ERR_OK;
        host.launch(Replies.fromWeChat(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class), ok));
        // Only the successful answer closes the pay screen, which finishes with result code 101.
        AppHost.waitUntil(pay::isFinishing);
        assertEquals(101, shadowOf(pay).getResultCode());
        // The screen only re-read the account: the server still holds the course as not bought.
        assertEquals(0, course(2).getBuyStatus());
    }

    @Test
    public void confirmingAnOrderPaysByWeChatOnlyAfterTheServerMadeIt() throws Exception {
        AppHost.login("13900120004");
        VideoInfo episode = ((BaseVideoInfo) Replies.data(cb -> new VideoRequest(cb).getVideoInfo(202))).getVideo().get(0);
        // The order screen takes the episode through the same "videoInfo" extra that the pay
        // screen uses.
        Activity order = host.launch(new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("videoInfo", episode));
        List<String> texts = AppHost.texts(order.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("第2讲 孕中期补钙") && texts.contains("作者: 王老师") && texts.contains("¥ 19.9"));

        // WeChat is chosen before submitting; the server creates the order first, and only then
        // does the WeChat step fail with the toast.
        order.findViewById(R.id.order_wx_ll).performClick();
        order.findViewById(R.id.order_sub).performClick();
        Replies.awaitToast("微信支付暂不可用，订单未支付");
        assertEquals("单集：第2讲 孕中期补钙（未支付）", newestOrder());

        // Paying from the balance: the server refuses it, no order is made.
        order.findViewById(R.id.order_balance_ll).performClick();
        order.findViewById(R.id.order_sub).performClick();
        Replies.awaitToast("支付失败");
        // A refused balance payment keeps the order screen open.
        assertFalse(order.isFinishing());
    }
}

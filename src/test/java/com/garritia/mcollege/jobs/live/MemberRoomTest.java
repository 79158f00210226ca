/*
 * Runs a viewer's side of someone else's live room under Robolectric. begin has the anchor start a
 * live and signs a fresh viewer in as this device's user, and open launches the member room as the
 * Home list's live card does. The anchor, and in one test a second viewer, act only through API
 * calls, while the room is expected to follow them over the socket, so checks poll with
 * Remote.until. The tests cover chatting and queueing, waiting behind a linked viewer, and a paid
 * consult left unpaid. Each test ends its live in a finally block.
 */
package com.garritia.mcollege.jobs.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.live.LiveInfo;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.live.LiveMemberActivity;
import com.garritia.mcollege.ui.service.websocket.BackService;
import com.garritia.mcollege.view.dialog.CenterDialog;
import com.garritia.mcollege.view.dialog.LiveChargeDialog;
import com.garritia.mcollege.view.dialog.LiveInputDialog;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** A viewer in someone else's live room. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberRoomTest {
    /**
     * Runs once for the class, before any Remote call reads the backend's base URL from
     * AppHost.backend().
     */
    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    private final AppHost host = new AppHost(new File("target/screens"));
    /**
     * Set by begin, so a test must call begin before using it.
     */
    private Remote anchor;
    /**
     * Set by begin after the anchor, which makes this the device's user when the room opens.
     */
    private Remote me;

    /** The anchor begins a live; then this device's viewer signs in. */
    private JsonObject begin(String title, String payStatus, String price) throws Exception {
        anchor = new Remote(Remote.signIn("13800000002"));
        anchor.data("POST", "live/beginLive", "liveId", "0", "authorId", "2", "title", title,
                "coverUrl", "/v1/file/seed/live1.png", "payStatus", payStatus, "price", price, "screenState", "0");
        // The viewer signs in last. The lookup after it takes the first running live with this
        // title, which is why each test uses its own title.
        me = new Remote(Remote.signIn(Remote.freshPhone()));
        // The live's card as the Home list shows it to the viewer.
        return me.data("GET", "live/getLiveList", "status", "1", "title", title).getAsJsonArray("liveList").get(0).getAsJsonObject();
    }

    /** The room as the Home list's live card opens it. */
    private Activity open(JsonObject live) throws Exception {
        // live_info is rebuilt from the list card's JSON, and user_sig is fetched for the same id
        // passed as userInfo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveMemberActivity.class)
                .putExtra("live_info", GsonUtils.fromJson(live.toString(), LiveInfo.class))
                .putExtra("userInfo", "" + me.id())
                .putExtra("user_sig", me.call("POST", "tencentCloud/generateUserSigForLive", "authorId", "" + me.id()).get("data").getAsString())
                .putExtra("live_start_time", 30);
        Activity room = host.launch(intent);
        // The socket service is started only when host reports none running.
        if (host.service(BackService.class) == null) {
            host.startService(BackService.class);
        }
        return room;
    }

    /**
     * Casts the view found by id to TextView, so the id must name a TextView inside the activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void viewerWatchesChatsQueuesIsLinkedHangsUpAndLeaves() throws Exception {
        JsonObject live = begin("辅食添加直播", "0", "0");
        String liveId = live.get("id").getAsString();
        try {
            Activity room = open(live);
            Remote.socketReady();
            // Entered on the server, then watching the stream through the CDN player.
            Remote.until(() -> Remote.toasts().contains("加入房间成功") && text(room, R.id.btn_switch_cdn).equals("切换UDP播放"));

            room.findViewById(R.id.live_member_input).performClick();
            // showing returns null when the input dialog is not up, so a missing dialog fails on
            // the next line rather than by timeout.
            LiveInputDialog input = Remote.showing(LiveInputDialog.class);
            ((EditText) input.findViewById(R.id.input_message)).setText("老师，宝宝几个月能吃蛋黄？");
            input.findViewById(R.id.confrim_btn).performClick();
            Remote.until(() -> AppHost.texts(room.getWindow().getDecorView()).contains("老师，宝宝几个月能吃蛋黄？"));

            room.findViewById(R.id.live_watch_num).performClick();
            Remote.until(() -> AppHost.texts(room.getWindow().getDecorView()).contains("共有1人围观"));

            // Three clicks: join the queue as first, cancel with the position row hidden, then
            // join again so the anchor has a request to answer.
            room.findViewById(R.id.live_member_status_btn).performClick();
            Remote.until(() -> text(room, R.id.live_member_status_btn).equals("取消咨询")
                    && text(room, R.id.live_member_connection_text).equals("咨询老师我排第1位"));
            room.findViewById(R.id.live_member_status_btn).performClick();
            Remote.until(() -> text(room, R.id.live_member_status_btn).equals("申请连麦")
                    && room.findViewById(R.id.live_member_connection_ll).getVisibility() == View.GONE);
            room.findViewById(R.id.live_member_status_btn).performClick();
            Remote.until(() -> text(room, R.id.live_member_status_btn).equals("取消咨询"));

            // The anchor answers: the viewer is on the mic.
            anchor.data("POST", "live/startConnect", "liveId", liveId, "authorId", "2", "audienceId", "" + me.id());
            Remote.until(() -> text(room, R.id.live_member_status_btn).equals("挂断")
                    && text(room, R.id.live_member_link_text).equals("您与王老师老师连麦中"));
            // Lets 1.5 s pass on both the wall and looper clocks, then checks that the linked
            // state still holds.
            Remote.pass(1500);
            assertEquals("挂断", text(room, R.id.live_member_status_btn));
            // The chat input is hidden while linked.
            assertEquals(View.GONE, room.findViewById(R.id.live_member_input).getVisibility());

            room.findViewById(R.id.live_member_status_btn).performClick();
            Remote.showing(CenterDialog.class).findViewById(R.id.button2).performClick();
            Remote.until(() -> text(room, R.id.live_member_status_btn).equals("申请连麦")
                    && room.findViewById(R.id.live_member_link_text).getVisibility() == View.GONE);
            // The server no longer holds the link, so the anchor's close is refused; call returns
            // the error envelope instead of throwing.
            assertTrue(anchor.call("POST", "live/closeConnect", "liveId", liveId, "authorId", "2", "audienceId", "" + me.id())
                    .get("errmsg").getAsString().contains("没有该连麦"));

            room.findViewById(R.id.trtc_ib_back).performClick();
            Remote.showing(CenterDialog.class).findViewById(R.id.button2).performClick();
            Remote.until(room::isFinishing);
            // Leaving through the confirm dialog removes the viewer, so the live has no members
            // left.
            assertEquals(0, anchor.data("GET", "live/getLiveMembers", "liveId", liveId).getAsJsonArray("liveMembers").size());
        } finally {
            // call rather than data, so ending the live cannot throw over the test's own error.
            anchor.call("POST", "live/updateLive", "liveId", liveId, "authorId", "2", "status", "2");
        }
    }

    @Test
    public void waitingViewerSeesWhoIsOnTheMicAndLeavingWhileLinkedHangsUpFirst() throws Exception {
        // Signed in before begin, so the device's user is still the viewer begin signs in last.
        Remote other = new Remote(Remote.signIn(Remote.freshPhone()));
        JsonObject live = begin("早产儿护理直播", "0", "0");
        String liveId = live.get("id").getAsString();
        try {
            // The other viewer enters, queues and is linked before the room opens, so that link
            // already exists when this viewer arrives.
            other.data("POST", "live/enterLiveRoom", "liveId", liveId, "authorId", "" + other.id());
            other.data("POST", "live/sendConnectRequest", "liveId", liveId, "authorId", "" + other.id());
            anchor.data("POST", "live/startConnect", "liveId", liveId, "authorId", "2", "audienceId", "" + other.id());
            Activity room = open(live);
            Remote.socketReady();
            Remote.until(() -> Remote.toasts().contains("加入房间成功"));
            room.findViewById(R.id.live_member_status_btn).performClick();
            String onMic = "老师正与" + other.user.getNickname() + "连麦中\n我前面还有2位";
            Remote.until(() -> text(room, R.id.live_member_status_btn).equals("取消咨询") && text(room, R.id.live_cnd_watch_tip).equals(onMic));
            // While someone else is linked, the tip is shown and the queue position row stays
            // hidden.
            assertEquals(View.GONE, room.findViewById(R.id.live_member_connection_ll).getVisibility());

            // The anchor hangs up the other viewer: this one is first in the queue, then on the mic.
            anchor.data("POST", "live/closeConnect", "liveId", liveId, "authorId", "2", "audienceId", "" + other.id());
            // After the anchor closes the other link, the tip hides and this viewer's position row
            // shows first place.
            Remote.until(() -> room.findViewById(R.id.live_cnd_watch_tip).getVisibility() == View.GONE
                    && text(room, R.id.live_member_connection_text).equals("咨询老师我排第1位"));
            anchor.data("POST", "live/startConnect", "liveId", liveId, "authorId", "2", "audienceId", "" + me.id());
            Remote.until(() -> text(room, R.id.live_member_status_btn).equals("挂断"));

            room.findViewById(R.id.trtc_ib_back).performClick();
            Remote.showing(CenterDialog.class).findViewById(R.id.button2).performClick();
            Remote.until(room::isFinishing);
            // Leaving while linked ends the link on the server too, so closing it afterwards is
            // refused.
            assertTrue(anchor.call("POST", "live/closeConnect", "liveId", liveId, "authorId", "2", "audienceId", "" + me.id())
                    .get("errmsg").getAsString().contains("没有该连麦"));
            // The other viewer entered but never left, so exactly one member remains.
            assertEquals(1, anchor.data("GET", "live/getLiveMembers", "liveId", liveId).getAsJsonArray("liveMembers").size());
        } finally {
            anchor.call("POST", "live/updateLive", "liveId", liveId, "authorId", "2", "status", "2");
        }
    }

    @Test
    public void paidConsultMakesAnUnpaidOrderAndTheEndedLiveClosesTheRoom() throws Exception {
        // payStatus 1 with price 990 makes the consult paid; the dialog title shows 990 as 9.90,
        // so price is in hundredths.
        JsonObject live = begin("付费咨询直播", "1", "990");
        String liveId = live.get("id").getAsString();
        // Declared outside the try so the room can still be awaited after the finally has ended
        // the live.
        Activity room;
        try {
            room = open(live);
            Remote.socketReady();
            room.findViewById(R.id.live_member_status_btn).performClick();
            // Asking for the mic on a paid live opens the charge dialog; the test waits for it to
            // show.
            Remote.until(() -> Remote.showing(LiveChargeDialog.class) != null);
            LiveChargeDialog charge = Remote.showing(LiveChargeDialog.class);
            // The View overload of text reads from the dialog's decor view, since the dialog is
            // not an Activity.
            assertEquals("主播设置了咨询费9.90元/次", text(charge.getWindow().getDecorView(), R.id.live_charge_dialog_title));
            charge.findViewById(R.id.live_charge_dialog_pay).performClick();
            Remote.until(() -> Remote.toasts().contains("微信支付暂不可用，订单未支付"));
            // A freshly made viewer has no earlier orders, so entry 0 is the one just created; its
            // type and status are checked against the expected values.
            JsonObject order = me.data("GET", "order/getMyOrderList", "authorId", "" + me.id()).getAsJsonArray("orderList").get(0).getAsJsonObject();
            assertEquals(5, order.get("orderType").getAsInt());
            assertEquals(0, order.get("status").getAsInt());
            // Still unpaid: the mic request is refused again.
            assertEquals("Live1300", me.call("POST", "live/sendConnectRequest", "liveId", liveId, "authorId", "" + me.id())
                    .getAsJsonObject("data").get("alertCode").getAsString());
        } finally {
            // Ending the live here is also what the room-closing wait after the finally depends
            // on.
            anchor.call("POST", "live/updateLive", "liveId", liveId, "authorId", "2", "status", "2");
        }
        // The anchor ended the live: the room closes, and it can't be entered again.
        Remote.until(room::isFinishing);
        // Opening the same card again after the end must show the not-found toast and finish the
        // new room.
        Activity again = open(live);
        Remote.until(() -> Remote.toasts().contains("未找到相应的直播，请刷新列表重试") && again.isFinishing());
    }

    /**
     * Same lookup as the Activity overload, for views outside an activity such as a dialog's decor
     * view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

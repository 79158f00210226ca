/*
 * Runs the anchor's side of a live room under Robolectric. The anchor begins a live through the
 * API, and the host room is launched with the extras the go-live screen passes. A second signed-in
 * user then acts only through API calls, and the room is expected to follow over the app's socket,
 * so checks after those calls poll with Remote.until. The finally block ends the live even when an
 * assertion fails.
 */
package com.garritia.mcollege.jobs.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.live.LiveInfo;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.live.LiveHostActivity;
import com.garritia.mcollege.ui.service.websocket.BackService;
import com.garritia.mcollege.view.dialog.CenterDialog;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** The anchor's live room, driven by the viewers' actions through the server's socket. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRoomTest {
    /**
     * Runs once for the class, before any Remote call reads the backend's base URL from
     * AppHost.backend().
     */
    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Test
    public void anchorChatsAnswersHangsUpAndEndsTheLive() throws Exception {
        // The viewer signs in first, so the anchor's later signIn closes the viewer's session
        // socket and leaves the anchor as this device's user; the viewer keeps acting through HTTP
        // with its own credentials.
        Remote viewer = new Remote(Remote.signIn(Remote.freshPhone()));
        Remote anchor = new Remote(Remote.signIn("13800000002"));
        // The live begun on the go-live screen, opened as that screen opens the room.
        JsonObject begun = anchor.data("POST", "live/beginLive", "liveId", "0", "authorId", "2", "title", "睡眠问题直播",
                "coverUrl", "/v1/file/seed/live1.png", "payStatus", "0", "price", "0", "screenState", "0");
        // The id is kept as a string for form parameters; the same field is read with getAsInt for
        // the extras and the status check.
        String liveId = begun.get("id").getAsString();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveHostActivity.class)
                    .putExtra("userInfo", "2")
                    .putExtra("user_sig", anchor.call("POST", "tencentCloud/generateUserSigForLive", "authorId", "2").get("data").getAsString())
                    .putExtra("live_info", GsonUtils.fromJson(begun.toString(), LiveInfo.class))
                    .putExtra("liveId", begun.get("id").getAsInt())
                    .putExtra("room_id", begun.get("roomId").getAsInt())
                    .putExtra("live_start_time", 0)
                    .putExtra("live_Camera", true);
            AppHost host = new AppHost(new File("target/screens"));
            Activity room = host.launch(intent);
            // The socket service is started only when host reports none running.
            if (host.service(BackService.class) == null) {
                host.startService(BackService.class);
            }
            // Waits for the socket to open, then 600 ms more, so the server knows this device
            // before the viewer's actions are pushed to it.
            Remote.socketReady();
            View screen = room.getWindow().getDecorView();

            // Enter, chat, then request the mic: the room must then show one watcher, the chat
            // line, the queue header and the viewer's nickname.
            viewer.data("POST", "live/enterLiveRoom", "liveId", liveId, "authorId", "" + viewer.id());
            viewer.data("POST", "live/sendBulletChat", "liveId", liveId, "authorId", "" + viewer.id(), "msg", "老师好");
            viewer.data("POST", "live/sendConnectRequest", "liveId", liveId, "authorId", "" + viewer.id());
            String name = viewer.user.getNickname();
            Remote.until(() -> {
                List<String> texts = AppHost.texts(screen);
                return texts.contains("1人") && texts.contains("老师好") && texts.contains("共1人请求连麦咨询:") && texts.contains(name);
            });

            room.findViewById(R.id.live_watch_num).performClick();
            Remote.until(() -> AppHost.texts(screen).contains("共有1人围观"));

            // Answer the first in the queue: the viewer is linked.
            RecyclerView queue = room.findViewById(R.id.host_live_rightrecy);
            // The viewer is the only request, so child 0 of the queue list is its row.
            queue.getChildAt(0).findViewById(R.id.live_host_answer_btn).performClick();
            Remote.until(() -> room.findViewById(R.id.live_host_status_btn).getVisibility() == View.VISIBLE
                    && ((TextView) room.findViewById(R.id.host_live_link_tip)).getText().toString().equals(name + "连麦中"));
            // The bottom bar stays hidden while a viewer is linked.
            assertEquals(View.GONE, room.findViewById(R.id.live_host_bottom_ll).getVisibility());
            Remote.until(() -> ((TextView) room.findViewById(R.id.live_host_status_btn)).getText().toString().endsWith("挂断"));

            room.findViewById(R.id.live_host_status_btn).performClick();
            // button2 confirms the hang-up in the dialog the status button opens.
            Remote.showing(CenterDialog.class).findViewById(R.id.button2).performClick();
            Remote.until(() -> Remote.toasts().contains("挂断成功") && room.findViewById(R.id.live_host_status_btn).getVisibility() == View.GONE);
            // The viewer is no longer linked: hanging up again is refused.
            assertTrue(viewer.call("POST", "live/closeConnect", "liveId", liveId, "authorId", "2", "audienceId", "" + viewer.id())
                    .get("errmsg").getAsString().contains("没有该连麦"));

            room.findViewById(R.id.trtc_ib_back).performClick();
            Remote.showing(CenterDialog.class).findViewById(R.id.button2).performClick();
            Remote.until(room::isFinishing);
            // Status 2 is the same value the finally block sets to end the live.
            assertEquals(2, anchor.live(begun.get("id").getAsInt()).get("status").getAsInt());
        } finally {
            // call rather than data, so a live the room already ended does not throw here and hide
            // the test's own failure.
            anchor.call("POST", "live/updateLive", "liveId", liveId, "authorId", "2", "status", "2");
        }
    }
}

/*
 * Exercises BackService, the app's WebSocket client, against the live test backend. The static
 * BackService.socketClient shows which socket is current, and BackService's log lines, read
 * through ShadowLog, show what the server answered. Tests start the service either directly or by
 * launching MainActivity. They wait in bound() until the server has replied to the user's
 * heartbeat, then drive a kick from another login, a live-room message, a background and
 * foreground cycle, and a connectivity broadcast. Recorder, also used by PushTest, collects
 * EventBus messages so a test can look one up by code.
 */
package com.garritia.mcollege.jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.drarotor.library.config.EventMessage;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.ui.service.websocket.BackService;
import com.garritia.mcollege.view.dialog.NoticeDialogActy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.java_websocket.client.WebSocketClient;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The realtime socket (with the main shell's kicked-offline branch) and the network-change reconnect. */
@RunWith(RobolectricTestRunner.class)
public class SocketTest {
    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    /** A socket an earlier test left open is closed, as a new process would start without one. */
    @Before
    public void noSocket() throws Exception {
        // Only an open socket is closed, and closeBlocking waits for the close to finish, so
        // bound() in the next test cannot mistake the old socket for a new open one.
        if (BackService.socketClient != null && BackService.socketClient.isOpen()) {
            BackService.socketClient.closeBlocking();
        }
    }

    /** Waits until the server has answered the user's heartbeat, i.e. accepted its sign and bound the socket to the user. */
    static WebSocketClient bound(User user) throws Exception {
        // Each check rescans every log line under BackService.TAG, so lines left by earlier tests
        // are seen too; only a reply addressed to this user's id counts.
        AppHost.waitUntil(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(BackService.TAG)) {
                // The comma after the id keeps ids apart: for user 5 the text searched is
                // "\"messageReceiverUid\":5,", which a line for uid 51 does not contain.
                if (item.msg.contains("returned: {\"messageType\":0") && item.msg.contains("\"messageReceiverUid\":" + user.getId() + ",")) {
                    // If the reply is logged but the current client is null or not open, this
                    // returns false and the wait goes on.
                    return BackService.socketClient != null && BackService.socketClient.isOpen();
                }
            }
            return false;
        });
        // The client is read again after the wait, so the caller gets the socket that is current
        // at that moment.
        return BackService.socketClient;
    }

    static void startSocketService() {
        // Builds the service with an explicit intent, then runs onCreate and onStartCommand with
        // flags 0 and startId 1, as for a first start; the controller is dropped, so the test
        // never destroys the service.
        Robolectric.buildService(BackService.class, new Intent(RuntimeEnvironment.getApplication(), BackService.class)).create().startCommand(0, 1);
    }

    public static class Recorder {
        /**
         * A CopyOnWriteArrayList lets events be added from whatever thread posts them while the
         * test thread iterates in find.
         */
        final List<EventMessage> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(EventMessage event) {
            events.add(event);
        }

        /**
         * Returns the earliest recorded event with the code, or null if none has arrived.
         */
        EventMessage find(int code) {
            for (EventMessage e : events) {
                if (e.getCode() == code) {
                    return e;
                }
            }
            return null;
        }
    }

    @Test
    public void loginOnAnotherPhoneSendsTheUserToLoginWithConflictAndKeepsTheSocketShut() throws Exception {
        User user = Backend.newUser();
        AppHost host = new AppHost(new File("target/screens"));
        Activity main = host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Here no startSocketService call is made: launching MainActivity is what opens and binds
        // the socket.
        WebSocketClient socket = bound(user);

        Backend.loginElsewhere(user);
        Intent next;
        // Other screens the main activity opens are skipped; a null from nextStarted means nothing
        // started within 5000 ms, which ends the loop and fails the assertion below.
        do {
            next = host.nextStarted(main, 5000);
        } while (next != null && !next.getComponent().getClassName().equals(WXLoginActivity.class.getName()));
        assertNotNull("no login screen after the kick", next);
        assertTrue(next.getBooleanExtra("conflict", false));
        // The flag is static on CollegeApplication, and this test does not clear it.
        assertTrue(CollegeApplication.kickedOffline);

        // Kicked: the socket is closed and neither a network change nor a heartbeat reopens it.
        AppHost.waitUntil(socket::isClosed);
        // The same broadcast that reopens a closed socket in networkBackReopensAClosedSocket.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The pause gives any reconnect work started by the broadcast time to run before the
        // checks.
        Thread.sleep(400);
        AppHost.waitUntil(() -> true);
        // assertSame shows that no new client object replaced the kicked one.
        assertSame(socket, BackService.socketClient);
        assertTrue(socket.isClosed());
    }

    @Test
    public void liveRoomMessagesReachTheAppAsEvents() throws Exception {
        User user = Backend.newUser();
        startSocketService();
        bound(user);
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        try {
            // The user enters live room 1 with their own id as authorId.
            Backend.post("live/enterLiveRoom", user, "liveId=1&authorId=" + user.getId());
            AppHost.waitUntil(() -> recorder.find(15) != null);
            // Inner type 2 (viewer count) of live 1 arrives as code 15 with the room message.
            assertTrue(recorder.find(15).getData(), recorder.find(15).getData().contains("\"liveId\":1"));
        } finally {
            EventBus.getDefault().unregister(recorder);
            // Leaving the room in finally keeps the server's room state from carrying into other
            // tests, even when the wait above fails.
            Backend.post("live/leaveLiveRoom", user, "liveId=1&authorId=" + user.getId());
        }
    }

    @Test
    public void aReturnToTheForegroundReplacesTheSocketAndClosesTheOldOne() throws Exception {
        User user = Backend.newUser();
        // The activity stands for the whole app: pausing and stopping it sends the app to the
        // background, and starting it again brings it back.
        ActivityController<NoticeDialogActy> screen = Robolectric.buildActivity(NoticeDialogActy.class).setup();
        startSocketService();
        WebSocketClient first = bound(user);
        screen.pause().stop();
        // A while in the background: the server has answered the background heartbeat.
        AppHost.waitUntil(() -> ShadowLog.getLogsForTag(BackService.TAG).stream().anyMatch(item -> item.msg.contains("returned: {\"messageType\":-1")));
        screen.start().resume();
        // Back in the foreground the app starts the service again, which opens a new socket.
        startSocketService();
        // The new socket is told apart by object identity: it must be a different client from
        // first and already open.
        AppHost.waitUntil(() -> BackService.socketClient != first && BackService.socketClient.isOpen());
        AppHost.waitUntil(first::isClosed);
        // The pause after the old socket closes shows that closing it does not take the new one
        // down as well.
        Thread.sleep(300);
        assertTrue(BackService.socketClient.isOpen());
    }

    @Test
    public void networkBackReopensAClosedSocket() throws Exception {
        User user = Backend.newUser();
        startSocketService();
        WebSocketClient first = bound(user);
        // Closes the socket from the client side, not through the server.
        first.closeBlocking();
        Thread.sleep(250);
        // Whatever client the service holds at this point must not be open.
        assertFalse(BackService.socketClient.isOpen());

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The reconnect creates a new client object rather than reopening first.
        AppHost.waitUntil(() -> BackService.socketClient != first && BackService.socketClient.isOpen());
        assertEquals(first.getURI(), BackService.socketClient.getURI());
    }
}

/*
 * Drives the app's push entry points under Robolectric against the backend from AppHost.backend().
 * The first test takes the Umeng click and message handlers out of the PushAgent singleton by
 * reflection and calls them with empty messages. It checks that a tap starts MainActivity with
 * string_data "0" and that a custom message posts an EventMessage with code 8 on the default
 * EventBus. The second calls the Huawei, Xiaomi and Flyme receivers directly. It checks that a
 * Huawei token lands in AppPreferences, that the Xiaomi and Flyme taps start nothing, and that a
 * Huawei open event cancels the notification named in its extras.
 */
package com.garritia.mcollege.jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.receiver.FlymePushReceiver;
import com.garritia.mcollege.receiver.HuaweiPushOnClickReceiver;
import com.garritia.mcollege.receiver.HuaweiPushReceiver;
import com.garritia.mcollege.receiver.XiaoMiPushReceiver;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.huawei.hms.support.api.push.PushReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Push: tokens from the vendor receivers, arrivals and taps, through the handlers the app gives the push SDKs. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    /** The handler CollegeApplication set on Umeng's PushAgent, as the SDK holds it. */
    static <T> T umengHandler(Class<T> type) throws Exception {
        // The match is on the exact declared type with ==, so a field declared as a subclass or
        // superclass of the requested handler class is not picked.
        for (Field f : PushAgent.class.getDeclaredFields()) {
            if (f.getType() == type) {
                f.setAccessible(true);
                // The field is read from the PushAgent instance of the Robolectric application, so
                // the handler is whatever was set on that singleton during app start; a null field
                // comes back as null, since Class.cast accepts null.
                return type.cast(f.get(PushAgent.getInstance(RuntimeEnvironment.getApplication())));
            }
        }
        // No field of that type: the test fails with the type's name as the message.
        throw new AssertionError(type.getName());
    }

    @Test
    public void aUmengTapOpensHomeAndAMessageTellsTheScreensToReloadTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.waitUntil(() -> true);
        // Umeng registration fails offline and no token is made up.
        assertEquals("", AppPreferences.getInstance().getDeviceToken());

        umengHandler(UmengNotificationClickHandler.class).dealWithCustomAction(app, new UMessage());
        // getNextStartedActivity pops the oldest unread start recorded on the application, so an
        // activity started earlier in this test would be returned here instead.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("0", main.getStringExtra("string_data"));

        SocketTest.Recorder recorder = new SocketTest.Recorder();
        EventBus.getDefault().register(recorder);
        try {
            umengHandler(UmengMessageHandler.class).dealWithCustomMessage(app, new UMessage());
            // The check runs right after the call, without waiting, so the code-8 event has to be
            // posted before dealWithCustomMessage returns.
            assertNotNull(recorder.find(8));
        } finally {
            // Unregistering in finally keeps this recorder from collecting events posted in later
            // tests on the same default EventBus.
            EventBus.getDefault().unregister(recorder);
        }
    }

    @Test
    public void vendorTokensAreKeptAndOnlyUmengTapsOpenAScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new HuaweiPushReceiver().onToken(app, "hms-token", new Bundle());
        assertEquals("hms-token", AppPreferences.getInstance().getDeviceToken());

        new XiaoMiPushReceiver().onNotificationMessageClicked(app, new MiPushMessage());
        new FlymePushReceiver().onNotificationClicked(app, new MzPushMessage());
        // A null here means neither vendor tap started an activity, and that no earlier start is
        // left unread on the application.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A Huawei tap clears its notification.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(7, new Notification());
        Bundle extras = new Bundle();
        // The id under "pushNotifyId" has to equal the id posted above (7) for the click receiver
        // to cancel that notification.
        extras.putInt("pushNotifyId", 7);
        new HuaweiPushOnClickReceiver().onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, extras);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}

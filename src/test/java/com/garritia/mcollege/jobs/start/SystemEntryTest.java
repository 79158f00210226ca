package com.garritia.mcollege.jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.receiver.AppRegister;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.ui.activity.TransparentActy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Entries the system starts: the deep link (TransparentActy) and WeChat's refresh broadcast (AppRegister). */
@RunWith(RobolectricTestRunner.class)
public class SystemEntryTest {
    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Test
    public void aLinkOpensTheMainScreenOnHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mcollege://course?id=2"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolution uses the intent filters Robolectric read from the manifest, so this fails if
        // the filter's scheme or BROWSABLE category stops matching.
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(TransparentActy.class.getName(), handler.activityInfo.name);

        // The resolved class is set on the link, so AppHost launches exactly that activity while
        // the link keeps its data.
        link.setClassName(app, handler.activityInfo.name);
        Activity entry = new AppHost(new File("target/screens")).launch(link);
        Intent main = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("0", main.getStringExtra("string_data"));
        // Only the NEW_TASK bit is checked through the mask; other flags may be set as well.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void withoutALinkItOnlyCloses() throws Exception {
        // An explicit intent with no data URI.
        Activity entry = new AppHost(new File("target/screens")).launch(new Intent(RuntimeEnvironment.getApplication(), TransparentActy.class));
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weChatsRefreshReachesAppRegisterAndNothingIsSentWithoutWeChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        boolean routed = false;
        // Receivers registered for the refresh action; the OR keeps routed true once any of them
        // is an AppRegister.
        for (Object receiver : shadowOf(app).getReceiversForIntent(refresh)) {
            routed |= receiver instanceof AppRegister;
        }
        assertTrue(routed);
        app.sendBroadcast(refresh);
        AppHost.waitUntil(() -> true);
        // WeChat is not installed, so no registration goes to it.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertFalse(sent.toString(), "com.tencent.mm".equals(sent.getPackage()));
        }
    }
}

/*
 * Robolectric tests of the shared-videos screen, launched straight from its Intent after a login.
 * A user with a seeded share sees that share's title, price, purchase date and follower count, and
 * the QR-code hint is gone. A user without shares sees the QR hint, no follower count, and the
 * server's message shown as a toast.
 */
package com.garritia.mcollege.jobs.promote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garritia.mcollege.R;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.share.ShareActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The user's shared videos (a screen nothing in the app starts; it opens from its Intent). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharedVideosTest {

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Test
    public void sharedVideosListsEachSharedVideoWithItsPriceDateAndFollowers() throws Exception {
        // The logged-in user decides which share list the screen fetches, so the login comes
        // before the launch.
        Promote.login("13800000001");
        AppHost host = new AppHost(new File("target/screens"));
        Activity share = host.launch(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class));
        List<String> texts = Promote.texts(share);
        // Seed: user 1 shared video 201 on 2023-12-16.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的分享", "第1讲 孕早期吃什么", "0.00元", "购买日期: 2023年12月16日", "0人")));
        // With at least one share listed, the QR hint block is GONE rather than merely invisible.
        assertEquals(View.GONE, share.findViewById(R.id.second_code_ll).getVisibility());
    }

    @Test
    public void withoutSharesTheQrHintAndTheServersMessageShow() throws Exception {
        // A user with no share records, so the screen takes its empty branch.
        Promote.login("13900001353");
        AppHost host = new AppHost(new File("target/screens"));
        Activity share = host.launch(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class));
        assertEquals(View.VISIBLE, share.findViewById(R.id.second_code_ll).getVisibility());
        assertFalse(Promote.texts(share).contains("0人"));
        // Promote.toast also reads text placed in a custom toast view, which getTextOfLatestToast
        // alone would miss.
        assertEquals("暂无更多分享记录", Promote.toast());
    }
}

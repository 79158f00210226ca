/*
 * Robolectric tests of what happens at application start. The first test shows that a request
 * through the app's own Retrofit client is identified as the stored user. It then brings a screen
 * to the foreground, which starts BackService; the background flag is clear while it runs and set
 * once the screen stops. The second test shows that after the app is marked as kicked offline, a
 * foreground screen starts no service.
 */
package com.garritia.mcollege.jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.net.RetrofitClient;
import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.api.ApiService;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.service.websocket.BackService;
import com.garritia.mcollege.view.dialog.NoticeDialogActy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** Application start: the Authorization header and the foreground/background listener. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Test
    public void theStoredUserIsIdentifiedAndTheAppInTheForegroundRunsTheSocket() throws Exception {
        // Backend.newUser logs out the previous test's user first and then logs in a fresh phone
        // number, so a new account is the stored user.
        User user = Backend.newUser();
        Map<String, Object> params = new HashMap<>();
        params.put("authorId", "" + user.getId());
        // Goes through RetrofitClient for the API root, so the Authorization header the client
        // adds is what identifies the caller.
        InfoResult<User> account = RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class)
                .getAuthorAccount(params).blockingFirst();
        assertTrue(account.getErrmsg(), account.isSuccess());
        // The returned account's id matches the user who was just logged in, so the header carried
        // that user's credentials.
        assertEquals(user.getId(), account.getData().getId());

        // setup runs create, start and resume, which brings the app to the foreground and makes it
        // start the socket service.
        ActivityController<NoticeDialogActy> screen = Robolectric.buildActivity(NoticeDialogActy.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackService.class.getName(), started.getComponent().getClassName());
        assertFalse(AppPreferences.getInstance().isInBackground());
        // Pausing and then stopping the only screen is what moves the app into the background
        // state checked below.
        screen.pause().stop();
        // In the background the heartbeats say so (type -1).
        assertTrue(AppPreferences.getInstance().isInBackground());
    }

    @Test
    public void aKickedOfflineAppDoesNotReopenTheSocket() throws Exception {
        Backend.newUser();
        // The flag is set before the screen is built, so the foreground listener sees it on the
        // first resume.
        CollegeApplication.kickedOffline = true;
        Robolectric.buildActivity(NoticeDialogActy.class).setup();
        // With the flag set, coming to the foreground starts no service at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}

/*
 * Runs LoadActy, the splash screen, under Robolectric. It covers the permission requests in their
 * order (location with code 127, then storage with 124), the settings detour after a refusal for
 * good, and the auto-login of the user stored in AppPreferences against the test backend, ending
 * at MainActivity. splash() launches it through AppHost and returns the next intent it starts,
 * while toast() and text() read the latest toast whether it has plain text or a view. Permission
 * answers are simulated by calling onRequestPermissionsResult with denied() results, after
 * refusedOnce() has marked the permissions as ones whose rationale would show.
 */
package com.garritia.mcollege.jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.blankj.utilcode.util.GsonUtils;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.LoadActy;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.ui.service.PlayService;
import com.garritia.mcollege.ui.service.holder.PlayServiceHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Splash: permissions, config, auto-login of the stored user, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    /**
     * Returns null when no toast has been shown.
     */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // Without a view the shadow's recorded text is returned; with one, the texts of all its
        // TextViews are joined.
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return text(toast.getView());
    }

    /** The texts of a view that is not attached to a window (a toast's). */
    static String text(android.view.View view) {
        // Any TextView subclass, such as a Button, gives its own text and its children are not
        // searched.
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText().toString();
        }
        // Groups join their children's texts depth first with no separator, so children "A" and
        // "B" give "AB"; other views give "".
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(text(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Runs the splash until it opens its next screen, which it returns. */
    static Intent splash(AppHost host) throws Exception {
        Activity load = host.launch(new Intent(RuntimeEnvironment.getApplication(), LoadActy.class));
        // Waits up to 8000 ms for the splash to start its next screen.
        Intent next = host.nextStarted(load, 8000);
        // The splash must already be finishing itself when it hands over.
        assertTrue(load.isFinishing());
        return next;
    }

    @Test
    public void aStoredUserIsLoggedInAgainWithTheServedConfig() throws Exception {
        User user = Backend.newUser();
        AppHost host = new AppHost(new File("target/screens"));
        Intent next = splash(host);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.getId(), AppPreferences.getInstance().getUser().getId());
        assertEquals(user.getUnionid(), AppPreferences.getInstance().getUser().getUnionid());
        // The notice page the config names is kept for the main screen's pop-up.
        assertEquals(AppHost.backend().httpBase() + "/wx/static/bulletin.html", AppPreferences.getInstance().getBulletin());
    }

    @Test
    public void aStoredUserTheServerDoesNotKnowIsLoggedOutWithItsMessage() throws Exception {
        // The stored user is cleared first, then replaced by one with id 99999.
        AppPreferences.getInstance().setUser(null);
        AppPreferences.getInstance().setUser(GsonUtils.fromJson(
                "{\"id\":99999,\"phoneNumber\":\"13799999999\",\"password\":\"gone\",\"unionid\":\"gone\",\"mamaAppOpenid\":\"gone\"}", User.class));
        Intent next = splash(new AppHost(new File("target/screens")));
        // A rejected auto-login still goes on to MainActivity rather than stopping at the splash.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(AppPreferences.getInstance().getUser());
        // The server's message is shown as it is sent: "登录已失效，请重新登录".
        assertEquals("登录已失效，请重新登录", toast());
    }

    @Test
    public void refusingStorageClosesTheSplash() throws Exception {
        LoadActy load = Robolectric.buildActivity(LoadActy.class).setup().get();
        // On setup the first request the splash makes is for location, with code 127.
        ShadowActivity.PermissionsRequest location = shadowOf(load).getLastRequestedPermission();
        assertEquals(127, location.requestCode);
        // Marking the permissions as refused once makes the denial a plain refusal, so the splash
        // moves on rather than showing the settings dialog.
        refusedOnce(location.requestedPermissions);
        load.onRequestPermissionsResult(127, location.requestedPermissions, denied(location.requestedPermissions));
        // Without location the splash goes on to storage.
        ShadowActivity.PermissionsRequest storage = shadowOf(load).getLastRequestedPermission();
        assertEquals(124, storage.requestCode);
        refusedOnce(storage.requestedPermissions);
        load.onRequestPermissionsResult(124, storage.requestedPermissions, denied(storage.requestedPermissions));
        // Refusing storage makes the splash finish.
        assertTrue(load.isFinishing());
        // Drains every started intent: implicit ones without a component are allowed, but none may
        // target MainActivity.
        for (Intent i; (i = shadowOf(load).getNextStartedActivity()) != null; ) {
            assertTrue(i.toString(), i.getComponent() == null || !i.getComponent().getClassName().equals(MainActivity.class.getName()));
        }
    }

    @Test
    public void aPermissionRefusedForGoodGoesToTheSettingsAndTheStartGoesOnFromThere() throws Exception {
        // No play service is held when the splash starts; the end of the test expects the splash
        // to start PlayService.
        PlayServiceHolder.getInstance().setService(null);
        LoadActy load = Robolectric.buildActivity(LoadActy.class).setup().get();
        ShadowActivity.PermissionsRequest location = shadowOf(load).getLastRequestedPermission();
        // Popping the permission screen here means the next intent for result read below is the
        // settings one.
        shadowOf(load).getNextStartedActivityForResult();   // the system's permission screen
        // No rationale flag was set, so the splash reads this denial as a refusal for good and
        // answers with a dialog.
        load.onRequestPermissionsResult(127, location.requestedPermissions, denied(location.requestedPermissions));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive button posted.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(load).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // Back from the settings screen the start goes on: the play service is started.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // The result code is RESULT_CANCELED, and the start still goes on.
        shadowOf(load).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PlayService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void comingBackToTheSplashWhileItsConfigLoadsOpensTheMainScreenOnce() throws Exception {
        AppPreferences.getInstance().setUser(null);
        // All four permissions are granted, so the splash asks for nothing and goes straight to
        // its config.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost host = new AppHost(new File("target/screens"));
        PlayServiceHolder.getInstance().setService(host.startService(PlayService.class));
        // Reflection reaches the private api field of the backend server object.
        java.lang.reflect.Field api = backend.BackendServer.class.getDeclaredField("api");
        api.setAccessible(true);
        org.robolectric.android.controller.ActivityController<LoadActy> splash;
        // A slow server: the config is still loading while the user leaves the splash and comes back.
        synchronized (api.get(AppHost.backend())) {
            splash = Robolectric.buildActivity(LoadActy.class).setup();
            splash.pause().stop().restart().start().resume();
        }
        Intent main = host.nextStarted(splash.get(), 8000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // No second start within 1500 ms shows that the restart did not open MainActivity again.
        assertNull(host.nextStarted(splash.get(), 1500));
    }

    /** Refused once, not for good: the system would show a rationale and lets the app ask again. */
    static void refusedOnce(String[] permissions) {
        for (String permission : permissions) {
            // Set on the application's package manager shadow for each permission in turn.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
    }

    static int[] denied(String[] permissions) {
        // One result per permission, each PERMISSION_DENIED; an empty array gives empty results.
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        return results;
    }
}

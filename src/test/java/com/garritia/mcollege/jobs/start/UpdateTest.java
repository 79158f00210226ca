/*
 * Launches MainActivity with no stored user and checks the update offer against the version the
 * backend serves, 4.2.0. installedVersion() edits the package info Robolectric keeps, so the app
 * reads the test's versionName. The first test follows the offer through DownloadManager: the
 * request URL, the progress dialog fed from the shadow request's sizes, the background-download
 * toast, and the install intent after ACTION_DOWNLOAD_COMPLETE. The second expects no UpdateDialog
 * for the default installed version or for 4.2.0.1.
 */
package com.garritia.mcollege.jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.garritia.mcollege.R;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.view.dialog.UpdateDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Update check: MainActivity's app config, then the served version against the installed one. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    static void installedVersion(String versionName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package info is changed in place, so the app sees the new versionName the next time
        // it reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    @Test
    public void anOlderAppIsOfferedTheServedVersionAndDownloadsIt() throws Exception {
        AppPreferences.getInstance().setUser(null);
        installedVersion("4.1.0");
        AppHost host = new AppHost(new File("target/screens"));
        MainActivity main = (MainActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Waits until the latest dialog shown is an UpdateDialog.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(offer.getWindow().getDecorView()).contains("版本号: V4.2.0"));
        // Not forced: it may be put off.
        assertTrue(offer.findViewById(R.id.no_update).isShown());

        offer.findViewById(R.id.go_update).performClick();
        assertFalse(offer.isShowing());
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        // Exactly one download request has been queued.
        assertEquals(1, shadow.getRequestCount());
        // An unfiltered query; with a single request its first row is that download, whose id
        // leads back to the request.
        android.database.Cursor row = downloads.query(new DownloadManager.Query());
        assertTrue(row.moveToFirst());
        long id = row.getLong(row.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadow.getRequest(id);
        row.close();
        // The apk URL is built from the backend's HTTP base and the served version.
        assertEquals(AppHost.backend().httpBase() + "/v1/file/apk/mcollege-4.2.0.apk", shadowOf(request).getUri().toString());

        // The progress dialog follows the download, and "后台下载" leaves it to the notification.
        Dialog progress = ShadowDialog.getLatestDialog();
        shadowOf(request).setTotalSize(1000);
        shadowOf(request).setBytesSoFar(420);
        // With 420 of 1000 bytes, one second of main-looper time lets the dialog refresh to 420 ×
        // 100 / 1000 = 42%.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppHost.texts(progress.getWindow().getDecorView()).contains("42%"));
        progress.findViewById(R.id.btn_down_back).performClick();
        assertFalse(progress.isShowing());
        // The toast is read with SplashTest's helper, so a toast with a custom view works too.
        assertEquals("正在后台下载新版本", SplashTest.toast());

        // When the download has arrived, the installer opens with the apk's content URI.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Only the id in the extra links the broadcast to the finished request.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling the main looper runs the app's handling of the broadcast before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a content URI under the app's fileprovider authority rather than a
        // file path.
        assertEquals("content://com.garritia.mcollege.fileprovider/download/mcollege-4.2.0.apk", install.getDataString());
    }

    @Test
    public void theCurrentVersionIsOfferedNothing() throws Exception {
        AppPreferences.getInstance().setUser(null);
        AppHost host = new AppHost(new File("target/screens"));
        host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The pause gives the config and version requests time to answer before the screen is
        // settled.
        Thread.sleep(500);
        // shown.get(0) is the first activity AppHost recorded as shown, here the MainActivity
        // launched above.
        host.settle(host.shown.get(0));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        // A later build of the served version is offered nothing either.
        installedVersion("4.2.0.1");
        Activity later = host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Thread.sleep(500);
        host.settle(later);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }
}

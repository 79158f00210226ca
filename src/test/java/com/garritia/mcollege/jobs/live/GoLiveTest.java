/*
 * Exercises PushLiveActivity, where an anchor sets a title, cover, start time, price and
 * orientation before going live or publishing a teaser. Native graphics mode lets real bitmaps be
 * drawn, compressed and shown. Tests sign in through Remote and drive the screen by clicks, picker
 * touches and injected activity results. They then read the server's record of the live back
 * through Remote to check what was stored. Tests that create a live end or revoke it in a finally
 * block through setStatus, matched by title and status, so a failed assertion leaves no live
 * behind for the tests that follow.
 */
package com.garritia.mcollege.jobs.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.mcollege.R;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.ui.activity.live.LiveHostActivity;
import com.garritia.mcollege.ui.activity.live.PushLiveActivity;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.utils.timeutil.DateUtils;
import com.garritia.mcollege.view.dialog.ImageSourceDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.contrarywind.view.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The anchor goes live or publishes a teaser on PushLiveActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoLiveTest {
    /**
     * Runs once for the class, before any test signs in or opens the screen.
     */
    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    /**
     * A new host per test, since JUnit builds a new instance for each test method.
     */
    private final AppHost host = new AppHost(new File("target/screens"));

    /** PushLiveActivity as the Mine tab opens it for an anchor (type 0: no live yet; 1: the anchor's teaser). */
    private Activity openPush(int type, JsonObject teaser) throws Exception {
        // With type 0 and no teaser, the screen gets a blank form. Type 1 also needs the five
        // teaser extras below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushLiveActivity.class).putExtra("type", type);
        if (teaser != null) {
            // The teaser JSON must hold all five fields: screenState, id, coverUrl, title and
            // noticeStartTime. A missing one fails the test with an exception here rather than
            // opening the screen.
            intent.putExtra("screenState", teaser.get("screenState").getAsInt());
            intent.putExtra("liveId", teaser.get("id").getAsInt());
            intent.putExtra("coverUrl", teaser.get("coverUrl").getAsString());
            intent.putExtra("title", teaser.get("title").getAsString());
            intent.putExtra("noticeStartTime", teaser.get("noticeStartTime").getAsLong());
        }
        return host.launch(intent);
    }

    /** Gives the anchor's lives of the title and status the new status (2 ended, 3 revoked), as tests clean up. */
    private static void setStatus(Remote anchor, String title, String status, String newStatus) throws Exception {
        // Asks the server for author 2's lives filtered by status and title, then posts the new
        // status for each live found. If none match, nothing is changed.
        for (JsonElement live : anchor.data("GET", "live/getLiveList", "authorId", "2", "status", status, "title", title).getAsJsonArray("liveList")) {
            anchor.call("POST", "live/updateLive", "liveId", live.getAsJsonObject().get("id").getAsString(), "authorId", "2", "status", newStatus);
        }
    }

    /**
     * Every click is followed by Remote.pass(100) before the caller reads toasts, texts or started
     * screens.
     */
    private static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        Remote.pass(100);
    }

    /**
     * Any view whose class extends TextView works here, including EditText.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mineLiveRowOpensTheAnchorsTeaserAfterTheLiveAgreement() throws Exception {
        // Signs in as the anchor; the wrapped session is later used to read the server's live
        // list.
        Remote anchor = new Remote(Remote.signIn("13800000002"));
        Activity main = host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_mine).performClick();
        // The Mine tab's live row only becomes visible once the tab has loaded, so the click waits
        // for it.
        Remote.until(() -> main.findViewById(R.id.live_activity_ll).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.live_activity_ll).performClick();
        Remote.pass(100);
        // First time: the live agreement, then the camera, microphone and storage permissions.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(Remote.allTexts(agreement.getWindow().getDecorView()).toString().contains("《直播平台用户服务协议》"));
        agreement.findViewById(R.id.ok).performClick();
        // The agreement's OK starts the next screen, which is waited for up to 5000 ms.
        Intent push = host.nextStarted(main, 5000);
        assertEquals(PushLiveActivity.class.getName(), push.getComponent().getClassName());
        // The anchor's newest live is the seed's teaser: it opens read-only, ready to start.
        JsonObject newest = anchor.data("GET", "live/getLiveList", "authorId", "2", "status", "0,1").getAsJsonArray("liveList").get(0).getAsJsonObject();
        assertEquals(0, newest.get("status").getAsInt());
        assertEquals(1, push.getIntExtra("type", 0));
        assertEquals(newest.get("id").getAsInt(), push.getIntExtra("liveId", 0));
        assertEquals(newest.get("coverUrl").getAsString(), push.getStringExtra("coverUrl"));
        // The captured Intent is launched as it is, so the screen is checked with exactly the
        // extras the Mine tab passed.
        Activity teaser = host.launch(push);
        assertEquals(newest.get("title").getAsString(), text(teaser, R.id.live_push_title));
        assertEquals("开始直播", text(teaser, R.id.live_push_begin));
        assertEquals(View.VISIBLE, teaser.findViewById(R.id.live_revoke_push_teaser).getVisibility());
    }

    @Test
    public void anchorGoesLiveWithAnAlbumCoverAPriceAndLandscape() throws Exception {
        Remote anchor = new Remote(Remote.signIn("13800000002"));
        // Type 0 without a teaser gives the empty form for a new live.
        Activity push = openPush(0, null);
        ((EditText) push.findViewById(R.id.live_push_title)).setText("新手妈妈答疑");
        // The finally ends every running live with this title, even if goLive fails partway
        // through.
        try {
            goLive(host, anchor, push);
        } finally {
            setStatus(anchor, "新手妈妈答疑", "1", "2");
        }
    }

    /** The cover: album, then the picked picture is cropped and uploaded. */
    private static void albumCover(Activity push) throws Exception {
        ImageView cover = push.findViewById(R.id.live_push_room_img);
        // The old drawable is kept so a new one can be told apart by identity.
        Drawable before = cover.getDrawable();
        click(push, R.id.live_push_room_img);
        Remote.withText(Remote.showing(ImageSourceDialog.class).getWindow().getDecorView(), "从相册中选取").performClick();
        // The album pick is only recorded, not run. receiveResult then hands back the file's Uri
        // as the chosen picture.
        ShadowActivity.IntentForResult pick = shadowOf(push).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(push).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // Done when the cover shows a different drawable and the source dialog has closed.
        Remote.until(() -> cover.getDrawable() != before && Remote.showing(ImageSourceDialog.class) == null);
    }

    /** Opens the time picker, with time to spare before the minute turns. */
    private static void openTimePicker(Activity push) throws Exception {
        // Waits whenever more than 57 s of the current minute have passed. For example, at 58.5 s
        // it sleeps in 200 ms steps into the next minute, so the picker's minute and the one
        // goLive asserts stay the same.
        while (System.currentTimeMillis() % 60000 > 57000) {
            Thread.sleep(200);
        }
        click(push, R.id.live_push_time);
    }

    /** Cover, time, price and orientation, then Begin: the room opens on the live the server began. */
    private static void goLive(AppHost host, Remote anchor, Activity push) throws Exception {
        albumCover(push);
        click(push, R.id.live_push_begin);
        // Begin without a time only shows a toast; no screen opens.
        assertTrue(Remote.toasts().contains("请设置直播时间"));
        // The picker opens on the current minute; choosing it means "start now".
        openTimePicker(push);
        Remote.withText(push.getWindow().getDecorView(), "确定").performClick();
        Remote.pass(100);
        assertEquals("开始直播", text(push, R.id.live_push_begin));
        // The label shows the current minute, formatted from seconds (millis / 1000).
        assertEquals(DateUtils.formatYearMinute(System.currentTimeMillis() / 1000), text(push, R.id.live_push_time));

        click(push, R.id.live_push_charge);
        assertEquals(View.VISIBLE, push.findViewById(R.id.push_ischarge_ll).getVisibility());
        ((EditText) push.findViewById(R.id.push_charge_et)).setText("19.99");
        click(push, R.id.live_switch_direction_iv);
        assertTrue(Remote.toasts().contains("横屏直播"));

        click(push, R.id.live_push_begin);
        // Begin now opens the host room, waited for up to 5000 ms, and finishes the set-up screen.
        Intent room = host.nextStarted(push, 5000);
        int liveId = room.getIntExtra("liveId", 0);
        assertEquals(LiveHostActivity.class.getName(), room.getComponent().getClassName());
        assertTrue(push.isFinishing());
        // The user id passed to the room matches author id 2, the anchor used in setStatus.
        assertEquals("2", room.getStringExtra("userInfo"));
        // Only the length of the signature is checked, not its content.
        assertTrue(room.getStringExtra("user_sig").length() > 20);
        // The server's record is read by the liveId the room received.
        JsonObject live = anchor.live(liveId);
        assertEquals(live.get("roomId").getAsInt(), room.getIntExtra("room_id", 0));
        assertEquals(1, live.get("status").getAsInt());
        assertEquals("新手妈妈答疑", live.get("title").getAsString());
        assertEquals(1, live.get("payStatus").getAsInt());
        // Yuan are stored as the nearest fen.
        assertEquals(1999, live.get("price").getAsInt());
        // Screen state 1 is stored after the landscape switch above.
        assertEquals(1, live.get("screenState").getAsInt());
        // The cover is the uploaded JPEG, served by the server.
        try (Response file = new OkHttpClient().newCall(new Request.Builder().url(live.get("coverUrl").getAsString()).build()).execute()) {
            byte[] bytes = file.body().bytes();
            assertEquals(200, file.code());
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG picked from the album is
            // stored as a JPEG.
            assertTrue((bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8);
        }
    }

    @Test
    public void aNewTeaserIsScheduledForALaterDayOnThePicker() throws Exception {
        Remote anchor = new Remote(Remote.signIn("13800000002"));
        Activity push = openPush(0, null);
        ((EditText) push.findViewById(R.id.live_push_title)).setText("明年育儿课预告");
        try {
            albumCover(push);
            openTimePicker(push);
            // The range runs from now to the end of next year: one row down on the year wheel is next year.
            View year = Remote.first(push.getWindow().getDecorView(), WheelView.class::isInstance);
            // Touches below the wheel's centre by a fifth of its height. For a 500 px wheel, that
            // is 250 + 100 = 350.
            float below = year.getHeight() / 2f + year.getHeight() / 5f;
            // A down and an up at the same point act as a tap on that row.
            year.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, below, 0));
            year.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, below, 0));
            Remote.withText(push.getWindow().getDecorView(), "确定").performClick();
            // The expected date is taken after the pick. Both sides are later cut to the minute,
            // so the seconds in between don't matter.
            Calendar nextYear = Calendar.getInstance();
            nextYear.add(Calendar.YEAR, 1);
            Remote.pass(100);
            assertEquals("发布预告", text(push, R.id.live_push_begin));
            click(push, R.id.live_push_begin);
            Remote.until(() -> Remote.toasts().contains("直播预告发布成功！"));
            JsonObject teaser = anchor.data("GET", "live/getLiveList", "authorId", "2", "status", "0", "title", "明年育儿课预告").getAsJsonArray("liveList").get(0).getAsJsonObject();
            // The server keeps the start time in seconds, and both values are formatted to the
            // minute before comparing.
            assertEquals(DateUtils.formatYearMinute(nextYear.getTimeInMillis() / 1000), DateUtils.formatYearMinute(teaser.get("noticeStartTime").getAsLong()));
        } finally {
            // Revokes (0 to 3) any teaser with this title that is still announced.
            setStatus(anchor, "明年育儿课预告", "0", "3");
        }
    }

    @Test
    public void teaserIsRevokedThenPublishedAgainWithAPrice() throws Exception {
        Remote anchor = new Remote(Remote.signIn("13800000002"));
        // One day ahead, in seconds.
        long start = System.currentTimeMillis() / 1000 + 86400;
        // The teaser is made through the API rather than the screen, and its returned JSON feeds
        // openPush.
        JsonObject teaser = anchor.data("POST", "live/createLive", "authorId", "2", "title", "周末辅食课预告",
                "coverUrl", "/v1/file/seed/live2.png", "noticeStartTime", "" + start, "payStatus", "0", "price", "0", "screenState", "0").getAsJsonObject("live");
        try {
            Activity push = openPush(1, teaser);
            assertEquals(DateUtils.formatYearMinute(start), text(push, R.id.live_push_time));
            // An existing teaser opens with its title locked, and the charge toggle only answers
            // with a toast.
            assertTrue(!push.findViewById(R.id.live_push_title).isEnabled());
            click(push, R.id.live_push_charge);
            assertTrue(Remote.toasts().contains("如果需要修改直播预告，您需要先进行撤销直播预告操作"));

            click(push, R.id.live_revoke_push_teaser);
            // The revoke button hides once the call returns; the server then holds status 3.
            Remote.until(() -> push.findViewById(R.id.live_revoke_push_teaser).getVisibility() == View.GONE);
            assertEquals(3, anchor.live(teaser.get("id").getAsInt()).get("status").getAsInt());
            assertEquals("发布预告", text(push, R.id.live_push_begin));

            click(push, R.id.live_push_charge);
            // Charge is switched on but no price is entered yet, so Begin refuses with a toast.
            click(push, R.id.live_push_begin);
            assertTrue(Remote.toasts().contains("请设置收费标准"));
            ((EditText) push.findViewById(R.id.push_charge_et)).setText("5");
            click(push, R.id.live_push_begin);
            Remote.until(() -> Remote.toasts().contains("直播预告发布成功！"));
            // The newest announced live is the re-published teaser, keeping the start time it had
            // before the revoke.
            JsonObject again = anchor.data("GET", "live/getLiveList", "authorId", "2", "status", "0").getAsJsonArray("liveList").get(0).getAsJsonObject();
            assertEquals("周末辅食课预告", again.get("title").getAsString());
            assertEquals(start, again.get("noticeStartTime").getAsLong());
            assertEquals(500, again.get("price").getAsInt());
            assertEquals(View.VISIBLE, push.findViewById(R.id.live_revoke_push_teaser).getVisibility());
            assertEquals("开始直播", text(push, R.id.live_push_begin));
        } finally {
            // Only status-0 lives are touched; the revoked copy already has status 3.
            setStatus(anchor, "周末辅食课预告", "0", "3");
        }
    }

    @Test
    public void cameraCoverAsksForTheCameraThenUploadsTheShot() throws Exception {
        Remote.signIn("13800000002");
        Activity push = openPush(0, null);
        ImageView cover = push.findViewById(R.id.live_push_room_img);
        Drawable before = cover.getDrawable();
        click(push, R.id.live_push_room_img);
        Remote.withText(Remote.showing(ImageSourceDialog.class).getWindow().getDecorView(), "拍照").performClick();
        // Picking the camera first asks for the camera permission.
        assertEquals(Manifest.permission.CAMERA, shadowOf(push).getLastRequestedPermission().requestedPermissions[0]);
        host.settle(push);
        // Granted: the camera app is asked for a shot into the gallery entry, and takes one.
        ShadowActivity.IntentForResult shot = shadowOf(push).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The app chooses where the shot goes. The shadow content resolver is told to serve the
        // picture at that Uri, so reading the shot yields that file.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(output, new FileInputStream(picture()));
        // No result data is passed, since the shot is read from the output Uri.
        shadowOf(push).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The uploaded shot is what the cover now loads.
        Remote.until(() -> cover.getDrawable() != before && Remote.showing(ImageSourceDialog.class) == null);
    }

    @Test
    public void beginAsksForLoginThenTitleThenCover() throws Exception {
        // Starts logged out so the first Begin meets the login check.
        AppPreferences.getInstance().setUser(null);
        Activity push = openPush(0, null);
        click(push, R.id.live_push_begin);
        // Returns null if nothing starts within 1000 ms, which assertNotNull reports.
        Intent login = host.nextStarted(push, 1000);
        assertNotNull(login);
        assertEquals(WXLoginActivity.class.getName(), login.getComponent().getClassName());

        Remote.signIn("13800000002");
        // Once signed in, Begin checks the title first, then the cover, each with its own toast.
        click(push, R.id.live_push_begin);
        assertTrue(Remote.toasts().contains("请填写直播标题"));
        ((EditText) push.findViewById(R.id.live_push_title)).setText("晚间直播");
        click(push, R.id.live_push_begin);
        assertTrue(Remote.toasts().contains("请设置直播封面"));
        // Neither refusal starts a screen within 300 ms.
        assertEquals(null, host.nextStarted(push, 300));
    }

    /** A photo in the device's gallery, larger than the 800 x 800 the cover is cropped to. */
    private static File picture() throws Exception {
        // The same cache file is overwritten on each call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // 1200 x 900 is larger than 800 in both width and height.
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(250, 180, 160));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

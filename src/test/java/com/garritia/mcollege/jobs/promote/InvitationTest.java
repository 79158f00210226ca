/*
 * Checks the invitation screen under Robolectric's native graphics mode. With a login, the
 * poster's QR code is loaded from the server, and the poster can be saved as a picture file and
 * shared to Weibo as a JPEG file path. Logged out, the arrows still page through the posters, no
 * QR code appears, and sharing leads to login instead. showsQrCode tells a real code from the
 * fallback image by sampling pixels, which needs the native graphics mode to hold real bitmap
 * pixels.
 */
package com.garritia.mcollege.jobs.promote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.garritia.mcollege.R;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.invitation.InvitationActivity;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.ui.activity.sina.SinaActivity;
import com.garritia.mcollege.view.dialog.ImageShareDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Invite friends — posters with the user's QR code, saved as a picture and shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvitationTest {

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    /** The poster shows a QR code (dark finder centre, light quiet zone), not the error image. */
    private static boolean showsQrCode(ImageView view) {
        // Anything other than a bitmap drawable, including no drawable at all, counts as no code.
        Drawable drawable = view.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Example: for a 500-wide bitmap, pixel (1,1) must be white quiet zone and (100,100), a
        // fifth of the way in, the black centre of the top-left finder; the width check rules out
        // small images.
        return bitmap.getWidth() > 100 && bitmap.getPixel(1, 1) == Color.WHITE
                && bitmap.getPixel(bitmap.getWidth() / 5, bitmap.getHeight() / 5) == Color.BLACK;
    }

    @Test
    public void inviteRowShowsThePosterWithTheServedQrCodeSavesItAndSharesItToWeibo() throws Exception {
        Promote.login("13800000001");
        AppHost host = new AppHost(new File("target/screens"));
        Activity invitation = Promote.open(host, Promote.mine(host), R.id.my_invite_ll);
        assertTrue(invitation instanceof InvitationActivity);
        final ImageView qr = invitation.findViewById(R.id.invitation_first_code_img);
        // The code arrives after a server request, so the test polls for it.
        AppHost.waitUntil(() -> showsQrCode(qr));
        assertTrue(Promote.texts(invitation).contains("学员小林"));

        invitation.findViewById(R.id.invitation_first_btn).performClick();
        host.settle(invitation);
        String saved = Promote.toast();
        // The toast ends with the saved file's path after a fixed prefix.
        assertTrue(saved, saved.startsWith("截图已保持至 "));
        // The remainder of the toast is read as a path, and the file there must be non-empty.
        assertTrue(new File(saved.substring("截图已保持至 ".length())).length() > 0);

        invitation.findViewById(R.id.tb_right).performClick();
        ImageShareDialog dialog = Promote.dialog(ImageShareDialog.class);
        host.settle(invitation);
        assertTrue(Promote.texts(dialog).containsAll(java.util.Arrays.asList("微信", "微信朋友圈", "QQ好友", "新浪微博")));
        // Called before tapping the Weibo entry.
        Promote.pause();
        Promote.withText(dialog.getWindow().getDecorView(), "新浪微博").performClick();
        Intent weibo = host.nextStarted(invitation, 2000);
        assertEquals(SinaActivity.class.getName(), weibo.getComponent().getClassName());
        // The Weibo screen is opened with type 1 and an "imageUrl" extra holding a file path.
        assertEquals(1, weibo.getIntExtra("type", 0));
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(weibo.getStringExtra("imageUrl")).toPath());
        // decodeByteArray returns null for bytes that are not an image, which the assertNotNull
        // below catches.
        Bitmap poster = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertNotNull(poster);
        assertTrue(poster.getWidth() > 0);
        // Choosing a target closes the share dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void arrowsPageThroughThePostersAndSharingLoggedOutAsksToLogIn() throws Exception {
        Promote.logout();
        AppHost host = new AppHost(new File("target/screens"));
        Activity invitation = host.launch(new Intent(RuntimeEnvironment.getApplication(), InvitationActivity.class));
        View left = invitation.findViewById(R.id.left_img);
        View right = invitation.findViewById(R.id.right_img);
        android.support.v4.view.ViewPager pager = invitation.findViewById(R.id.invitation_viewpager);
        // The left arrow is hidden on the first poster.
        assertEquals(View.INVISIBLE, left.getVisibility());
        right.performClick();
        right.performClick();
        host.settle(invitation);
        // Two right taps move from index 0 to 2, the last poster, where the right arrow hides.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, right.getVisibility());
        assertEquals(View.VISIBLE, left.getVisibility());
        right.performClick();
        // A right tap on the last poster does not move the pager.
        assertEquals(2, pager.getCurrentItem());
        left.performClick();
        host.settle(invitation);
        assertEquals(1, pager.getCurrentItem());
        // One left tap returns to index 1, and both arrows show again.
        assertEquals(View.VISIBLE, right.getVisibility());

        // Logged out: no QR code is asked for, and the share button opens the login screen.
        assertTrue(!showsQrCode((ImageView) invitation.findViewById(R.id.invitation_first_code_img)));
        invitation.findViewById(R.id.tb_right).performClick();
        Intent next = host.nextStarted(invitation, 2000);
        assertEquals(WXLoginActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric resets its shadows between tests, so null here means no dialog opened in
        // this test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}

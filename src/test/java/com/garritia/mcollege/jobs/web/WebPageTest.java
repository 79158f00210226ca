/*
 * Robolectric tests that drive BaseWebView the way its page script does, by calling the methods of
 * the object registered as myObject directly, then check the app's answer: the last url the
 * WebView loaded (a javascript: call back into the page), the activity or dialog it opened, or
 * what the backend stored or serves. Each test opens the page through page(), which also asserts
 * the bridge is registered, and most log in through AppHost.login first. Where the answer arrives
 * later, the test waits on script() with AppHost.waitUntil rather than settle. WeChat's replies
 * are simulated by launching the entry activities through Replies.fromWeChat. Picture picking runs
 * pick, then picture to write the image, then a result delivered to the page, then assertUploaded.
 */
package com.garritia.mcollege.jobs.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.drarotor.library.config.ApiUrls;
import com.garritia.mcollege.R;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.jobs.money.Replies;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.sina.SinaActivity;
import com.garritia.mcollege.ui.activity.webview.BaseWebView;
import com.garritia.mcollege.wxapi.WXEntryActivity;
import com.garritia.mcollege.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The in-app web page: the page's calls to its JavaScript object myObject, and the answers the page gets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own AppHost; it launches
     * and settles every activity these tests open.
     */
    private final AppHost host = new AppHost(new File("target/screens"));

    /** The test device's external storage: mounted, in the build's folder like AppHost's screenshots. */
    private static final java.nio.file.Path SDCARD = new File("target/sdcard").getAbsoluteFile().toPath();

    @BeforeClass
    public static void backend() {
        // The sdcard folder is made before storage is mounted, and AppHost.backend() runs once for
        // the whole class, before any test opens a page.
        SDCARD.toFile().mkdirs();
        storage();
        AppHost.backend();
    }

    @Before
    public void mounted() {
        // Robolectric resets shadowed platform state between tests, so the mount is repeated
        // before each test rather than kept from backend().
        storage();
    }

    private static void storage() {
        AppHost.mountStorage();
    }

    /** Opens the page as Mine's help row, the shop, an agreement or an http banner do: BaseWebView with its url. */
    private BaseWebView page(String url) throws Exception {
        // The url goes in as the "url" extra, which is also the first thing the page loads; the
        // help test checks that script() equals it before any call.
        BaseWebView page = (BaseWebView) host.launch(new Intent(RuntimeEnvironment.getApplication(), BaseWebView.class).putExtra("url", url));
        // The object the page's script reaches as window.myObject.
        assertTrue(shadowOf(web(page)).getJavascriptInterface("myObject") == page);
        return page;
    }

    private static WebView web(Activity page) {
        return page.findViewById(R.id.web_view);
    }

    /** The last script the app ran in the page (or the page it loaded). */
    private static String script(Activity page) {
        // getLastLoadedUrl holds whatever was last passed to loadUrl, so a page load and a
        // "javascript:" call back into the page look alike here; tests compare the whole string or
        // wait for it to change.
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    @Test
    public void theHelpPageGetsTheUserAndShowsTheButtonsItAsksFor() throws Exception {
        AppHost.login("13800000001");
        BaseWebView page = page(ApiUrls.getWebRoot() + "wx/?#/help");
        // Right after launch the last load is the page's own url, so no callback has run yet.
        assertEquals(ApiUrls.getWebRoot() + "wx/?#/help", script(page));

        // Called as the page's script would call it; the answer comes later as a UserInfocallback
        // script, hence the wait instead of settle.
        page.getUserInfo();
        AppHost.waitUntil(() -> script(page).startsWith("javascript:UserInfocallback('"));
        // The JSON handed to the page carries the logged-in user's id, phone number and real name,
        // so the user's record goes out whole and not just an id.
        assertTrue(script(page), script(page).contains("\"id\":\"1\"") && script(page).contains("\"phoneNumber\":\"13800000001\"")
                && script(page).contains("\"realName\":\"林小雨\""));

        // The page asks for the share and close buttons; settle lets the posted view changes run
        // before their visibility is checked.
        page.shareButton();
        page.webViewCloseButton();
        host.settle(page);
        assertEquals(View.VISIBLE, page.findViewById(R.id.right_image).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.close_btn).getVisibility());
        // The share image's click does not share by itself: it only runs a script in the page, and
        // the share dialog opens once the page calls onShareUrlCallback, as in the sharing test.
        page.findViewById(R.id.right_image).performClick();
        host.settle(page);
        assertEquals("javascript:onShareUrl()", script(page));
        // hideShareButton makes the image INVISIBLE, not GONE, so it keeps its space in the
        // header.
        page.hideShareButton();
        host.settle(page);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.right_image).getVisibility());
        // isFinishing is checked at once, with no settle, so the finish happens within the click
        // itself.
        page.findViewById(R.id.close_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void onlyTheWebRootsPagesGetTheUserAndBadCertificatesStopTheLoad() throws Exception {
        AppHost.login("13800000001");
        // A bundled asset and an outside https page are both outside the web root; for each,
        // getUserInfo leaves the page's own url as the last load, so no UserInfocallback was run.
        BaseWebView agreement = page("file:///android_asset/serviceagree.html");
        agreement.getUserInfo();
        host.settle(agreement);
        assertEquals("file:///android_asset/serviceagree.html", script(agreement));
        BaseWebView banner = page("https://banner.example/a.html");
        banner.getUserInfo();
        host.settle(banner);
        assertEquals("https://banner.example/a.html", script(banner));

        // Slot 0 records cancel and slot 1 proceed; an array lets the anonymous handler write to
        // them.
        final boolean[] cancelled = new boolean[2];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }

            @Override
            public void proceed() {
                cancelled[1] = true;
            }
        };
        // The WebViewClient the page installed gets an untrusted-certificate error with no
        // certificate attached; it has to cancel the load and must not proceed.
        shadowOf(web(banner)).getWebViewClient().onReceivedSslError(web(banner), handler,
                new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://banner.example/a.html"));
        assertTrue(cancelled[0]);
        assertFalse(cancelled[1]);
    }

    @Test
    public void payingFromThePageOrdersOnTheServerAndTellsThePageWeChatsAnswer() throws Exception {
        AppHost.login("13900160001");
        BaseWebView shop = page(ApiUrls.SHOP_URL);
        // The order JSON as the shop page sends it: orderType 3 is a course order in
        // Api.createOrder, which also rejects the call unless amount equals the course's price, so
        // 19900 has to match the backend's price for course 3.
        shop.toWxpay("{\"orderType\":3,\"orderTypeId\":3,\"amount\":19900,\"storeAuthorId\":2,\"lashShareAuthorId\":1}");
        // Api.createOrder stores the order before replying with this alertMessage, which the app
        // shows as a toast, so once the toast appears the order is in the store.
        Replies.awaitToast("微信支付暂不可用，订单未支付");
        JsonObject order = null;
        // Keeps the order paid by the logged-in user; orders of other users are skipped, and if
        // several match, the last one wins.
        for (JsonObject o : Replies.stored("orders")) {
            order = o.get("payerId").getAsInt() == AppPreferences.getInstance().getUserIdInt() ? o : order;
        }
        assertNotNull(order);
        assertEquals(3, order.get("orderTypeId").getAsInt());
        assertEquals(2, order.get("storeAuthorId").getAsInt());
        assertEquals(1, order.get("lashShareAuthorId").getAsInt());
        // Status 0 means unpaid, and nothing in Api ever sets another status on an order.
        assertEquals(0, order.get("status").getAsInt());

        // A successful WeChat Pay reply is delivered by launching WXPayEntryActivity; the app then
        // has to pass it to the shop page that is still open, as wxPayCallback with no arguments.
        PayResp ok = new PayResp();
        ok.errCode = PayResp.ErrCode.ERR_OK;
        host.launch(Replies.fromWeChat(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class), ok));
        AppHost.waitUntil(() -> "javascript:wxPayCallback()".equals(script(shop)));
    }

    @Test
    public void sharingFromThePageOffersTheFourTargetsAndReportsWeChatsSuccess() throws Exception {
        AppHost.login("13800000003");
        BaseWebView shop = page(ApiUrls.SHOP_URL);
        // The page's share data: title, description, link and an empty image url; the share dialog
        // is open at once, without settle.
        shop.onShareUrlCallback("{\"title\":\"小店推荐\",\"desc\":\"好课推荐\",\"link\":\"" + ApiUrls.SHOP_URL + "\",\"imgUrl\":\"\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView targets = dialog.findViewById(R.id.gridview);
        // A RecyclerView only creates its item views when it is laid out, so the grid is measured
        // at exactly 1080 wide and at most 400 high, and laid out, before its texts are read.
        targets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        targets.layout(0, 0, 1080, 400);
        // The four targets in display order; index 3 is the Weibo entry tapped below.
        assertEquals("[微信, 微信朋友圈, QQ好友, 新浪微博]", AppHost.texts(targets).toString());

        Thread.sleep(1000); // the share targets ignore a tap within a second of the last one
        ((ViewGroup) targets.getChildAt(3)).findViewById(R.id.share_text).performClick();
        // Weibo sharing goes through the app's own SinaActivity, which gets the link as url and
        // the share title, not the description, as content.
        Intent weibo = host.nextStarted(shop, 1000);
        assertEquals(SinaActivity.class.getName(), weibo.getComponent().getClassName());
        assertEquals(ApiUrls.SHOP_URL, weibo.getStringExtra("url"));
        assertEquals("小店推荐", weibo.getStringExtra("content"));

        // A WeChat share success comes back through WXEntryActivity, and the page hears of it as
        // shareSuccessCallback with shareType 0.
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = SendMessageToWX.Resp.ErrCode.ERR_OK;
        host.launch(Replies.fromWeChat(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class), shared));
        AppHost.waitUntil(() -> "javascript:shareSuccessCallback('{\"shareType\":0}')".equals(script(shop)));
    }

    @Test
    public void thePagesPhoneCallAsksForThePermissionThenDials() throws Exception {
        // No login here: the dial path does not need a user.
        BaseWebView help = page(ApiUrls.getWebRoot() + "wx/");
        help.callSystemPhone("4001234567");
        host.settle(help);
        // ACTION_DIAL only opens the dialer with the number filled in, as a tel: uri, and leaves
        // the call to the user.
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:4001234567"), call.getData());
    }

    @Test
    public void aPictureFromTheCameraIsSharedThroughTheFileProviderThenUploaded() throws Exception {
        AppHost.login("13800000003");
        BaseWebView page = page(ApiUrls.getWebRoot() + "wx/");
        Intent camera = pick(page, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.garritia.mcollege.fileprovider", output.getAuthority());
        // The camera writes its picture to the uri the app handed it.
        picture(RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output), Color.RED);
        // The camera's result carries no data intent, so the app has to read the picture back from
        // the uri it created.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        assertUploaded(page);
    }

    @Test
    public void aPictureFromTheAlbumIsUploadedAndHandedToThePage() throws Exception {
        AppHost.login("13800000003");
        BaseWebView page = page(ApiUrls.getWebRoot() + "wx/");
        Intent album = pick(page, "从相册中选取");
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals("image/*", album.getType());
        // The album's answer is a file uri in the result's data, pointing at a JPEG written into
        // the app's cache.
        File chosen = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        picture(new FileOutputStream(chosen), Color.BLUE);
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        assertUploaded(page);
    }

    /** The page asks for a picture; the user grants the permissions and picks the source row. */
    private Intent pick(BaseWebView page, String source) throws Exception {
        page.selectImageInfo();
        host.settle(page);
        // After settle, the latest dialog is the source picker that selectImageInfo opened.
        Dialog sources = ShadowDialog.getLatestDialog();
        View row = null;
        // Scans the dialog's touchable views for a TextView whose text equals source; the last
        // match wins, and if none matches, row stays null and the click below fails the test.
        for (View v : sources.getWindow().getDecorView().getTouchables()) {
            row = v instanceof TextView && source.equals(((TextView) v).getText().toString()) ? v : row;
        }
        row.performClick();
        // Robolectric's receiveResult finds the request code by this Intent, so the same object is
        // returned for the caller to pass back.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        return started.intent;
    }

    private static void picture(java.io.OutputStream file, int color) throws Exception {
        // A 600 by 400 image of one colour, compressed to JPEG at quality 90 in memory first, then
        // written in one go.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The caller's stream is closed here, so the content uri or file is complete before the
        // result is delivered to the page.
        try (java.io.OutputStream out = file) {
            out.write(jpeg.toByteArray());
        }
    }

    /** The page got selectImageCallback with the server's uri, and the server serves the image there. */
    private static void assertUploaded(BaseWebView page) throws Exception {
        // Api.upload names a file "/" + folder + random hex + "." + extension, so a JPEG sent to
        // the jingting folder matches this pattern; group 1 is that path.
        Pattern callback = Pattern.compile("javascript:selectImageCallback\\('(/jingting/[0-9a-f]+\\.jpg)'\\)");
        // The wait needs the last script to both differ from before and match, so a callback left
        // over from an earlier upload cannot pass it.
        String before = script(page);
        AppHost.waitUntil(() -> !before.equals(script(page)) && callback.matcher(script(page)).matches());
        Matcher m = callback.matcher(script(page));
        assertTrue(m.matches());
        // Api.upload stored the bytes under this same uri; the GET asks the backend for them at
        // /v1/file followed by that uri.
        HttpURLConnection get = (HttpURLConnection) new URL(AppHost.backend().httpBase() + "/v1/file" + m.group(1)).openConnection();
        assertEquals(200, get.getResponseCode());
        try (InputStream in = get.getInputStream()) {
            // FF D8 is the JPEG start-of-image marker, the same first bytes Api.imageType needs to
            // call an upload jpg.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }
}

/*
 * Drives the login screens against the backend replacement through AppHost. Each test first clears
 * or sets the stored user in AppPreferences, then launches a screen, taps its views, and checks
 * three things: the Intent the app starts next, the toast it shows, and the user it stores. Phone
 * code tests read the issued code back from the backend. The WeChat test builds the Intent
 * WXEntryActivity receives by hand. AppPreferences and the default EventBus outlive a single test,
 * so every test sets the stored user it needs before anything else.
 */
package com.garritia.mcollege.jobs.account;

import static com.garritia.mcollege.jobs.account.Accounts.intent;
import static com.garritia.mcollege.jobs.account.Accounts.screen;
import static com.garritia.mcollege.jobs.account.Accounts.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.config.EventMessage;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.ui.activity.login.LoginActivity;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.ui.activity.webview.BaseWebView;
import com.garritia.mcollege.ui.service.websocket.BackService;
import com.garritia.mcollege.view.UserEditItem;
import com.garritia.mcollege.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Login chooser and the WeChat callback screen, phone code login and bind/change phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Runs before the class's first test, so every request below reaches the backend replacement
     * whose issued codes and seed accounts the assertions depend on.
     */
    @BeforeClass
    public static void backend() {
        Accounts.backend();
    }

    /**
     * JUnit creates a new instance for each test method, so every test gets its own AppHost; its
     * screens are written under target/screens.
     */
    private final AppHost host = new AppHost(new File("target/screens"));

    /**
     * Fills the edit text inside a UserEditItem row; the phone and code fields are such rows, and
     * the cast throws ClassCastException for any other view id.
     */
    private void type(Activity screen, int item, String text) {
        ((UserEditItem) screen.findViewById(item)).getEditTextView().setText(text);
    }

    @Test
    public void agreementGatesEveryLoginAndItsLinksOpenTheServedPages() throws Exception {
        // Clears the stored user so the chooser opens as it does for a logged-out user.
        AppPreferences.getInstance().setUser(null);
        Activity chooser = host.launch(intent(WXLoginActivity.class));
        // Not agreed: neither phone nor WeChat login goes on.
        assertNull(tap(host, chooser, chooser.findViewById(R.id.phone_login)));
        Accounts.awaitToast("请阅读平台协议并同意");
        // Forgets the first toast so the second awaitToast can only be met by the toast of the
        // WeChat tap.
        ShadowToast.reset();
        assertNull(tap(host, chooser, chooser.findViewById(R.id.wx_login)));
        Accounts.awaitToast("请阅读平台协议并同意");

        // The two links of the agreement line open the pages the server serves.
        Spanned line = (Spanned) ((TextView) chooser.findViewById(R.id.privacy_agreement)).getText();
        // Takes every ClickableSpan over the whole text; the length check below skips zero-length
        // spans, whose visible text would be empty.
        ClickableSpan[] links = line.getSpans(0, line.length(), ClickableSpan.class);
        List<String> opened = new ArrayList<>();
        for (ClickableSpan link : links) {
            if (line.getSpanEnd(link) > line.getSpanStart(link)) {
                link.onClick(chooser.findViewById(R.id.privacy_agreement));
                // Waits up to 1000 ms for the screen the link starts; a link that starts nothing
                // gives null, and screen(null) then fails the equality.
                Intent page = host.nextStarted(chooser, 1000);
                assertEquals(BaseWebView.class.getName(), screen(page));
                // Records each link as its text joined to the url extra, for example 《隐私权政策》=<web
                // root>wx/static/mmxyPrivacyPolicy.html, so both targets and their order are
                // checked in one string.
                opened.add(line.subSequence(line.getSpanStart(link), line.getSpanEnd(link)) + "=" + page.getStringExtra("url"));
            }
        }
        assertEquals("[《妈妈学院平台服务协议》=" + ApiUrls.getWebRoot() + "wx/static/mmxyServiceAgree.html, 《隐私权政策》="
                + ApiUrls.getWebRoot() + "wx/static/mmxyPrivacyPolicy.html]", opened.toString());

        // Agreed (and kept for next time): phone login opens the code login; WeChat needs the WeChat app.
        chooser.findViewById(R.id.login_select_iv).performClick();
        // The agreement flag lives in AppPreferences, so it carries over to later tests in the
        // same run.
        assertTrue(AppPreferences.getInstance().isAgree());
        assertEquals(LoginActivity.class.getName(), screen(tap(host, chooser, chooser.findViewById(R.id.phone_login))));
        // With the agreement given, the WeChat button still starts nothing and toasts instead, as
        // checked next.
        assertNull(tap(host, chooser, chooser.findViewById(R.id.wx_login)));
        Accounts.awaitToast("请先安装微信应用");
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void phoneCodeLoginStoresTheUserAndClosesTheChooser() throws Exception {
        AppPreferences.getInstance().setUser(null);
        // Agreeing up front lets the phone button open LoginActivity directly instead of toasting.
        AppPreferences.getInstance().setAgree(true);
        Activity chooser = host.launch(intent(WXLoginActivity.class));
        // Launches the exact Intent the tap produced, so LoginActivity gets whatever extras the
        // chooser put on it.
        Activity login = host.launch(tap(host, chooser, chooser.findViewById(R.id.phone_login)));

        type(login, R.id.phone_item, "13911000001");
        login.findViewById(R.id.verify_button).performClick();
        // The code is sent: the button gives way to the countdown.
        AppHost.waitUntil(() -> login.findViewById(R.id.verify_button).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, login.findViewById(R.id.verify_button_on).getVisibility());
        // Left and opened again, the screen keeps the code button locked.
        Activity reopened = host.launch(intent(LoginActivity.class));
        // The lock shows on a new instance, so it is not held only in the first instance's views.
        assertEquals(View.GONE, reopened.findViewById(R.id.verify_button).getVisibility());

        // Reads the code the backend issued for this number and types it as a user would.
        type(login, R.id.phone_code_edit, AppHost.backend().issuedCode("13911000001"));
        login.findViewById(R.id.login).performClick();
        AppHost.waitUntil(login::isFinishing);

        assertEquals("13911000001", AppPreferences.getInstance().getUser().getPhoneNumber());
        assertTrue("the chooser under it closes", chooser.isFinishing());
        // A successful login also starts BackService, taken here as the next service the
        // application started.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void changingThePhoneNeedsACodeToAFreeNumber() throws Exception {
        // Accounts.login logs the number in by code; its User keeps the id compared with the
        // server's account at the end.
        User user = Accounts.login("13911000002");
        // The type extra 1 turns LoginActivity into the change-bound-phone screen whose title is
        // checked next.
        Intent bind = intent(LoginActivity.class).putExtra("type", 1);
        Activity screen = host.launch(bind);
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).contains("更换绑定手机号"));

        // The number already bound, and a number another user holds, get no code.
        type(screen, R.id.phone_item, "13911000002");
        screen.findViewById(R.id.verify_button).performClick();
        // Settling runs the click's work before the toast is awaited.
        host.settle(screen);
        Accounts.awaitToast(screen.getString(R.string.binging_phone_num_error_text));
        // The test expects this number to belong to another account on the backend, so no code is
        // sent.
        type(screen, R.id.phone_item, "13800000003");
        screen.findViewById(R.id.verify_button).performClick();
        Accounts.awaitToast("该手机号已被使用");
        // After both refusals the code button is still shown, which means no countdown started.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.verify_button).getVisibility());

        // A free number with its code is bound on the server and in the stored user.
        type(screen, R.id.phone_item, "13911000003");
        screen.findViewById(R.id.verify_button).performClick();
        AppHost.waitUntil(() -> screen.findViewById(R.id.verify_button).getVisibility() == View.GONE);
        type(screen, R.id.phone_code_edit, AppHost.backend().issuedCode("13911000003"));
        screen.findViewById(R.id.login).performClick();
        AppHost.waitUntil(screen::isFinishing);
        // The screen finishes with result code 101 after a successful change.
        assertEquals(101, shadowOf(screen).getResultCode());
        assertEquals("13911000003", AppPreferences.getInstance().getUser().getPhoneNumber());
        // Reads the account back with the Mine tab's request, proving the change reached the
        // server and not only AppPreferences.
        User onServer = Accounts.serverAccount();
        assertEquals(user.getId(), onServer.getId());
        assertEquals("13911000003", onServer.getPhoneNumber());
    }

    @Test
    public void conflictDialogLogsInAgainOrClearsTheUser() throws Exception {
        User user = Accounts.login("13911000004");
        // Kicked offline: the socket service posts event 7 and the main screen opens the login chooser.
        Activity main = host.launch(intent(MainActivity.class));
        // Drains the starts queued by launching MainActivity, so nextStarted below sees only what
        // event 7 causes.
        Accounts.clearStarted(main);
        // Posts on the default EventBus that the running MainActivity listens on; settle then lets
        // it react.
        EventBus.getDefault().post(new EventMessage(7, "kicked"));
        host.settle(main);
        Intent kicked = host.nextStarted(main, 1000);
        assertEquals(WXLoginActivity.class.getName(), screen(kicked));
        // The conflict extra is what makes the chooser open the dialog checked below.
        assertTrue(kicked.getBooleanExtra("conflict", false));
        Activity chooser = host.launch(kicked);
        Accounts.clearStarted(chooser);   // main screens of earlier tests open it too
        // The latest dialog is the one the chooser opened while starting with the conflict extra.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("当前您的账号在另一设备上登录，是否重新在本设备登录。"));
        // 重新登录: logged in again with the stored WeChat ids, then the main screen.
        dialog.findViewById(R.id.button2).performClick();
        AppHost.waitUntil(chooser::isFinishing);
        assertEquals(MainActivity.class.getName(), screen(host.nextStarted(chooser, 1000)));
        // The same id as the code login shows the automatic login reached the same account.
        assertEquals(user.getId(), AppPreferences.getInstance().getUser().getId());

        // 取消: the stored user is cleared.
        Activity again = host.launch(intent(WXLoginActivity.class).putExtra("conflict", true));
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        host.settle(again);
        assertNull(AppPreferences.getInstance().getUser());
        // After cancel the chooser stays open for a new login.
        assertFalse(again.isFinishing());
    }

    /** What WeChat sends back to the app's WXEntryActivity (the SDK checks the checksum). */
    private static Intent fromWeChat(int command, Bundle resp) {
        String content = "weixin://sendresp?appid=";
        Intent intent = intent(WXEntryActivity.class).putExtras(resp);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", 0x27000D00);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // The content, SDK version and package passed to the checksum call must be the same values
        // put in the extras above, so change them together.
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
        // The tests pass 1 with the auth response and 2 with the share response.
        intent.putExtra("_wxapi_command_type", command);
        return intent;
    }

    public static class ShareEvents {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onEvent(EventMessage event) {
            codes.add(event.getCode());
        }
    }

    @Test
    public void weChatCallbackSignsInWithTheCodeAndReportsShares() throws Exception {
        AppPreferences.getInstance().setUser(null);
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wechat-one-time-code";
        auth.state = "111";
        Bundle bundle = new Bundle();
        // Serializes the successful auth response into the Bundle the SDK reads back on the entry
        // screen.
        auth.toBundle(bundle);
        Activity entry = host.launch(fromWeChat(1, bundle));
        // The code goes to the server's sign-in; without WeChat there it answers that WeChat login is unavailable.
        AppHost.waitUntil(entry::isFinishing);
        Accounts.awaitToast("微信登录暂不可用，请使用手机号登录");
        // The refused sign-in leaves no stored user.
        assertNull(AppPreferences.getInstance().getUser());

        ShareEvents events = new ShareEvents();
        // Registered before the share screen launches so its event is not missed; the finally
        // block unregisters it so later tests on the shared bus never reach it.
        EventBus.getDefault().register(events);
        try {
            SendMessageToWX.Resp share = new SendMessageToWX.Resp();
            share.errCode = BaseResp.ErrCode.ERR_OK;
            bundle = new Bundle();
            share.toBundle(bundle);
            Activity shared = host.launch(fromWeChat(2, bundle));
            // The share response is handled within launch, so no waiting is needed.
            assertTrue(shared.isFinishing());
            // The test expects code 11 among the events the share response posts.
            assertTrue(events.codes.toString(), events.codes.contains(11));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}

/*
 * Drives the settings, about, commission, rewards, ad test and login password screens under
 * Robolectric, against a backend prepared once for the class. It checks what each screen shows,
 * which screen a tap starts and, for commission and password, what the server ends up holding.
 * Each test first fixes who is signed in, through Accounts.login, Accounts.seedUser or clearing
 * the stored user, and then launches its screen through the AppHost field. Started screens are
 * checked through the intent tap returns and screen(intent). Dialogs are read with
 * ShadowDialog.getLatestDialog, so the click that opens one must come right before it is read.
 */
package com.garritia.mcollege.jobs.account;

import static com.garritia.mcollege.jobs.account.Accounts.intent;
import static com.garritia.mcollege.jobs.account.Accounts.screen;
import static com.garritia.mcollege.jobs.account.Accounts.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarotor.library.config.ApiUrls;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.settings.AppConstants;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.ui.activity.commission.CommissionActivity;
import com.garritia.mcollege.ui.activity.login.LoginActivity;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.ui.activity.reward.RewardActivity;
import com.garritia.mcollege.ui.activity.setting.AboutActivity;
import com.garritia.mcollege.ui.activity.setting.LoginPaswordActivity;
import com.garritia.mcollege.ui.activity.setting.SettingActivity;
import com.garritia.mcollege.ui.activity.setting.test.ADActivity;
import com.garritia.mcollege.ui.activity.webview.BaseWebView;
import com.garritia.mcollege.view.dialog.EditTextDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Settings, about, commission identity, rewards, the ad test page, login password. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Runs once before any test, so every test shares one backend and its state; the tests that
     * log in use distinct phone numbers, so their server-side changes stay apart.
     */
    @BeforeClass
    public static void backend() {
        Accounts.backend();
    }

    /**
     * JUnit builds a new instance for each test method, so each test gets its own host and nothing
     * in it carries over.
     */
    private final AppHost host = new AppHost(new File("target/screens"));

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * screen has no view with that id.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsBindPhoneAndLogoutWithConfirm() throws Exception {
        Accounts.login("13911000021");
        Activity settings = host.launch(intent(SettingActivity.class));
        // A signed-in user sees the number they logged in with, and the button reads 退出登录 rather
        // than the 登录 of the logged-out case.
        assertEquals("13911000021", text(settings, R.id.setting_binding_phone));
        assertEquals("退出登录", text(settings, R.id.settings_out_login));
        // hasNext 0: no commission row.
        assertEquals(View.GONE, settings.findViewById(R.id.split_commission_ll).getVisibility());
        // The bind-phone row must start LoginActivity with type 1; the default of 0 makes a
        // missing extra fail the check.
        Intent bind = tap(host, settings, settings.findViewById(R.id.setting_binding_phone_ll));
        assertEquals(LoginActivity.class.getName(), screen(bind));
        assertEquals(1, bind.getIntExtra("type", 0));
        assertEquals(AboutActivity.class.getName(), screen(tap(host, settings, settings.findViewById(R.id.setting_about_ll))));

        // Logout asks first; 取消 keeps the user.
        settings.findViewById(R.id.settings_out_login).performClick();
        // The click must come first so this is the logout dialog; button1 is its cancel and
        // button2 its confirm, as the two halves of the test show.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains("确定退出登录吗？"));
        confirm.findViewById(R.id.button1).performClick();
        // Settling runs queued main-thread work, so a cancel that cleared the user or finished the
        // screen would be caught by the two checks below.
        host.settle(settings);
        assertNotNull(AppPreferences.getInstance().getUser());
        assertFalse(settings.isFinishing());

        // 确定 logs out on the server, clears the user and goes back to the main screen.
        settings.findViewById(R.id.settings_out_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        // Logout waits on the server, so the test waits for the screen to finish instead of
        // checking right after the click.
        AppHost.waitUntil(settings::isFinishing);
        assertNull(AppPreferences.getInstance().getUser());
        // The screen started after logout must be MainActivity with string_data "2"; 1000 bounds
        // the wait.
        Intent main = host.nextStarted(settings, 1000);
        assertEquals(MainActivity.class.getName(), screen(main));
        assertEquals("2", main.getStringExtra("string_data"));
    }

    @Test
    public void loggedOutSettingsOfferLoginAndHideCommission() throws Exception {
        // With no stored user, the screen takes its logged-out branch.
        AppPreferences.getInstance().setUser(null);
        Activity settings = host.launch(intent(SettingActivity.class));
        assertEquals("登录", text(settings, R.id.settings_out_login));
        assertEquals(View.GONE, settings.findViewById(R.id.split_commission_ll).getVisibility());
        // Logged out, the button, the bind-phone row and the rewards row all lead to
        // WXLoginActivity instead of their own screens.
        for (int row : new int[]{R.id.settings_out_login, R.id.setting_binding_phone_ll, R.id.reward_ll}) {
            assertEquals(WXLoginActivity.class.getName(), screen(tap(host, settings, settings.findViewById(row))));
        }
        // Even logged out, the ad test row opens ADActivity.
        assertEquals(ADActivity.class.getName(), screen(tap(host, settings, settings.findViewById(R.id.chuanshanjia_ll))));
    }

    @Test
    public void commissionRowAndRewardsOfAUserWithCommissionRights() throws Exception {
        // The commission row becomes visible only once the screen has loaded the seeded user, so
        // the test waits for it rather than asserting right away.
        Accounts.seedUser(1);
        Activity settings = host.launch(intent(SettingActivity.class));
        AppHost.waitUntil(() -> settings.findViewById(R.id.split_commission_ll).getVisibility() == View.VISIBLE);
        assertEquals(CommissionActivity.class.getName(), screen(tap(host, settings, settings.findViewById(R.id.split_commission_ll))));
        Intent rewards = tap(host, settings, settings.findViewById(R.id.reward_ll));
        assertEquals(RewardActivity.class.getName(), screen(rewards));
        // The rewards intent is launched, so the list loads its entries from the server and the
        // expected invitation text can appear.
        Activity list = host.launch(rewards);
        AppHost.waitUntil(() -> AppHost.texts(list.getWindow().getDecorView()).contains("邀请好友小周妈妈注册，获得奖励。"));
    }

    @Test
    public void aUserWithoutRewardsSeesTheEmptyState() throws Exception {
        // This account has no rewards, so the list ends on its empty view; isShown also requires
        // every parent to be visible.
        Accounts.login("13911000025");
        Activity list = host.launch(intent(RewardActivity.class));
        AppHost.waitUntil(() -> list.findViewById(R.id.empty_ll).isShown());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheServedPages() throws Exception {
        Activity about = host.launch(intent(AboutActivity.class));
        assertEquals("版本号：4.2.0", text(about, R.id.version));
        Intent agreement = tap(host, about, about.findViewById(R.id.serviceagree_text));
        assertEquals(BaseWebView.class.getName(), screen(agreement));
        // Agreement and privacy pages are the configured web root plus a fixed path, so they
        // follow whatever root ApiUrls returns. The license page comes from a constant in
        // AppConstants and is checked only by its ending.
        assertEquals(ApiUrls.getWebRoot() + "wx/static/mmxyServiceAgree.html", agreement.getStringExtra("url"));
        assertEquals(ApiUrls.getWebRoot() + "wx/static/mmxyPrivacyPolicy.html",
                tap(host, about, about.findViewById(R.id.privacypolicy_text)).getStringExtra("url"));
        assertEquals(AppConstants.licenseUrl, tap(host, about, about.findViewById(R.id.business_license_text)).getStringExtra("url"));
        assertTrue(AppConstants.licenseUrl.endsWith("/wx/static/license.html"));
    }

    /** Taps the row, types into the dialog it opens and confirms. */
    private EditTextDialog edit(Activity screen, int row, String value) throws Exception {
        // The click must open the dialog before getLatestDialog reads it, and button2 confirms.
        // The dialog is returned so a caller can see whether it stayed open, which happens when
        // the input is refused.
        screen.findViewById(row).performClick();
        EditTextDialog dialog = (EditTextDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message_edit)).setText(value);
        dialog.findViewById(R.id.button2).performClick();
        host.settle(screen);
        return dialog;
    }

    @Test
    public void commissionNeedsRealNameAndIdCardBeforeTheSettlementAccount() throws Exception {
        Accounts.login("13911000022");
        Activity commission = host.launch(intent(CommissionActivity.class));
        // The name field shows its prompt once the user's data has loaded, so the clicks below
        // only start when the screen is ready.
        AppHost.waitUntil(() -> "请输入真实姓名".equals(text(commission, R.id.actual_name_text)));
        commission.findViewById(R.id.settlement_account_ll).performClick();
        // With neither a real name nor an ID card set, the settlement row only shows a toast and
        // opens no dialog.
        Accounts.awaitToast("请输入身份证号或真实姓名");
        assertNull(ShadowDialog.getLatestDialog());

        // An ID number that is no ID number keeps the dialog open and sends nothing.
        EditTextDialog id = edit(commission, R.id.id_card_ll, "123456789012345678");
        // Dismissing the refused dialog here lets the next edit read its own dialog as the latest
        // one.
        assertTrue(id.isShowing());
        id.dismiss();
        edit(commission, R.id.actual_name_ll, "张小明");
        AppHost.waitUntil(() -> "张小明".equals(text(commission, R.id.actual_name_text)));
        edit(commission, R.id.id_card_ll, "11010519491231002X");
        AppHost.waitUntil(() -> "11010519491231002X".equals(text(commission, R.id.id_card_text)));
        // Both set: locked, and the settlement account opens.
        commission.findViewById(R.id.actual_name_ll).performClick();
        // Once both fields are bound, the name row refuses further edits with a toast.
        Accounts.awaitToast("您已经绑定真实姓名");
        EditTextDialog account = edit(commission, R.id.settlement_account_ll, "6222020200199887766");
        AppHost.waitUntil(() -> "6222020200199887766".equals(text(commission, R.id.settlement_account)));
        // A saved value closes its dialog, unlike the refused ID number above.
        assertFalse(account.isShowing());

        // Reading the server record proves that all three values were sent, not only shown.
        User onServer = Accounts.serverAccount();
        assertEquals("张小明", onServer.getRealName());
        assertEquals("11010519491231002X", onServer.getIdCard());
        assertEquals("6222020200199887766", onServer.getBankAccount());
    }

    @Test
    public void commissionShowsTheServersRefusalAndKeepsTheFieldUnset() throws Exception {
        Accounts.login("13911000023");
        Activity commission = host.launch(intent(CommissionActivity.class));
        AppHost.waitUntil(() -> "请输入真实姓名".equals(text(commission, R.id.actual_name_text)));
        // The server refuses this name. The dialog stays open, the field keeps its prompt and the
        // server keeps an empty real name.
        EditTextDialog name = edit(commission, R.id.actual_name_ll, "张3");
        Accounts.awaitToast("姓名格式不正确");
        assertTrue(name.isShowing());
        assertEquals("请输入真实姓名", text(commission, R.id.actual_name_text));
        assertEquals("", Accounts.serverAccount().getRealName());
    }

    @Test
    public void adTestPageReportsThatNoAdCame() throws Exception {
        Activity ads = host.launch(intent(ADActivity.class));
        // Half a second on, the page asks for three ads; the ad stand-in answers every load with no ad.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        Accounts.awaitToast("no ad (code id )");
        // A failed ad load leaves the page open.
        assertFalse(ads.isFinishing());
        // The empty page can still be dragged.
        View list = ads.findViewById(R.id.recycler_view);
        // All three events share one down time t and are stamped t, t+10 and t+20; y goes from 600
        // to 300 at x 200, an upward drag of 300 pixels.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 200, 600, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 200, 300, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 200, 300, 0));
        // The drag over an empty list must not finish the page.
        assertFalse(ads.isFinishing());
    }

    @Test
    public void loginPasswordIsSetOnTheServerWhenBothFieldsMatch() throws Exception {
        Accounts.login("13911000024");
        Activity password = host.launch(intent(LoginPaswordActivity.class));
        EditText one = password.findViewById(R.id.login_password_one);
        EditText two = password.findViewById(R.id.login_password_two);
        View save = password.findViewById(R.id.login_password_btn);
        // The cases run from the first check to the last: an empty confirmation, a mismatch, a
        // short password, then a valid matching pair. Each toast is awaited before the next click,
        // so the messages cannot be confused.
        one.setText("abc12345");
        save.performClick();
        Accounts.awaitToast("确认密码不能为空");
        two.setText("abc12346");
        save.performClick();
        Accounts.awaitToast("两次密码不一致");
        // The server refuses a password shorter than 6.
        one.setText("abc");
        two.setText("abc");
        save.performClick();
        // Both fields read abc, so they match and the screen sends them; the failure comes back
        // from the server and the page stays open.
        Accounts.awaitToast("修改失败");
        assertFalse(password.isFinishing());

        one.setText("abc12345");
        two.setText("abc12345");
        save.performClick();
        Accounts.awaitToast("修改成功");
        // Only a successful save finishes the page.
        assertTrue(password.isFinishing());
    }
}

/*
 * Checks the Mine tab of MainActivity against the backend replacement. Each test first picks a
 * user: a code login, a seed user, or none. It then opens the tab through mineTab and reads view
 * visibility, the texts on screen, and the Intents that taps start. mineTab waits until the stored
 * user's phone number is drawn, so assertions see the account loaded from the server and not an
 * empty header. openAndReturn launches a row's screen and feeds a cancelled result back to
 * MainActivity; on that return the tab redraws its red dots, which the dot tests then check.
 */
package com.garritia.mcollege.jobs.account;

import static com.garritia.mcollege.jobs.account.Accounts.intent;
import static com.garritia.mcollege.jobs.account.Accounts.screen;
import static com.garritia.mcollege.jobs.account.Accounts.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.drarotor.library.config.ApiUrls;
import com.garritia.mcollege.R;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.ui.activity.collection.CollectionActivity;
import com.garritia.mcollege.ui.activity.history.HistoryActivity;
import com.garritia.mcollege.ui.activity.invitation.InvitationActivity;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.ui.activity.message.MessageActivity;
import com.garritia.mcollege.ui.activity.mine.recent.RecentActivity;
import com.garritia.mcollege.ui.activity.order.MyOrderActivity;
import com.garritia.mcollege.ui.activity.order.VIPPayActivity;
import com.garritia.mcollege.ui.activity.promotion.PromotionActivity;
import com.garritia.mcollege.ui.activity.setting.SettingActivity;
import com.garritia.mcollege.ui.activity.webview.BaseWebView;
import com.garritia.mcollege.view.dialog.StoreEntryConditionDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** The Mine tab, messages and recent activities from it, contact customer service. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * Runs before the class's first test, so the tab's requests reach this backend replacement and
     * its seed data.
     */
    @BeforeClass
    public static void backend() {
        Accounts.backend();
    }

    /**
     * A new instance per test method gives each test its own AppHost.
     */
    private final AppHost host = new AppHost(new File("target/screens"));

    /** MainActivity with the Mine tab chosen, as a user taps 我的. */
    private Activity mineTab() throws Exception {
        Activity main = host.launch(intent(MainActivity.class));
        // Discards starts queued by launching MainActivity, so later taps see only the screens
        // they start themselves.
        Accounts.clearStarted(main);
        main.findViewById(R.id.tab_mine).performClick();
        host.settle(main);
        // Only a logged-in user has a phone to wait for; the logged-out header is used as drawn.
        if (AppPreferences.getInstance().getUser() != null) {
            String phone = AppPreferences.getInstance().getUser().getPhoneNumber();
            try {
                AppHost.waitUntil(() -> AppHost.texts(main.getWindow().getDecorView()).contains(phone));
            } catch (AssertionError e) {
                // On timeout the error carries the phone, every text on screen and the latest
                // toast, to show what the tab drew instead.
                throw new AssertionError(phone + " " + AppHost.texts(main.getWindow().getDecorView()) + " " + Accounts.toast());
            }
        }
        // Drained again so starts caused while the tab loaded do not answer the first tap.
        Accounts.clearStarted(main);
        return main;
    }

    /**
     * Looks the view up on each call, so it reads the tab's current state.
     */
    private static int visibility(Activity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void mineTabShowsTheAccountAndOpensEachRowsScreen() throws Exception {
        Accounts.login("13911000011");
        Activity main = mineTab();
        List<String> texts = AppHost.texts(main.getWindow().getDecorView());
        // For 13911000011 the tab must show the nickname 用户0011 and the number itself.
        assertTrue(texts.toString(), texts.contains("用户0011") && texts.contains("13911000011"));
        // Red dots from the server's newest times: a message and an activity, no order of this user.
        AppHost.waitUntil(() -> View.VISIBLE == visibility(main, R.id.my_message_red));
        assertEquals(View.VISIBLE, visibility(main, R.id.recent_activity_red));
        // INVISIBLE and GONE are told apart: the order dot is hidden but keeps its place, while
        // the live row below is removed.
        assertEquals(View.INVISIBLE, visibility(main, R.id.my_order_red));
        assertEquals(View.GONE, visibility(main, R.id.live_activity_ll));
        assertEquals(View.VISIBLE, visibility(main, R.id.mine_banner_ll));

        // Each tap takes one started Intent, so every row is matched to the screen it opened
        // itself.
        assertEquals(CollectionActivity.class.getName(), screen(tap(host, main, main.findViewById(R.id.collection_ll))));
        assertEquals(HistoryActivity.class.getName(), screen(tap(host, main, main.findViewById(R.id.history_ll))));
        assertEquals(MyOrderActivity.class.getName(), screen(tap(host, main, main.findViewById(R.id.my_order_ll))));
        assertEquals(PromotionActivity.class.getName(), screen(tap(host, main, main.findViewById(R.id.my_promotion_ll))));
        assertEquals(InvitationActivity.class.getName(), screen(tap(host, main, main.findViewById(R.id.my_invite_ll))));
        assertEquals(SettingActivity.class.getName(), screen(tap(host, main, main.findViewById(R.id.right_image))));
        Intent help = tap(host, main, main.findViewById(R.id.help_ll));
        // The help row is checked only by the url extra it carries.
        assertEquals(ApiUrls.getWebRoot() + "wx/?#/help", help.getStringExtra("url"));
        Intent join = tap(host, main, main.findViewById(R.id.join_in_ll));
        assertEquals(BaseWebView.class.getName(), screen(join));
        assertEquals(ApiUrls.getWebRoot() + "shop/?#/index/recommend", join.getStringExtra("url"));
        // The served banner of position 4 leads to the VIP page.
        assertEquals(VIPPayActivity.class.getName(), screen(tap(host, main, main.findViewById(R.id.mine_banner_ll))));
        // The shop is closed to this user: the server's unmet conditions are listed.
        main.findViewById(R.id.my_wallet_ll).performClick();
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof StoreEntryConditionDialog);
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("购买任意一门付费课程"));
    }

    @Test
    public void anchorAndOfflineVipGetTheirBadgesAndTheLiveRow() throws Exception {
        // Seed user 2 is the anchor and offline VIP, so both badges and the live row appear.
        Accounts.seedUser(2);
        Activity main = mineTab();
        assertEquals(View.VISIBLE, visibility(main, R.id.mine_vip_img));
        assertEquals(View.VISIBLE, visibility(main, R.id.mine_live_img));
        assertEquals(View.VISIBLE, visibility(main, R.id.live_activity_ll));
    }

    @Test
    public void loggedOutRowsOpenTheLoginScreen() throws Exception {
        AppPreferences.getInstance().setUser(null);
        Activity main = mineTab();
        assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("登录/注册"));
        // With no user no dot is drawn, as no server times are read for one.
        assertEquals(View.INVISIBLE, visibility(main, R.id.my_message_red));
        // Every listed row must start the login chooser for a logged-out user.
        for (int row : new int[]{R.id.my_message_ll, R.id.my_order_ll, R.id.collection_ll, R.id.contact_ll, R.id.my_wallet_ll, R.id.mine_avatar_ll}) {
            assertEquals(WXLoginActivity.class.getName(), screen(tap(host, main, main.findViewById(row))));
        }
        // Settings stay open to a logged-out user; the banner asks for the login it needs.
        assertEquals(SettingActivity.class.getName(), screen(tap(host, main, main.findViewById(R.id.right_image))));
        assertEquals(WXLoginActivity.class.getName(), screen(tap(host, main, main.findViewById(R.id.mine_banner_ll))));
    }

    /** Opens the row's screen for result, waits for the text it should list, and goes back to the tab; returns the screen. */
    private Activity openAndReturn(Activity main, int row, Class<? extends Activity> expected, String listed) throws Exception {
        // The Intent the tap started is kept, because receiveResult below must be given that same
        // request.
        Intent opened = tap(host, main, main.findViewById(row));
        assertEquals(expected.getName(), screen(opened));
        // Launching it lets the screen load its list, whose text is awaited next.
        Activity screen = host.launch(opened);
        AppHost.waitUntil(() -> AppHost.texts(screen.getWindow().getDecorView()).contains(listed));
        // Delivers RESULT_CANCELED to MainActivity as if the user went back; the shadow finds the
        // request code by the opened Intent.
        shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
        host.settle(main);
        // The launched screen is returned so callers can tap its rows.
        return screen;
    }

    @Test
    public void messagesListTheUsersMessagesAndClearTheirDot() throws Exception {
        Accounts.login("13911000012");
        Activity main = mineTab();
        // Waiting for the dot first makes sure its later clearing is caused by viewing the list.
        AppHost.waitUntil(() -> View.VISIBLE == visibility(main, R.id.my_message_red));
        openAndReturn(main, R.id.my_message_ll, MessageActivity.class, "欢迎加入妈妈学院！");
        // Back on the tab the dots are drawn again: the messages seen clear theirs.
        AppHost.waitUntil(() -> View.INVISIBLE == visibility(main, R.id.my_message_red));
        assertEquals(View.VISIBLE, visibility(main, R.id.recent_activity_red));
    }

    @Test
    public void recentActivitiesListTheServersActivitiesAndClearTheirDot() throws Exception {
        Accounts.login("13911000013");
        Activity main = mineTab();
        AppHost.waitUntil(() -> View.VISIBLE == visibility(main, R.id.recent_activity_red));
        Activity recent = openAndReturn(main, R.id.recent_activity_ll, RecentActivity.class, "新年学习打卡活动");
        // The recent dot clears while the message dot stays visible, so each list clears only its
        // own dot.
        AppHost.waitUntil(() -> View.INVISIBLE == visibility(main, R.id.recent_activity_red));
        assertEquals(View.VISIBLE, visibility(main, R.id.my_message_red));
        // The activity's row opens its link, as a banner's: this one leads to the VIP page.
        assertEquals(VIPPayActivity.class.getName(), screen(tap(host, recent, recent.findViewById(R.id.item_recent_ll))));
    }

    @Test
    public void contactShowsTheServiceHoursAndCallsTheConfiguredNumber() throws Exception {
        Accounts.login("13911000014");
        Activity main = mineTab();
        // Contact opens a dialog instead of a screen.
        main.findViewById(R.id.contact_ll).performClick();
        host.settle(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("客服工作时间：9:00-18:00"));
        // 取消 only closes it.
        dialog.findViewById(R.id.text1).performClick();
        host.settle(main);
        // Cancel started nothing in the application.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        main.findViewById(R.id.contact_ll).performClick();
        host.settle(main);
        // text2 is the call button of the dialog reopened just above.
        ShadowDialog.getLatestDialog().findViewById(R.id.text2).performClick();
        host.settle(main);   // the call permission is asked for and granted
        // The call is read from the application's queue of started activities.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes to the configured service number as a tel: URI.
        assertEquals("tel:4000000000", call.getDataString());
    }
}

/*
 * Drives the shop application form under Robolectric's native graphics mode against the backend
 * replacement. A reason is typed, the live counter is checked, and the form is submitted; the
 * waiting screen should start and the server's shop-entry conditions should then report the
 * application as under review. The second test covers the refusals: an empty reason is stopped on
 * the form, a second application is refused by the server while the first is pending, and a
 * logged-out user is sent to WeChat login. It also checks where the phone row leads. Each test
 * logs in its own number so the applications stay apart.
 */
package com.garritia.mcollege.jobs.promote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.mine.shop.StoreEntryConditionInfo;
import com.garritia.mcollege.bean.mine.shop.StoreEntryInfo;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.login.LoginActivity;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.ui.activity.shop.ApplyShopActivity;
import com.garritia.mcollege.ui.activity.shop.ApplyShopLoadingActivity;
import com.garritia.mcollege.ui.fragment.mine.api.MineApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Apply to open a shop (a screen nothing in the app starts; it opens from its Intent). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplyShopTest {

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    /**
     * Launches the form straight from its Intent.
     */
    private static Activity applyScreen(AppHost host) throws Exception {
        return host.launch(new Intent(RuntimeEnvironment.getApplication(), ApplyShopActivity.class));
    }

    @Test
    public void applyingWithAReasonShowsTheUnderReviewPageAndTheServerHoldsTheApplication() throws Exception {
        Promote.login("13900001355");
        AppHost host = new AppHost(new File("target/screens"));
        Activity form = applyScreen(host);
        // The form shows the logged-in account's phone number.
        assertTrue(Promote.texts(form).contains("13900001355"));
        ((EditText) form.findViewById(R.id.content)).setText("想推荐好课给身边的妈妈");
        // The counter is characters typed over 50: the reason has 11 characters, giving "11/50".
        assertEquals("11/50", ((TextView) form.findViewById(R.id.text_length)).getText().toString());
        form.findViewById(R.id.apply_sub).performClick();
        // The longer wait allows for the server round trip before the waiting screen starts.
        Intent next = host.nextStarted(form, 5000);
        assertEquals(ApplyShopLoadingActivity.class.getName(), next.getComponent().getClassName());
        // The form finishes once it has handed over to the waiting screen.
        assertTrue(form.isFinishing());

        Activity waiting = host.launch(next);
        assertTrue(Promote.texts(waiting).contains("申请已提交，请耐心等待审核"));
        // The toolbar's left button closes the waiting screen.
        waiting.findViewById(R.id.tb_left).performClick();
        assertTrue(waiting.isFinishing());

        // The shop-entry conditions now tell the application is under review.
        @SuppressWarnings("unchecked")
        InfoResult<StoreEntryInfo> conditions = (InfoResult<StoreEntryInfo>) Promote.reply(c -> new MineApi(c).loadStoreConditions()).obj;
        // Index 1 is the condition this test reads as the application step.
        StoreEntryConditionInfo apply = conditions.getData().getStoreEntryConditionList().get(1);
        assertEquals("审核中", apply.getHighlightPrompt());
        // Entry is not allowed while the application is under review.
        assertEquals(0, conditions.getData().getIsAllow());
    }

    @Test
    public void theFormRefusesAnEmptyReasonASecondApplicationAndALoggedOutUserAndBindsThePhoneOnItsRow() throws Exception {
        Promote.login("13900001356");
        AppHost host = new AppHost(new File("target/screens"));
        Activity form = applyScreen(host);
        form.findViewById(R.id.apply_sub).performClick();
        // An empty reason is refused on the form at once, so the toast is read without waiting.
        assertEquals("申请理由不能为空", Promote.toast());
        // No screen starts within 300 after the refusal.
        assertNull(host.nextStarted(form, 300));
        // The phone row leads to binding another phone number.
        form.findViewById(R.id.apply_shop_phone_ll).performClick();
        Intent bind = host.nextStarted(form, 2000);
        assertEquals(LoginActivity.class.getName(), bind.getComponent().getClassName());
        // The login screen is opened with type 1 for binding a phone.
        assertEquals(1, bind.getIntExtra("type", 0));

        ((EditText) form.findViewById(R.id.content)).setText("第一次申请");
        form.findViewById(R.id.apply_sub).performClick();
        assertEquals(ApplyShopLoadingActivity.class.getName(), host.nextStarted(form, 5000).getComponent().getClassName());
        // Applying again while the first one is under review: the server refuses, the form stays.
        form = applyScreen(host);
        ((EditText) form.findViewById(R.id.content)).setText("第二次申请");
        form.findViewById(R.id.apply_sub).performClick();
        // A final copy is needed because the lambda below cannot capture the form variable, which
        // is reassigned later.
        final Activity second = form;
        // This toast comes from the server's refusal, so it is polled rather than read at once.
        AppHost.waitUntil(() -> "开店申请正在审核中".equals(Promote.toast()));
        assertFalse(second.isFinishing());

        Promote.logout();
        form = applyScreen(host);
        // Logged out, the form finishes itself on opening and starts the WeChat login screen.
        assertTrue(form.isFinishing());
        assertEquals(WXLoginActivity.class.getName(), host.nextStarted(form, 2000).getComponent().getClassName());
    }
}

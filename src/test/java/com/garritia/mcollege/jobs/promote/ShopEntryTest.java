/*
 * Robolectric tests of the Mine tab's wallet row. For a user without an approved shop, the row
 * opens StoreEntryConditionDialog, which lists each condition and whether it is met. That dialog
 * ignores Back, and only its button closes it, with no screen started. For a user who is allowed a
 * shop, the row starts BaseWebView on the shop URL, which must point at the same backend the tests
 * use.
 */
package com.garritia.mcollege.jobs.promote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.drarotor.library.config.ApiUrls;
import com.garritia.mcollege.R;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.webview.BaseWebView;
import com.garritia.mcollege.view.dialog.StoreEntryConditionDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

/** The Mine wallet row is the shop entry — the shop page when allowed, else the unmet conditions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopEntryTest {

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Test
    public void walletRowWithoutAShopShowsTheConditionsThatOnlyTheirButtonCloses() throws Exception {
        Promote.login("13800000001");
        AppHost host = new AppHost(new File("target/screens"));
        Activity main = Promote.mine(host);
        // The tap goes to the row itself, so the check for a shop runs as it does for a user.
        main.findViewById(R.id.my_wallet_ll).performClick();
        // Promote.dialog waits until a dialog of this type is the latest one and is showing, so
        // the server's answer has arrived.
        StoreEntryConditionDialog dialog = Promote.dialog(StoreEntryConditionDialog.class);
        // Settling lets the dialog fill in each condition's state before its texts are read.
        host.settle(main);
        // User 1 bought a course but never applied for a shop.
        assertTrue(Promote.texts(dialog).toString(), Promote.texts(dialog).containsAll(Arrays.asList(
                "购买任意一门付费课程", "已完成", "提交开店申请并通过审核", "未提交")));
        // Back must not dismiss this dialog; it stays showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        // After the button closes the dialog, nothing is started within 300 ms, so closing does
        // not lead to the shop.
        assertNull(host.nextStarted(main, 300));
    }

    @Test
    public void walletRowOfAnAllowedUserOpensTheShopPage() throws Exception {
        // A seeded user who meets the shop conditions, so the row skips the dialog.
        Promote.login("13800000002");
        AppHost host = new AppHost(new File("target/screens"));
        Activity main = Promote.mine(host);
        main.findViewById(R.id.my_wallet_ll).performClick();
        // Waits up to 5000 ms for the server's answer to turn into a started screen.
        Intent shop = host.nextStarted(main, 5000);
        assertEquals(BaseWebView.class.getName(), shop.getComponent().getClassName());
        assertEquals(ApiUrls.SHOP_URL, shop.getStringExtra("url"));
        // The shop URL must begin with the test backend's HTTP base, so the web page is served by
        // the same backend the tests use.
        assertTrue(shop.getStringExtra("url").startsWith(AppHost.backend().httpBase()));
    }
}

/*
 * Checks the wallet screen and its linked screens against the backend replacement: the shown
 * account, identity editing, the settlement picker, income and withdrawal records, and
 * withdrawing. started taps a view and names the screen it opened, adding the "url" extra when
 * there is one, so web pages can be told apart. edit drives the shared input dialog. Identity
 * edits are read back from the server through WalletPresenter.loadAccount, not only from the
 * screen. The withdrawal test seeds its balance by changing the stored user row in the backend's
 * memory through Replies.storedUser, since no app call sets a balance.
 */
package com.garritia.mcollege.jobs.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.login.LoginActivity;
import com.garritia.mcollege.ui.activity.order.WithDrawActivity;
import com.garritia.mcollege.ui.activity.order.income.IncomeActivity;
import com.garritia.mcollege.ui.activity.order.income.WithDrawListActivity;
import com.garritia.mcollege.ui.activity.wallet.MyWalletActivity;
import com.garritia.mcollege.ui.activity.wallet.WalletPresenter;
import com.garritia.mcollege.ui.activity.webview.BaseWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** My wallet, income records, withdrawal records, withdrawing. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh host.
     */
    private final AppHost host = new AppHost(new File("target/screens"));

    @BeforeClass
    public static void backend() {
        // One backend serves the whole class; each test that changes data uses its own phone
        // number.
        AppHost.backend();
    }

    private Activity open(Class<? extends Activity> screen) throws Exception {
        return host.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static List<String> texts(Activity screen) {
        return AppHost.texts(screen.getWindow().getDecorView());
    }

    private String started(Activity screen, int view) throws Exception {
        screen.findViewById(view).performClick();
        Intent next = host.nextStarted(screen, 1000);
        // Example: a tap that opens the web view with url "http…" returns the class name, a space,
        // then that url, which is why the agreement check uses startsWith.
        return next.getComponent().getClassName() + (next.hasExtra("url") ? " " + next.getStringExtra("url") : "");
    }

    @Test
    public void theWalletShowsTheAccountAndOpensItsRecordsAndWithdrawal() throws Exception {
        AppHost.login("13800000001");
        Activity wallet = open(MyWalletActivity.class);
        List<String> texts = texts(wallet);
        // The account shown is the server's stored account for this login: balance, phone, real
        // name, id card and settlement method.
        assertTrue(texts.toString(), texts.contains("128.00") && texts.contains("13800000001") && texts.contains("林小雨")
                && texts.contains("11010119900101123X") && texts.contains("手动结算"));

        assertEquals(IncomeActivity.class.getName(), started(wallet, R.id.income_ll));
        assertEquals(WithDrawListActivity.class.getName(), started(wallet, R.id.withdraw_ll));
        assertEquals(WithDrawActivity.class.getName(), started(wallet, R.id.withdraw_roundtext));
        // The phone row opens the login screen rather than an editor.
        assertEquals(LoginActivity.class.getName(), started(wallet, R.id.phone_ll));
        assertTrue(started(wallet, R.id.yunxieyi_tip).startsWith(BaseWebView.class.getName() + " http"));
    }

    @Test
    public void identityNeedsTheAgreementAndIsStoredOnTheServerBeforeWithdrawing() throws Exception {
        AppHost.login("13900120021");
        Activity wallet = open(MyWalletActivity.class);
        // A fresh account has no id card, so the row shows its prompt.
        assertTrue(texts(wallet).contains("请输入身份证号"));

        // Withdrawing without an id card is refused before any screen opens.
        wallet.findViewById(R.id.withdraw_roundtext).performClick();
        Replies.awaitToast("请输入身份证号");
        // Editing the id card is refused until the agreement is ticked, so the tick must come
        // before the edits.
        wallet.findViewById(R.id.id_card_ll).performClick();
        Replies.awaitToast("请先阅读云账户共享协议，并同意");

        wallet.findViewById(R.id.yunxieyi_select_img).performClick();
        // Ticking the box stores the agreement in AppPreferences, not only on screen.
        assertTrue(AppPreferences.getInstance().isAgreementSigned());
        edit(wallet, R.id.id_card_ll, "11010519900307451X");
        edit(wallet, R.id.actual_name_ll, "张小燕");
        List<String> texts = texts(wallet);
        assertTrue(texts.toString(), texts.contains("11010519900307451X") && texts.contains("张小燕"));
        // Read from the server, proving that the dialogs saved both values there.
        User stored = (User) Replies.data(cb -> new WalletPresenter(cb).loadAccount());
        assertEquals("11010519900307451X", stored.getIdCard());
        assertEquals("张小燕", stored.getRealName());

        // With both identity values set, the same button now opens the withdrawal screen.
        assertEquals(WithDrawActivity.class.getName(), started(wallet, R.id.withdraw_roundtext));
    }

    /** Opens the row's edit dialog, types the value and confirms; waits until the dialog closes. */
    private void edit(Activity wallet, int row, String value) throws Exception {
        wallet.findViewById(row).performClick();
        // The click has just opened this row's input dialog, so it is the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message_edit)).setText(value);
        dialog.findViewById(R.id.button2).performClick();
        // The caller reads the screen only after this, once the dialog has closed.
        AppHost.waitUntil(() -> !dialog.isShowing());
    }

    @Test
    public void aRefusedNameStaysUnboundAndTheSettlementPickerSavesTheMethod() throws Exception {
        AppHost.login("13900120022");
        // Pre-signing the agreement lets the name dialog open without the agreement toast.
        AppPreferences.getInstance().setAgreementSigned(true);
        Activity wallet = open(MyWalletActivity.class);
        wallet.findViewById(R.id.actual_name_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message_edit)).setText("小7");
        dialog.findViewById(R.id.button2).performClick();
        Replies.awaitToast("姓名格式不正确");
        // The stored real name stays an empty string, so a refused name never reaches the account.
        assertEquals("", Replies.storedUser("13900120022").get("realName").getAsString());

        wallet.findViewById(R.id.settlement_method_ll).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Confirming the picker without changing it keeps manual settlement as the shown method.
        picker.findViewById(R.id.tv_finish).performClick();
        AppHost.waitUntil(() -> !picker.isShowing());
        assertEquals("手动结算", ((TextView) wallet.findViewById(R.id.settlement_method)).getText().toString());
    }

    @Test
    public void incomeRecordsListTheEarnings() throws Exception {
        AppHost.login("13800000001");
        List<String> texts = texts(open(IncomeActivity.class));
        assertTrue(texts.toString(), texts.contains("推广佣金") && texts.contains("99.00元") && texts.contains("团队奖励"));
        // The income list carries earnings only; withdrawals appear in their own list.
        assertFalse(texts.contains("提现"));
    }

    @Test
    public void withdrawalRecordsListTheWithdrawals() throws Exception {
        AppHost.login("13800000001");
        List<String> texts = texts(open(WithDrawListActivity.class));
        assertTrue(texts.toString(), texts.contains("提现") && texts.contains("20.00元"));
        // The withdrawal list carries withdrawals only, without earnings.
        assertFalse(texts.contains("推广佣金"));
    }

    @Test
    public void withdrawingRefusesZeroAndMoreThanTheBalanceAndTakesTheRest() throws Exception {
        User user = AppHost.login("13900120031");
        // The second argument picks the field: 1 sets the id card and 2 the real name, so the
        // withdrawal screen can open.
        Replies.data(cb -> new WalletPresenter(cb).updateAuthorInfo("11010519900307451X", 1));
        Replies.data(cb -> new WalletPresenter(cb).updateAuthorInfo("周一鸣", 2));
        // The server keeps the balance in fen, so 5000 shows as 50.00.
        Replies.storedUser("13900120031").addProperty("balance", 5000); // 50.00 earned
        Activity withdraw = open(WithDrawActivity.class);
        assertTrue(texts(withdraw).contains(user.getNickname()));
        TextView balance = withdraw.findViewById(R.id.with_draw_amount);
        assertEquals("50.00", balance.getText().toString());
        EditText amount = withdraw.findViewById(R.id.with_draw_money_et);
        // "Transfer all" fills in the whole balance.
        withdraw.findViewById(R.id.with_draw_all_transfer_out).performClick();
        assertEquals("50.00", amount.getText().toString());

        // 0 is refused as a zero balance, 60 is refused because it exceeds 50.00, and an empty
        // field gets the same toast as 0.
        amount.setText("0");
        withdraw.findViewById(R.id.with_draw_btn).performClick();
        Replies.awaitToast("账户余额为零，不能提现");
        amount.setText("60");
        withdraw.findViewById(R.id.with_draw_btn).performClick();
        Replies.awaitToast("余额不足");
        amount.setText("");
        withdraw.findViewById(R.id.with_draw_btn).performClick();
        Replies.awaitToast("账户余额为零，不能提现");
        // Yuan reach the server as the nearest fen: 0.29 is 29 fen.
        amount.setText("0.29");
        withdraw.findViewById(R.id.with_draw_btn).performClick();
        Replies.awaitToast("转出成功");
        // The label updates after success: 50.00 − 0.29 = 49.71.
        AppHost.waitUntil(() -> balance.getText().toString().equals("49.71"));

        List<String> records = texts(open(WithDrawListActivity.class));
        // The new withdrawal is listed as still being processed.
        assertTrue(records.toString(), records.contains("提现（处理中）") && records.contains("0.29元"));
    }
}

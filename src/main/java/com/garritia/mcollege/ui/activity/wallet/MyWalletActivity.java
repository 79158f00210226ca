/*
 * Shows an author's wallet (balance, income, phone, real name, ID number, settlement method and a
 * cloud-account agreement toggle) and sends taps to detail screens, edit dialogs or a picker.
 * Changes go out as WalletPresenter requests. Their replies come back in onResult or
 * onResultError, keyed by the R.id each request was tagged with. realName and idCard are shared by
 * those callbacks and the click handlers. When the server has no value, they hold the on-screen
 * placeholder text, and every check compares against it. initListener must run before loadData,
 * because loadData calls presenter.loadAccount.
 */
package com.garritia.mcollege.ui.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.roundview.RoundTextView;
import com.drarotor.library.config.EventMessage;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.login.LoginActivity;
import com.garritia.mcollege.ui.activity.order.WithDrawActivity;
import com.garritia.mcollege.ui.activity.order.income.IncomeActivity;
import com.garritia.mcollege.ui.activity.order.income.WithDrawListActivity;
import com.garritia.mcollege.ui.activity.webview.BaseWebView;
import com.garritia.mcollege.view.dialog.EditTextDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity {
    @BindView(R.id.withdraw_amount_ll)
    LinearLayout withdraw_amount_ll;
    @BindView(R.id.withdraw_amount)
    TextView withdraw_amount;
    @BindView(R.id.withdraw_roundtext)
    RoundTextView withdraw_roundtext;
    @BindView(R.id.income_amount)
    TextView income_amount;
    @BindView(R.id.settlement_method_ll)
    LinearLayout settlement_method_ll;
    @BindView(R.id.settlement_method)
    TextView settlement_method;
    @BindView(R.id.settlement_account_ll)
    LinearLayout settlement_account_ll;
    @BindView(R.id.settlement_account)
    TextView settlement_account;
    @BindView(R.id.income_ll)
    LinearLayout income_ll;
    @BindView(R.id.phone_ll)
    LinearLayout phone_ll;
    @BindView(R.id.phone_text)
    TextView phone_text;
    @BindView(R.id.id_card_ll)
    LinearLayout id_card_ll;
    @BindView(R.id.id_card_text)
    TextView id_card_text;
    @BindView(R.id.actual_name_ll)
    LinearLayout actual_name_ll;
    @BindView(R.id.actual_name_text)
    TextView actual_name_text;
    @BindView(R.id.withdraw_ll)
    LinearLayout withdraw_ll;
    @BindView(R.id.yunxieyi_select_img)
    ImageView yunxieyi_select_img;
    @BindView(R.id.yunxieyi_tip)
    TextView yunxieyi_tip;
    @BindView(R.id.yunxieyi_tip1)
    TextView yunxieyi_tip1;

    /**
     * Mirrors the check image and the flag saved in AppPreferences. While false, the name and
     * ID-number dialogs refuse to open.
     */
    boolean agreementSigned = false;
    /**
     * The dialog from the most recent name or ID edit. onResult dismisses it when
     * patch_update_author succeeds.
     */
    EditTextDialog editDialog;
    private com.bigkoo.pickerview.view.OptionsPickerView settlementPicker;
    private WalletPresenter presenter;
    private List<String> settlementMethods;
    /**
     * Label picked in the settlement picker. It is written to settlement_method only after the
     * server accepts the change.
     */
    private String selectedSettlement;
    /**
     * Index matched against the server's settlement type in get_author_account. It stays 0 when no
     * list entry matches.
     */
    private int settlementType;
    /**
     * Both start empty. After loadAccount each holds either the server value or its placeholder
     * text ("请输入真实姓名" / "请输入身份证号").
     */
    private String idCard = "", realName = "";
    /**
     * Records which field the pending updateAuthorInfo call changes, so onResultError resets the
     * right one.
     */
    private boolean editingIdCard;
    @Override
    public void initView() {
        setContentView(R.layout.activity_wallet);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.my_wallet_text, 0);
        // The presenter is bound to this activity, so its replies arrive in onResult and
        // onResultError here.
        presenter = (WalletPresenter) request(new WalletPresenter(this));

    }

    @Override
    public void loadData() {
        settlementMethods = new ArrayList<>();
        presenter.loadAccount();
        // Registered here and unregistered in onDestroy, so onEvent receives phone updates only
        // while the activity exists.
        eventBus.register(this);
        settlement_account_ll.setOnClickListener(this);
        settlement_method_ll.setOnClickListener(this);
        withdraw_roundtext.setOnClickListener(this);
        income_ll.setOnClickListener(this);
        withdraw_ll.setOnClickListener(this);
        phone_ll.setOnClickListener(this);
        id_card_ll.setOnClickListener(this);
        actual_name_ll.setOnClickListener(this);
        yunxieyi_select_img.setOnClickListener(this);
        yunxieyi_tip.setOnClickListener(this);
        yunxieyi_tip1.setOnClickListener(this);
        // Filled before initSettlementPicker hands the list to the picker. The list index is the
        // settlementType sent to the server, so "手动结算" is type 0.
        settlementMethods.add("手动结算");
        initSettlementPicker();
        // Restores the agreement choice saved by an earlier toggle, so the image and flag agree on
        // entry.
        if(AppPreferences.getInstance().isAgreementSigned()){
            agreementSigned = true;
            yunxieyi_select_img.setImageResource(R.mipmap.yunxieyi_select_img);
        }else{
            agreementSigned = false;
            yunxieyi_select_img.setImageResource(R.mipmap.yunxieyi_unselect_img);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.settlement_method_ll:
                // Safe to call only because loadData built the picker before any click could
                // arrive.
                settlementPicker.show();
                break;
            case R.id.id_card_ll:
                // The toast appears only when both name and ID hold real values. If only the name
                // is bound, the ID dialog still opens, prefilled with idCard, which may be the
                // placeholder text.
                if(!TextUtils.isEmpty(realName) && !realName.equals("请输入真实姓名") && !TextUtils.isEmpty(idCard) && !idCard.equals("请输入身份证号")) {
                    ToastUtils.showShort("您已经绑定身份证号");
                } else {
                    if(!agreementSigned) {
                        ToastUtils.showShort("请先阅读云账户共享协议，并同意");
                        return;
                    }
                    editingIdCard = true;
                    // The field is overwritten before the server replies, and type 1 sends it as
                    // idCard. If the request fails, onResultError puts the placeholder back.
                    editDialog = new EditTextDialog(this, "身份证号", idCard, editingIdCard,false);
                    editDialog.show();
                    editDialog.setListener(new EditTextDialog.EditResultListener() {
                        @Override
                        public void onRethink() {

                        }

                        @Override
                        public void onConfirm(String content) {
                            idCard = content;
                            presenter.updateAuthorInfo(content, 1);
                        }
                    });
                }
                break;
            case R.id.income_ll:
                Intent income_intent = new Intent(this, IncomeActivity.class);
                startActivity(income_intent);
                break;
            case R.id.withdraw_ll:
                Intent intent_withdraw_list = new Intent(this, WithDrawListActivity.class);
                startActivity(intent_withdraw_list);
                break;
            case R.id.phone_ll:
                Intent intent_bind = new Intent(this, LoginActivity.class);
                intent_bind.putExtra("type", 1);
                startActivity(intent_bind);
                break;
            case R.id.actual_name_ll:
                // Same guard as the ID-card case: both values must be real before editing is
                // refused.
                if(!TextUtils.isEmpty(realName) && !realName.equals("请输入真实姓名") && !TextUtils.isEmpty(idCard) && !idCard.equals("请输入身份证号")) {
                    ToastUtils.showShort("您已经绑定真实姓名");
                } else {
                    if(!agreementSigned) {
                        ToastUtils.showShort("请先阅读云账户共享协议，并同意");
                        return;
                    }
                    editingIdCard = false;
                    // editingIdCard is false here, so a failed request resets realName, and type 2
                    // sends the value as realName.
                    editDialog = new EditTextDialog(this, "真实姓名", realName, editingIdCard,false);
                    editDialog.show();
                    editDialog.setListener(new EditTextDialog.EditResultListener() {
                        @Override
                        public void onRethink() {

                        }

                        @Override
                        public void onConfirm(String content) {
                            realName = content;
                            presenter.updateAuthorInfo(content, 2);
                        }
                    });
                }
                break;
            case R.id.withdraw_roundtext:
                // idCard is checked before realName, so when both are missing only the ID toast
                // shows. Placeholder text counts as missing.
                if (TextUtils.isEmpty(idCard) || idCard.equals("请输入身份证号")) {
                    ToastUtils.showShort("请输入身份证号");
                } else if(TextUtils.isEmpty(realName) || realName.equals("请输入真实姓名")) {
                    ToastUtils.showShort("请输入真实姓名");
                } else {
                    Intent intent_withdraw = new Intent(this, WithDrawActivity.class);
                    startActivity(intent_withdraw);
                }
                break;
            case R.id.yunxieyi_select_img:
                // The toggle takes effect locally and is saved at once, with no server request.
                if(agreementSigned) {
                    yunxieyi_select_img.setImageResource(R.mipmap.yunxieyi_unselect_img);
                    agreementSigned = false;
                } else {
                    yunxieyi_select_img.setImageResource(R.mipmap.yunxieyi_select_img);
                    agreementSigned = true;
                }
                AppPreferences.getInstance().setAgreementSigned(agreementSigned);
                break;
            case R.id.yunxieyi_tip:
            // Both agreement texts open the same page in BaseWebView.
            case R.id.yunxieyi_tip1:
                Intent intent_yunxieyi = new Intent(this, BaseWebView.class);
                intent_yunxieyi.putExtra("url", "https://app.example/wx/static/cloudService.html");
                startActivity(intent_yunxieyi);
                break;
        }
    }

    @Override
    protected void onResult(int requestCode, Object response, String message) {
        super.onResult(requestCode, response, message);
        switch (requestCode) {
            case R.id.get_author_account:
                // The account reply is cast to User. A null user shows the server message instead
                // of filling the fields.
                User user = (User) response;
                if (user != null) {
                    // Both the withdrawable and the income labels show the same accurate price.
                    withdraw_amount.setText(user.getAccuratePrice()+"");
                    income_amount.setText(user.getAccuratePrice()+"");
                    if (!TextUtils.isEmpty(user.getPhoneNumber())) {
                        phone_text.setText(user.getPhoneNumber());
                    } else {
                        phone_text.setText("请输入手机号");
                    }
                    if (!TextUtils.isEmpty(user.getRealName())) {
                        realName = user.getRealName();
                        actual_name_text.setText(realName);
                    } else {
                        realName = "请输入真实姓名";
                        actual_name_text.setText("请输入真实姓名");
                    }

                    if (!TextUtils.isEmpty(user.getIdCard())) {
                        idCard = user.getIdCard();
                        id_card_text.setText(idCard);
                    } else {
                        idCard = "请输入身份证号";
                        id_card_text.setText("请输入身份证号");
                    }
                    // The server's settlement type is matched as an index into settlementMethods.
                    // With only "手动结算" in the list, only type 0 sets the label. A type of 1, for
                    // example, leaves the label, selectedSettlement and settlementType unchanged.
                    for (int i = 0; i < settlementMethods.size(); i++) {
                        if (user.getSettlementType() == i) {
                            settlement_method.setText(settlementMethods.get(i));
                            selectedSettlement = settlementMethods.get(i);
                            settlementType = i;
                        }
                    }
                } else {
                    ToastUtils.showShort(message);
                }
                break;
            case R.id.patch_update_author_account:
                // The label changes only after the server accepts the change. selectedSettlement
                // was set by the picker callback that sent the request. This relies on
                // settlementPicker being built in initSettlementPicker.
                settlement_method.setText(selectedSettlement);
                settlementPicker.dismiss();
                break;
            case R.id.patch_update_author:
                // Both labels are rewritten from the fields. The edited one already holds the
                // confirmed text stored by onConfirm.
                actual_name_text.setText(realName);
                id_card_text.setText(idCard);
                // editDialog is the dialog whose confirm sent this request, so it is non-null
                // here.
                editDialog.dismiss();
                KeyboardUtils.hideSoftInput(this);
                break;
        }
    }

    @Override
    protected void onResultError(int requestCode, Object error, String code, String message) {
        super.onResultError(requestCode, error, code, message);
        switch (requestCode) {
            case R.id.get_author_account:
            // A failed load or settlement change only shows a toast. The settlement label keeps
            // its old text because only onResult updates it.
            case R.id.patch_update_author_account:
                ToastUtils.showShort(message);
                break;
            case R.id.patch_update_author:
                // Resetting the edited field to its placeholder makes both the bound check and the
                // withdraw check treat it as unset again.
                if(editingIdCard) {
                    idCard = "请输入身份证号";
                } else {
                    realName = "请输入真实姓名";
                }
                ToastUtils.showShort(message);
                break;
        }
    }

    /**
     * Builds the settlement picker as a dialog with a custom layout. Its finish button calls
     * returnData, which fires onOptionsSelect with the highlighted index.
     */
    private void initSettlementPicker() {
        settlementPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {

            // option1 is an index into settlementMethods. Choosing "手动结算" gives 0, which is sent
            // as settlementType 0, and its label is kept in selectedSettlement until the reply
            // arrives.
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                //返回的分别是三个级别的选中位置
                presenter.updateSettlementType(option1);
                selectedSettlement = settlementMethods.get(option1);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new com.bigkoo.pickerview.listener.CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the picker's current selection to
                                // onOptionsSelect.
                                settlementPicker.returnData();
                            }
                        });
                    }
                })
                .isDialog(true)
                .setOutSideCancelable(true)
                .build();
        // The raw List cast lets the String list fit the picker's generic setPicker signature.
        settlementPicker.setPicker((List) settlementMethods);
    }

    @Override
    public void onEvent(final EventMessage message) {
        super.onEvent(message);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A type-1 event with a stored user refreshes only the phone label. runOnUiThread
                // keeps the view update on the main thread whatever thread posted the event.
                if (message.getType() == 1 && AppPreferences.getInstance().getUser() != null) {
                    User user = AppPreferences.getInstance().getUser();
                    if (!TextUtils.isEmpty(user.getPhoneNumber())) {
                        phone_text.setText(user.getPhoneNumber());
                    } else {
                        phone_text.setText("请输入手机号");
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    /**
     * 点击空白区域自动隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the keyboard is hidden when the focused view is an EditText and the touch
        // falls outside it. The event is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go straight to the window and then to onTouchEvent, the same path the
        // default dispatch takes after a down event.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        } else {
            return onTouchEvent(ev);
        }
    }
    /**
     * Returns true only when v is an EditText and the touch lies outside its window bounds. For
     * example, an EditText at (100, 200) sized 300×50 spans x 100–400 and y 200–250, so a touch at
     * (50, 220) is outside. A null or non-EditText view gives false.
     */
    public boolean isOutsideEditText(View v, MotionEvent event) {
        boolean isOutside = false;
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge, such as x = 100 above,
            // counts as outside.
            isOutside = !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return isOutside;
    }
}

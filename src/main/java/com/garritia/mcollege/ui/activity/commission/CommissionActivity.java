/*
 * Lets the user view and change an author's real name, ID card number and settlement account
 * through WalletPresenter. loadAccount fetches the stored values, and onResult copies them into
 * three String fields and their TextViews, putting prompt text in place of any empty value. Each
 * click handler checks those fields, opens an EditTextDialog prefilled with the current value, and
 * on confirm stores the input and sends it with a type code. onResult refreshes the views on
 * success; onResultError restores the changed field from its view. dispatchTouchEvent hides the
 * soft keyboard when a tap lands outside the focused EditText.
 */
package com.garritia.mcollege.ui.activity.commission;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.ui.activity.wallet.WalletPresenter;
import com.garritia.mcollege.utils.ActivityCollector;
import com.garritia.mcollege.view.dialog.EditTextDialog;

/**
 * 修改作者信息
 */

public class CommissionActivity extends BaseActivity {

    @BindView(R.id.actual_name_ll)
    LinearLayout actual_name_ll;
    @BindView(R.id.actual_name_text)
    TextView actual_name_text;
    @BindView(R.id.id_card_ll)
    LinearLayout id_card_ll;
    @BindView(R.id.id_card_text)
    TextView id_card_text;
    @BindView(R.id.settlement_account_ll)
    LinearLayout settlement_account_ll;
    @BindView(R.id.settlement_account)
    TextView settlement_account;

    /**
     * Created in initListener, and loadData calls it, so initListener has to run first. Replies
     * come back through onResult and onResultError under get_author_account and
     * patch_update_author.
     */
    private WalletPresenter walletPresenter;

    EditTextDialog inputDialog;
    /**
     * Each of these three fields holds either a value from the server or its prompt text. The
     * click checks treat both empty strings and prompt text as not set.
     */
    private String idCardNumber = "";
    private String realName = "";
    private String settlementAccount = "";
    /**
     * The code sent with the update: 0 for settlement account, 1 for ID card, 2 for real name.
     * onResultError uses it to choose which field to roll back.
     */
    private int updateType;

    @Override
    public void initView() {
        setContentView(R.layout.activity_commission);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.split_commission_text, 0);
        walletPresenter = (WalletPresenter) request(new WalletPresenter(this));

    }

    @Override
    public void loadData() {
        // Until this reply arrives, the fields are empty strings, so name and ID clicks still open
        // the dialog and account clicks show the warning toast.
        walletPresenter.loadAccount();
        ActivityCollector.addActivity(this);

        settlement_account_ll.setOnClickListener(this);
        actual_name_ll.setOnClickListener(this);
        id_card_ll.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.actual_name_ll:
                // The name is locked only when both the name and the ID hold real values. For
                // example, with a name set but the ID still showing its prompt, the dialog opens.
                if (!TextUtils.isEmpty(realName) && !realName.equals("请输入真实姓名")
                        && !TextUtils.isEmpty(idCardNumber) && !idCardNumber.equals("请输入身份证号")) {
                    ToastUtils.showShort("您已经绑定真实姓名");
                } else {
                    updateType=2;
                    // The dialog may be prefilled with the prompt text if no name is stored.
                    inputDialog = new EditTextDialog(CommissionActivity.this, "真实姓名", realName, false, false);
                    inputDialog.show();
                    inputDialog.setListener(new EditTextDialog.EditResultListener() {
                        @Override
                        public void onConfirm(String content) {
                            // The field is set before the request is sent. On success the views
                            // show it; on failure it is reset to the text its view still shows.
                            realName = content;
                            walletPresenter.updateAuthorInfo(realName, updateType);
                        }

                        @Override
                        public void onRethink() {

                        }
                    });
                }

                break;
            case R.id.id_card_ll:
                if (!TextUtils.isEmpty(realName) && !realName.equals("请输入真实姓名")
                        && !TextUtils.isEmpty(idCardNumber) && !idCardNumber.equals("请输入身份证号")) {
                    ToastUtils.showShort("您已经绑定身份证号");
                } else {
                    updateType=1;
                    inputDialog = new EditTextDialog(CommissionActivity.this, "身份证号", idCardNumber, true, false);
                    inputDialog.show();
                    inputDialog.setListener(new EditTextDialog.EditResultListener() {
                        @Override
                        public void onConfirm(String content) {
                            // Same pattern as the name: stored before sending, and reset from
                            // id_card_text if the request fails.
                            idCardNumber = content;
                            walletPresenter.updateAuthorInfo(idCardNumber, updateType);
                        }

                        @Override
                        public void onRethink() {

                        }
                    });
                }

                break;
            case R.id.settlement_account_ll:
                // The opposite of the other two checks: the account can be edited only once both
                // the name and the ID hold real values.
                if (TextUtils.isEmpty(realName) || realName.equals("请输入真实姓名")
                        || TextUtils.isEmpty(idCardNumber) | idCardNumber.equals("请输入身份证号")) {
                    ToastUtils.showShort("请输入身份证号或真实姓名");
                } else {
                    // In onResultError, 0 falls to the final else branch, which restores the
                    // settlement account.
                    updateType=0;
                    inputDialog = new EditTextDialog(CommissionActivity.this, "结算账户", settlementAccount, false, false);
                    inputDialog.show();
                    inputDialog.setListener(new EditTextDialog.EditResultListener() {
                        @Override
                        public void onConfirm(String content) {
                            settlementAccount = content;
                            walletPresenter.updateAuthorInfo(settlementAccount, updateType);
                        }

                        @Override
                        public void onRethink() {

                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onResult(int requestId, Object result, String msg) {
        super.onResult(requestId, result, msg);
        switch (requestId) {
            case R.id.get_author_account:
                User bean = (User) result;
                if (bean != null) {
                    // Storing the prompt text in the field as well keeps the click checks treating
                    // the value as unset.
                    if (!TextUtils.isEmpty(bean.getRealName())) {
                        realName = bean.getRealName();
                        actual_name_text.setText(realName);
                    } else {
                        realName = "请输入真实姓名";
                        actual_name_text.setText("请输入真实姓名");
                    }
                    if (!TextUtils.isEmpty(bean.getIdCard())) {
                        idCardNumber = bean.getIdCard();
                        id_card_text.setText(idCardNumber);
                    } else {
                        idCardNumber = "请输入身份证号";
                        id_card_text.setText("请输入身份证号");
                    }
                    if (!TextUtils.isEmpty(bean.getBankAccount())) {
                        settlementAccount = bean.getBankAccount();
                        settlement_account.setText(settlementAccount);
                    } else {
                        settlementAccount = "请输入结算账户";
                        settlement_account.setText("请输入结算账户");
                    }
                } else {
                    // A null bean is not treated as an error; the activity only shows the message.
                    ToastUtils.showShort(msg);
                }
                break;
            case R.id.patch_update_author:
                // All three views are rewritten from the fields, but only the field just confirmed
                // has changed. inputDialog is always set here, because an update is sent only from
                // a dialog's onConfirm.
                actual_name_text.setText(realName);
                id_card_text.setText(idCardNumber);
                settlement_account.setText(settlementAccount);
                inputDialog.dismiss();
                KeyboardUtils.hideSoftInput(this);
                break;

        }
    }


    @Override
    protected void onResultError(int requestId, Object result, String code, String msg) {
        super.onResultError(requestId, result, code, msg);
        switch (requestId) {
            case R.id.get_author_account:
                ToastUtils.showShort(msg);
                break;
            case R.id.patch_update_author:
                // Each view still shows the last value that was saved or loaded, or the prompt
                // text. For example, if the name view shows its prompt and the user confirms "Li"
                // but the request fails, realName goes back to the prompt text.
                if(updateType==1){
                    idCardNumber=id_card_text.getText().toString();
                }else if(updateType==2){
                    realName=actual_name_text.getText().toString();
                }else {
                    settlementAccount=settlement_account.getText().toString();
                }
                ToastUtils.showShort(msg);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the addActivity call in loadData.
        ActivityCollector.removeActivity(this);
    }



    //EditText隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN can hide the keyboard; it then goes through the normal activity
        // dispatch. Other actions pass to the window first and then to onTouchEvent, the same
        // order Activity's default uses.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here, because shouldHideKeyboard returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside it. The
     * bounds are strict: with left 100 and width 200, right is 300, and a tap at x = 300 counts as
     * outside. Any other focused view, or none, gives false.
     */
    public boolean shouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}

/*
 * Settings screen whose layout depends on whether AppPreferences holds a user. For a signed-in
 * user, loadData shows the phone number and logout text and asks SettingPresenter for account
 * details. The reply then copies four fields into the stored user and shows or hides the
 * commission row. For a guest, the commission row is hidden and the bottom text becomes a login
 * prompt. Taps on rows that need an account send guests to WXLoginActivity. A logout reply clears
 * the stored user and returns to MainActivity. The registration in initListener is paired with
 * onDestroy so that a type-1 event can rerun loadData.
 */
package com.garritia.mcollege.ui.activity.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.drarotor.library.config.EventMessage;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.ui.activity.commission.CommissionActivity;
import com.garritia.mcollege.ui.activity.login.LoginActivity;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.ui.activity.reward.RewardActivity;
import com.garritia.mcollege.ui.activity.setting.test.ADActivity;
import com.garritia.mcollege.ui.service.websocket.BackService;
import com.garritia.mcollege.utils.CommonUtils;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.setting_binding_phone_ll)
    LinearLayout setting_binding_phone_ll;
    @BindView(R.id.setting_binding_phone)
    TextView setting_binding_phone;
    @BindView(R.id.settings_out_login)
    TextView settings_out_login;
    @BindView(R.id.setting_about_ll)
    LinearLayout setting_about_ll;
    @BindView(R.id.split_commission_ll)
    LinearLayout split_commission_ll;
    @BindView(R.id.split_commission_line)
    View split_commission_line;
    @BindView(R.id.reward_ll)
    LinearLayout reward_ll;
    @BindView(R.id.chuanshanjia_ll)
    LinearLayout chuanshanjia_ll;
    private SettingPresenter presenter;
    /**
     * Snapshot of the stored user, taken in initListener and refreshed after the account reply or
     * a type-1 event. A null value selects the guest layout in loadData.
     */
    private User user;

    @Override
    public void initView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.setting_text, 0);
        presenter = (SettingPresenter) request(new SettingPresenter(this));
        user = AppPreferences.getInstance().getUser();
        // Registration here is paired with unregistering in onDestroy; without it, onEvent never
        // reaches this screen.
        eventBus.register(this);
    }

    @Override
    public void loadData() {
        if (user != null) {
            if (!TextUtils.isEmpty(user.getPhoneNumber())) {
                setting_binding_phone.setText(user.getPhoneNumber());
            } else {
                // An empty phone number clears the text, so a rerun of loadData does not leave a
                // number from an earlier user on screen.
                setting_binding_phone.setText("");
            }
            settings_out_login.setText(getResources().getString(R.string.out_login_text));
            // For a signed-in user, the commission row keeps its layout visibility until the
            // account reply arrives in onResult.
            presenter.loadAuthorAccount(user.getId());
        } else {
            // Guests never see the commission row or its divider.
            split_commission_line.setVisibility(View.GONE);
            split_commission_ll.setVisibility(View.GONE);
            settings_out_login.setText(getResources().getString(R.string.login_text));
        }
        // loadData can run again from onEvent, so the listeners are assigned again.
        // setOnClickListener replaces the earlier listener instead of adding a second one.
        bindListeners();
    }

    private void bindListeners() {
        setting_binding_phone_ll.setOnClickListener(this);
        settings_out_login.setOnClickListener(this);
        setting_about_ll.setOnClickListener(this);
        split_commission_ll.setOnClickListener(this);
        reward_ll.setOnClickListener(this);
        chuanshanjia_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The about, commission and ad rows open directly, while the phone, logout and reward rows
        // first check for a stored user.
        switch (v.getId()) {
            case R.id.setting_binding_phone_ll:
                if (AppPreferences.getInstance().getUser() == null) {
                    startActivity(new Intent(SettingActivity.this, WXLoginActivity.class));
                } else {
                    Intent changeLogin = new Intent(this, LoginActivity.class);
                    changeLogin.putExtra("type", 1);
                    startActivity(changeLogin);
                }
                break;
            case R.id.settings_out_login:
                // The check reads AppPreferences at tap time rather than the user field, so a
                // login completed elsewhere is already reflected here.
                if (AppPreferences.getInstance().getUser() == null) {
                    startActivity(new Intent(SettingActivity.this, WXLoginActivity.class));
                } else {
                    CommonUtils.showConfirmDialog(SettingActivity.this, "", getResources().getString(R.string.login_out_confirm_text), getResources().getString(R.string.cancel_text), getResources().getString(R.string.determine_text), new CommonUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {
                            SettingActivity.this.showLoading();
                            presenter.logout();
                        }
                    });
                }
                break;
            case R.id.setting_about_ll:
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                break;
            case R.id.split_commission_ll:
                startActivity(new Intent(SettingActivity.this, CommissionActivity.class));
                break;
            case R.id.reward_ll:
                if (AppPreferences.getInstance().getUser() == null) {
                    startActivity(new Intent(SettingActivity.this, WXLoginActivity.class));
                } else {
                    startActivity(new Intent(SettingActivity.this, RewardActivity.class));
                }
                break;
            case R.id.chuanshanjia_ll:
                startActivity(new Intent(SettingActivity.this, ADActivity.class));
                break;
        }
    }

    @Override
    protected void onResult(int reqId, Object data, String error) {
        super.onResult(reqId, data, error);
        switch (reqId) {
            case R.id.get_author_account:
                // Only hasNext, idCard, bankAccount and realName are copied onto the stored user;
                // its other fields keep their values. A null reply changes nothing except
                // dismissing the loading indicator.
                User user = (User) data;
                if (user != null) {
                    AppPreferences.getInstance().getUser().setHasNext(user.getHasNext());
                    AppPreferences.getInstance().getUser().setIdCard(user.getIdCard());
                    AppPreferences.getInstance().getUser().setBankAccount(user.getBankAccount());
                    AppPreferences.getInstance().getUser().setRealName(user.getRealName());

                    this.user = AppPreferences.getInstance().getUser();
                    // A hasNext of 1 shows the commission row and its divider; 0 or any other
                    // value hides both.
                    if (this.user.getHasNext() == 1) {
                        split_commission_line.setVisibility(View.VISIBLE);
                        split_commission_ll.setVisibility(View.VISIBLE);
                    } else {
                        split_commission_line.setVisibility(View.GONE);
                        split_commission_ll.setVisibility(View.GONE);
                    }
                }
                dismissLoading();
                break;
            case R.id.login_out:
                dismissLoading();
                // The stored user is cleared before MainActivity starts, so from then on
                // AppPreferences reports no user.
                AppPreferences.getInstance().setUser(null);
                Intent intent = new Intent(SettingActivity.this,
                        MainActivity.class);
                intent.putExtra("string_data", "2");
                startActivity(intent);
                finish();
                BackService.recover(0);
                break;
        }
    }

    @Override
    protected void onResultError(int reqId, Object data, String error, String customError) {
        super.onResultError(reqId, data, error, customError);
        // Only logout failures are reported. A failed account load leaves the layout as loadData
        // set it.
        switch (reqId) {
            case R.id.login_out:
                dismissLoading();
                ToastUtils.showShort("退出失败");
                break;
        }
    }

    @Override
    public void onEvent(final EventMessage event) {
        super.onEvent(event);
        // The body is posted with runOnUiThread, so loadData touches views on the main thread
        // whatever thread delivers the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.getType()) {
                    // Type 1 with a stored user refreshes the snapshot and reruns loadData, which
                    // also requests the account again. With no stored user, or any other type,
                    // nothing happens.
                    case 1:
                        if (AppPreferences.getInstance().getUser() != null) {
                            user = AppPreferences.getInstance().getUser();
                            loadData();
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }
}

/*
 * Lets a signed-in user set a new password. The two entries are checked locally before
 * SettingPresenter.changePassword sends them. The reply comes back through onResult or
 * onResultError tagged with R.id.post_set_pass_word. A loading indicator covers the request and is
 * dismissed on either outcome, and success also closes the screen.
 */
package com.garritia.mcollege.ui.activity.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;

public class LoginPaswordActivity extends BaseActivity {
    @BindView(R.id.login_password_one)
    EditText login_password_one;
    @BindView(R.id.login_password_two)
    EditText login_password_two;
    @BindView(R.id.login_password_btn)
    TextView login_password_btn;
    private SettingPresenter presenter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_login_password);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.setting_password_text, 0);
        // The presenter is handed to request(...) and cast back. Replies to its calls reach this
        // activity's onResult and onResultError, keyed by the id the presenter passes.
        presenter = (SettingPresenter) request(new SettingPresenter(this));
    }

    @Override
    public void loadData() {
        login_password_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure: empty first field, then
                // empty second field, then mismatch. Each failure shows one toast. Nothing is
                // trimmed, so "abc " and "abc" count as different.
                if (TextUtils.isEmpty(login_password_one.getText().toString())) {
                    ToastUtils.showShort("密码不能为空");
                } else if (TextUtils.isEmpty(login_password_two.getText().toString())) {
                    ToastUtils.showShort("确认密码不能为空");
                } else if (!login_password_one.getText().toString().equals(login_password_two.getText().toString())) {
                    ToastUtils.showShort("两次密码不一致");
                } else {
                    LoginPaswordActivity.this.showLoading();
                    // Both fields are sent even though they are equal at this point, matching the
                    // two separate parameters that changePassword puts into the request.
                    presenter.changePassword(login_password_one.getText().toString(),login_password_two.getText().toString());
                }
            }
        });
    }

    @Override
    protected void onResult(int reqId, Object data, String error) {
        super.onResult(reqId, data, error);
        // Only the password request id is handled here; other ids get only the base-class handling
        // above.
        switch (reqId) {
            case R.id.post_set_pass_word:
                dismissLoading();
                finish();
                ToastUtils.showShort("修改成功");
                break;
        }
    }

    @Override
    protected void onResultError(int reqId, Object data, String error, String customError) {
        super.onResultError(reqId, data, error, customError);
        switch (reqId) {
            case R.id.post_set_pass_word:
                dismissLoading();
                ToastUtils.showShort("修改失败");
                break;
        }
    }
}

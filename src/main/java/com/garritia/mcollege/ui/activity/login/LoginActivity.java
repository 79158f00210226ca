/*
 * Phone-number screen that either logs in with an SMS verification code or binds a new phone
 * number to the stored user, depending on the int extra "type" read in initListener. initView sets
 * the layout, initListener picks the title and button text and creates the presenter, and loadData
 * restores any running code countdown and wires the clicks. onClick validates input and calls
 * LoginPresenter, whose replies come back through onResult and onResultError keyed by request id.
 * A successful login stores the user, closes an open WXLoginActivity, starts BackService and
 * finishes; a successful binding updates the stored phone number and returns result code 101.
 */
package com.garritia.mcollege.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.user.BaseUser;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.service.websocket.BackService;
import com.garritia.mcollege.utils.CommonUtils;
import com.garritia.mcollege.view.UserEditItem;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.phone_item)
    UserEditItem phone_item;
    @BindView(R.id.phone_code_edit)
    UserEditItem phone_code_edit;
    @BindView(R.id.verify_button)
    ImageView verify_button;
    @BindView(R.id.verify_button_on)
    TextView verify_button_on;
    @BindView(R.id.login)
    TextView login;

    private LoginPresenter loginPresenter;
    /**
     * Snapshot of the stored user taken once in initListener; used to reject re-entering the
     * current number and to supply the id for binding.
     */
    private User user;
    private int loginType = 0;//默认为0 0为登录，为1表示绑定手机号

    @Override
    public void initView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initListener() {
        user = AppPreferences.getInstance().getUser();
        // Any value other than 1 takes the login branch below, including 2, which onResult checks
        // to return result code 101 after logging in.
        loginType = getIntent().getIntExtra("type", 0);
        if (loginType == 1) {
            // In bind mode, a user who already has a phone number gets the change-binding title;
            // one without gets the plain binding title.
            if (user != null && !TextUtils.isEmpty(user.getPhoneNumber())) {
                setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.change_binding_phone_text, 0);
            } else {
                setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.binding_phone_text, 0);
            }
            login.setText(getResources().getString(R.string.determine_text));
        } else {
            setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.phone_login_text, 0);
            login.setText(getResources().getString(R.string.login_text));
        }
        // The presenter's replies are delivered to this activity's onResult and onResultError,
        // identified by the R.id value each request passes.
        loginPresenter = (LoginPresenter) request(new LoginPresenter(this));
    }

    @Override
    public void loadData() {
        // The countdown is derived from the time saved when the last code was sent, so it keeps
        // running if the screen is closed and reopened; a value of 0 or less shows the clickable
        // button instead.
        int countdown = AppPreferences.getInstance().getPhoneCodeCountdown();
        if (countdown > 0) {
            startCountdown(verify_button, verify_button_on, countdown);
        } else {
            verify_button_on.setVisibility(View.GONE);
            verify_button.setVisibility(View.VISIBLE);
            verify_button.setClickable(true);
        }

        // Listeners are attached only after the countdown state is set, so the verify button is
        // clickable only when no countdown is running.
        login.setOnClickListener(this);
        verify_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.verify_button://获取验证码
                if (CommonUtils.validatePhoneInput(phone_item.getEditTextView())) {
                    // Entering the number already stored for the user is refused in both modes,
                    // before any request is sent.
                    if (user != null && phone_item.getEditTextView().getText().toString().equals(user.getPhoneNumber())) {
                        ToastUtils.showShort(getResources().getString(R.string.binging_phone_num_error_text));
                        return;
                    }

                    // The presenter's bind flag is 2 for binding and 1 for login, so the server
                    // sends the code for the matching purpose.
                    if (loginType == 1) {
                        loginPresenter.requestVerifyCode(phone_item.getEditTextView().getText().toString(), 2);
                    } else {
                        loginPresenter.requestVerifyCode(phone_item.getEditTextView().getText().toString(), 1);
                    }

                    KeyboardUtils.hideSoftInput(verify_button);
                }
                break;

            case R.id.login://登录or绑定
                // Both the phone field and the code field must pass validation; a failure in
                // either sends nothing.
                if (CommonUtils.validatePhoneInput(phone_item.getEditTextView()) && CommonUtils.validatePhoneCodeInput(phone_code_edit)) {

                    // Binding needs the stored user's id, so bind mode expects a logged-in user
                    // from initListener.
                    if (loginType == 1) {
                        loginPresenter.bindPhone(phone_item.getEditTextView().getText().toString(), phone_code_edit.getEditTextView().getText().toString(), user.getId());
                    } else {
                        loginPresenter.login(phone_item.getEditTextView().getText().toString(), phone_code_edit.getEditTextView().getText().toString());
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResult(int what, Object data, String message) {
        super.onResult(what, data, message);
        switch (what) {
            case R.id.get_vericode:
                // Saving the send time first lets loadData recompute the remaining seconds later;
                // the fresh countdown starts at 120.
                AppPreferences.getInstance().savePhoneCodeTime();
                startCountdown(verify_button, verify_button_on, 120);
                break;
            case R.id.post_vericode_login:
                BaseUser baseUser = (BaseUser) data;

                // A null reply shows the request's message; a reply without an author shows the
                // server's alert message instead of logging in.
                if (baseUser != null) {
                    if (baseUser.getAuthor() != null) {
                        AppPreferences.getInstance().setLoginType(0);//设置登录方式为手机号
                        AppPreferences.getInstance().setUser(baseUser.getAuthor());

                        if (loginType == 2) {
                            setResult(101, new Intent());
                        }

                        // The phone screen is opened from WXLoginActivity, so that screen is
                        // closed too and the user lands past both login screens.
                        if (com.blankj.utilcode.util.ActivityUtils.isActivityExists(AppUtils.getAppPackageName(), WXLoginActivity.class.getName())) {
                            com.blankj.utilcode.util.ActivityUtils.finishActivity(WXLoginActivity.class);
                        }
                        //直接启动socket服务
                        startService(new Intent(this, BackService.class));
                        finish();

                    } else {
                        ToastUtils.showShort(baseUser.getAlertMessage());
                    }
                } else {
                    ToastUtils.showShort(message);
                }

                break;
            case R.id.patch_bingind_phonenum://修改绑定手机号成功
                // The stored user is re-read, its phone number replaced by the one just verified,
                // and saved back before returning 101 to the caller.
                User user = AppPreferences.getInstance().getUser();
                user.setPhoneNumber(phone_item.getEditTextView().getText().toString());
                AppPreferences.getInstance().setUser(user);
                setResult(101, new Intent());
                finish();
                break;
        }
    }

    @Override
    protected void onResultError(int what, Object data, String code, String message) {
        super.onResultError(what, data, code, message);
        switch (what) {
            // All three request ids only toast the server message on error, so the countdown never
            // starts after a failed code request.
            case R.id.get_vericode:
            case R.id.patch_bingind_phonenum:
                ToastUtils.showShort(message);
                break;
            case R.id.post_vericode_login:
                ToastUtils.showShort(message);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = false;
        // The keyboard is hidden on ACTION_DOWN only, before the event goes through normal
        // dispatch, so the touched view still receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus(); //获取当前焦点所在的View
            if (isOutsideEditText(view, event)) {//判断是否点击在外区域
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);//收回键盘
                }
            }
            ret = super.dispatchTouchEvent(event);
        } else {
            // For every non-down action the window is offered the event first and onTouchEvent is
            // the fallback, the same steps Activity's own dispatch takes for those actions.
            if (getWindow().superDispatchTouchEvent(event)) {//尝试将事件分发到Window
                ret = true;//事件被Window消费了
            } else {
                ret = onTouchEvent(event);
            }
        }
        return ret;
    }

    /**
     * 根据触摸位置判断是否点击在EditText外部，是则要收回键盘
     */

    public boolean isOutsideEditText(View view, MotionEvent event) {
        // Returns false when nothing is focused or focus is not an EditText, so the keyboard is
        // left alone in those cases.
        if ((view != null) && (view instanceof EditText)) {
            boolean outside = false;
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Comparisons are strict, so a touch exactly on an edge counts as outside. Example: an
            // EditText at left 40, top 200, 600 wide and 100 tall spans y 200 to 300; a touch at
            // (50, 350) is below it and returns true.
            if (event.getX() > left && event.getX() < right) {
                if (event.getY() > top && event.getY() < bottom) {
                    outside = false;
                } else {
                    outside = true;
                }
            } else {
                outside = true;
            }
            return outside;
        }
        return false;
    }

}

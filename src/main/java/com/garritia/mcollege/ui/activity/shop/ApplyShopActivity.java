/*
 * Form for applying to open a shop. It shows the stored user's avatar, nickname and phone number,
 * and counts the characters of the reason as it is typed. Submit checks that both the phone and
 * the reason are present, then sends the reason through ApplyShopPresenter. Success opens
 * ApplyShopLoadingActivity and closes this screen. An EventMessage of type 1 reloads the user from
 * preferences to refresh the phone label. A touch outside the focused EditText hides the soft
 * keyboard.
 */
package com.garritia.mcollege.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.drarotor.library.config.EventMessage;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.login.LoginActivity;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.utils.ActivityCollector;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.view.roundedimage.RoundedImageView;

public class ApplyShopActivity extends BaseActivity {
    @BindView(R.id.apply_shop_avatar)
    RoundedImageView apply_shop_avatar;
    @BindView(R.id.apply_shop_nikename)
    TextView apply_shop_nikename;
    @BindView(R.id.apply_shop_phone_ll)
    LinearLayout apply_shop_phone_ll;
    @BindView(R.id.apply_shop_phone)
    TextView apply_shop_phone;
    @BindView(R.id.edittext_ll)
    LinearLayout edittext_ll;
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.text_length)
    TextView text_length;
    @BindView(R.id.apply_sub)
    TextView apply_sub;

    private ApplyShopPresenter presenter;
    /**
     * Read from AppPreferences in initListener; a null value sends the user to WXLoginActivity in
     * loadData.
     */
    private User user;

    @Override
    public void initView() {
        setContentView(R.layout.activity_apply_shop);
    }

    @Override
    public void initListener() {
        user = AppPreferences.getInstance().getUser();
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.open_reason_shop_text, 0);
        presenter = (ApplyShopPresenter) request(new ApplyShopPresenter(this));
        //加入Activity 的管理大厅
        ActivityCollector.addActivity(this);
    }

    @Override
    public void loadData() {
        // finish() does not stop this method, so when user is null the watcher and click listeners
        // below are still attached.
        if (user != null) {
            ImageLoader.loadImage(apply_shop_avatar, user.getHeadimgurl(), R.mipmap.default_avatar);
            if (!TextUtils.isEmpty(user.getNickname())) {
                apply_shop_nikename.setText(user.getNickname());
            } else {
                apply_shop_nikename.setText("");
            }
            if (user.getPhoneNumber() != null) {
                apply_shop_phone.setText(user.getPhoneNumber());
            } else {
                apply_shop_phone.setText("");
            }
        } else {
            startActivity(new Intent(this, WXLoginActivity.class));
            finish();
        }

        content.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only shows the count, for example "12/50" for twelve characters; the watcher
                // does not shorten the text.
                text_length.setText(s.length() + "/50");
            }
        });

        apply_shop_phone_ll.setOnClickListener(this);
        apply_sub.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.apply_shop_phone_ll:
                Intent i = new Intent(this, LoginActivity.class);
                i.putExtra("type", 1);
                startActivity(i);
                break;
            case R.id.apply_sub:
                String reason = content.getText().toString();
                // Taken from the label rather than from user, so it includes any update made by
                // onEvent.
                String phone = apply_shop_phone.getText().toString();
                // The phone is checked first, so if both fields are empty only the phone message
                // appears.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort("手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(reason)) {
                    ToastUtils.showShort("申请理由不能为空");
                    return;
                }
                // The phone is not sent; applyShop sends only the reason and the stored user id.
                presenter.applyShop(reason);
                break;
        }

    }


    @Override
    protected void onResult(int requestCode, Object result, String msg) {
        super.onResult(requestCode, result, msg);
        switch (requestCode) {
            case R.id.post_create_store_apply:
                startActivity(new Intent(this, ApplyShopLoadingActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onResultError(int requestCode, Object result, String msg, String eventType) {
        super.onResultError(requestCode, result, msg, eventType);
        switch (requestCode) {
            case R.id.post_create_store_apply:
                // Shows eventType, not msg, as the error text.
                ToastUtils.showShort(eventType);
                break;
        }
    }

    @Override
    public void onEvent(final EventMessage message) {
        super.onEvent(message);
        // The views are changed inside runOnUiThread because view updates must happen on the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (message.getType()) {
                    // Type 1 is also the message that ApplyShopLoadingActivity posts when it
                    // closes.
                    case 1:
                        if (AppPreferences.getInstance().getUser() == null) {
                            return;
                        }
                        user = AppPreferences.getInstance().getUser();
                        if (!TextUtils.isEmpty(user.getPhoneNumber())) {
                            apply_shop_phone.setText(user.getPhoneNumber());
                        } else {
                            apply_shop_phone.setText("");
                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //删除Activity 从管理大厅
        ActivityCollector.removeActivity(this);
    }

    /**
     * 隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {


        // Only ACTION_DOWN is checked, so the keyboard hides at the start of a touch and the event
        // is still dispatched normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Returns false when nothing has focus or the focused view is not an EditText. The bounds
        // come from getLocationInWindow. Because the comparisons are strict, a touch exactly on an
        // edge counts as outside: with left 40 and width 200, x = 40 and x = 240 are outside, and
        // 41 to 239 are inside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}

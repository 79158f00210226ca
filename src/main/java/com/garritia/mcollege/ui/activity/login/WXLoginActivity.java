/*
 * Login entry screen offering WeChat and phone login, both gated on an agreement checkbox whose
 * state is saved in preferences and restored in loadData. When opened with the "conflict" extra it
 * asks whether to log in again; one answer clears the stored user and the other tries autoLogin
 * with the saved WeChat ids, whose reply is routed through onResult or onResultError into
 * handleLoginResult. handleLoginResult either shows a failure toast or stores the user, opens
 * MainActivity, starts BackService and finishes. The agreement line is built as spannable text
 * whose two titled parts open web pages, using bundled asset files when the network is down.
 */
package com.garritia.mcollege.ui.activity.login;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.drarotor.library.config.ApiUrls;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.user.BaseUser;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.ui.activity.webview.BaseWebView;
import com.garritia.mcollege.ui.service.websocket.BackService;
import com.garritia.mcollege.utils.CommonUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

public class WXLoginActivity extends BaseActivity {

    @BindView(R.id.wx_login)
    TextView wx_login;
    @BindView(R.id.phone_login)
    TextView phone_login;
    @BindView(R.id.qq_login)
    TextView qq_login;
    @BindView(R.id.sina_login)
    TextView sina_login;
    @BindView(R.id.privacy_agreement)
    TextView privacy_agreement;
    @BindView(R.id.login_select_iv)
    ImageView login_select_iv;
    @BindView(R.id.privacy_agreement_ll)
    LinearLayout privacy_agreement_ll;
    /**
     * Gates both login buttons; starts false and is set true in loadData only when the saved
     * preference says the user agreed.
     */
    private boolean agreementChecked = false;
    private LoginPresenter loginPresenter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_wx_login);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.login_text, 0);
        loginPresenter = (LoginPresenter) request(new LoginPresenter(this));
        // The dialog is shown only for the "conflict" extra, after the presenter exists, because
        // one of its answers calls autoLogin.
        if (getIntent() != null && getIntent().hasExtra("conflict")) {
            CommonUtils.showConfirmDialog(this, "", "当前您的账号在另一设备上登录，是否重新在本设备登录。", "取消", "重新登录", new CommonUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // Clearing the stored user leaves the person on this screen to log in by hand.
                    AppPreferences.getInstance().setUser(null);
                }

                @Override
                public void onCancel() {
                    // Auto re-login needs a stored user with both a non-empty openid and unionid;
                    // otherwise the user is cleared and a toast asks for a manual login.
                    if (AppPreferences.getInstance().getUser() != null
                            && !TextUtils.isEmpty(AppPreferences.getInstance().getUser().getMamaAppOpenid())
                            && !TextUtils.isEmpty(AppPreferences.getInstance().getUser().getUnionid())) {
                        loginPresenter.autoLogin(AppPreferences.getInstance().getUser().getMamaAppOpenid(),
                                AppPreferences.getInstance().getUser().getUnionid());
                    } else {
                        AppPreferences.getInstance().setUser(null);
                        ToastUtils.showShort("自动重新登录失败，请点击重新登录");
                    }
                }
            });
        }
    }

    @Override
    public void loadData() {
        wx_login.setOnClickListener(this);
        phone_login.setOnClickListener(this);
        // The qq and sina views get listeners, but onClick has no case for their ids, so their
        // clicks fall through to default.
        qq_login.setOnClickListener(this);
        sina_login.setOnClickListener(this);
        login_select_iv.setOnClickListener(this);

        // 设置 TextView 可点击
        privacy_agreement.setMovementMethod(LinkMovementMethod.getInstance());
        privacy_agreement.setHighlightColor(0);//去除链接点击后的高亮背景

        privacy_agreement.setText(buildAgreementText("登录即表示同意《妈妈学院平台服务协议》《隐私权政策》"), TextView.BufferType.SPANNABLE);

        // Only the agreed state is restored here; the layout's default image stands for the
        // unchecked state.
        if (AppPreferences.getInstance().isAgree()) {
            agreementChecked = true;
            login_select_iv.setImageResource(R.mipmap.login_select_img);
        }
    }

    @Override
    protected void onResult(int what, Object data, String message) {
        super.onResult(what, data, message);
        switch (what) {
            case R.id.post_auto_login:
                // Both a null reply and a reply without an author count as failure, and so do
                // request errors in onResultError.
                BaseUser baseUser = (BaseUser) data;
                if (baseUser != null) {
                    if (baseUser.getAuthor() != null) {
                        handleLoginResult(0, baseUser.getAuthor());
                    } else {
                        handleLoginResult(1, null);
                    }
                } else {
                    handleLoginResult(1, null);
                }
                break;
        }
    }

    @Override
    protected void onResultError(int what, Object data, String code, String message) {
        super.onResultError(what, data, code, message);
        switch (what) {
            case R.id.post_auto_login:
                handleLoginResult(1, null);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.phone_login://手机号登录
                // An unchecked agreement shakes the agreement row and toasts instead of opening
                // the phone screen.
                if (!agreementChecked) {
                    shakeView(privacy_agreement_ll);
                    return;
                }

                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.wx_login://微信登录
                if (!agreementChecked) {
                    shakeView(privacy_agreement_ll);
                    return;
                }

                // The login type is saved before the installed check, so it is set to WeChat even
                // when the check then returns early.
                AppPreferences.getInstance().setLoginType(1);//设置登录方式为微信

                SendAuth.Req request = new SendAuth.Req();
                request.scope = "snsapi_userinfo";
                request.state = "111";
                //判断是否安装了微信客户端
                if (!CollegeApplication.getInstance().wxApi.isWXAppInstalled()) {
                    ToastUtils.showShort("请先安装微信应用");
                    return;
                }
                CollegeApplication.getInstance().wxApi.sendReq(request);
                finish();
                break;
            case R.id.login_select_iv:
                // Each tap flips the flag, the checkbox image and the saved preference together,
                // so all three stay in step.
                if (agreementChecked) {
                    agreementChecked = false;
                    login_select_iv.setImageResource(R.mipmap.login_unselect_img);

                    AppPreferences.getInstance().setAgree(false);
                } else {
                    agreementChecked = true;
                    login_select_iv.setImageResource(R.mipmap.login_select_img);

                    AppPreferences.getInstance().setAgree(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A result of 1 means failure and only toasts; any other value stores the given user and moves
     * on to the main screen.
     */
    private void handleLoginResult(int result, User user) {
        if (result == 1) {//登录失败
            ToastUtils.showShort(getResources().getString(R.string.login_error_tip));
        } else {//登录成功,直接跳转到主界面
            Intent intent = new Intent(this, MainActivity.class);

            // The user is saved before MainActivity and BackService start, so both find the
            // logged-in user in preferences.
            AppPreferences.getInstance().setUser(user);
            startActivity(intent);

            //直接启动socket服务
            startService(new Intent(this, BackService.class));
            finish();
        }
    }

    /**
     * 构建协议文字
     */
    private SpannableStringBuilder buildAgreementText(String agreeText) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(agreeText);

        //协议文字
        List<String> agreements = new ArrayList<>();
        // These three substrings only set the loop count to three; the span ranges come from the
        // fixed offsets below.
        agreements.add(agreeText.substring(0, 7));
        agreements.add(agreeText.substring(7, 20));
        agreements.add(agreeText.substring(20, agreeText.length()));

        //协议点击变色
        if (agreements.size() > 0) {
            for (int i = 0; i < agreements.size(); i++) {
                int start = 0;
                int end = 0;

                // For the passed text, segment 0 gets the empty range 0 to 0, segment 1 covers
                // offsets 7 to 19 (the bracketed service-agreement title) and segment 2 covers 19
                // to the end (the bracketed privacy title, ending at 26). Changing the text means
                // changing these offsets.
                if (i == 0) {
                    start = 0;
                    end = 0;
                } else if (i == 1) {
                    start = 7;
                    end = 19;
                } else {
                    start = 19;
                    end = agreeText.length();
                }

                // The loop index is copied into a final local so each span's click handler knows
                // which title was tapped.
                final int segment = i;//点击第几个协议
                // 记住开始的位置和结束的位置
                builder.setSpan(new ClickableSpan() {
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.BLUE);
                        //去除连接下划线
                        ds.setUnderlineText(false);
                    }

                    public void onClick(View widget) {
                        //点击事件
                        if (segment == 1) {//服务协议
                            Intent intent = new Intent(WXLoginActivity.this, BaseWebView.class);
                            // When NetworkUtils.isConnected() is false, the bundled asset page is opened
                            // instead of the online one.
                            if (!NetworkUtils.isConnected()) {
                                intent.putExtra("url", "file:///android_asset/serviceagree.html");
                            } else {
                                intent.putExtra("url", ApiUrls.getWebRoot() + "wx/static/mmxyServiceAgree.html");
                            }
                            startActivity(intent);
                        } else if (segment == 2) {//隐私政策
                            Intent intent = new Intent(WXLoginActivity.this, BaseWebView.class);
                            if (!NetworkUtils.isConnected()) {
                                intent.putExtra("url", "file:///android_asset/privacypolicy.html");
                            } else {
                                intent.putExtra("url", ApiUrls.getWebRoot() + "wx/static/mmxyPrivacyPolicy.html");
                            }
                            startActivity(intent);
                        }
                    }
                }, start, end, 0);
            }
        }

        return builder;
    }


    /**
     * The row moves 30 px right and left and back over 200 ms, and a repeat count of 2 plays it
     * three times, about 600 ms in all; a null view shows no toast.
     */
    private void shakeView(View view) {
        if (view != null) {
            ToastUtils.showShort("请阅读平台协议并同意");
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, 30, -30, 0);
            animator.setDuration(200);
            animator.setRepeatCount(2);
            animator.start();
        }
    }

}

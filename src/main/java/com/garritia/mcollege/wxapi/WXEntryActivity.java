package com.garritia.mcollege.wxapi;

import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.config.EventMessage;
import com.drarotor.library.net.RetrofitClient;
import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiService;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.user.BaseUser;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.service.websocket.BackService;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;

/**
 * WeChat calls back here after a login (SendAuth, sent by WXLoginActivity) or a share. A login
 * code is exchanged with the server for the user, who is then stored the way the phone login
 * stores it; the screen closes when that answer arrives. A successful share posts EventMessage(11)
 * (BaseWebView, LiveHostActivity and LiveMemberActivity wait for it) and reports the video a share
 * dialog left pending. Every other outcome closes the screen at once.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private WXEntryRequest entryRequest;

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
        entryRequest = (WXEntryRequest) request(new WXEntryRequest(this));
    }

    @Override
    public void loadData() {
        // false means the intent did not come from WeChat, so there is nothing to wait for.
        if (!CollegeApplication.getInstance().wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        CollegeApplication.getInstance().wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp
                        && !TextUtils.isEmpty(((SendAuth.Resp) resp).code)) {
                    // The screen stays until the sign-in answer arrives in onResult/onResultError.
                    showLoading();
                    entryRequest.signIn(((SendAuth.Resp) resp).code);
                    return;
                }
                if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    ToastUtils.showShort(getResources().getString(R.string.msg_operation_canceled));
                } else {
                    ToastUtils.showShort(getResources().getString(R.string.login_error_tip));
                }
                finish();
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // A video id left by a share dialog is reported once, then cleared.
                    if (AppPreferences.getInstance().getShareVideoId() > 0) {
                        reportShare(AppPreferences.getInstance().getShareVideoId());
                        AppPreferences.getInstance().setShareVideoId(0);
                    }
                    //发起事件接受分享结果
                    EventBus.getDefault().post(new EventMessage(11));
                    ToastUtils.showShort(getResources().getString(R.string.share_text));
                } else {
                    AppPreferences.getInstance().setShareVideoId(0);
                }
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onResult(int type, Object msg, String code) {
        super.onResult(type, msg, code);
        switch (type) {
            case R.id.post_sign_in:
                dismissLoading();
                BaseUser baseUser = (BaseUser) msg;
                if (baseUser != null && baseUser.getAuthor() != null) {
                    AppPreferences.getInstance().setLoginType(1);//设置登录方式为微信
                    AppPreferences.getInstance().setUser(baseUser.getAuthor());
                    //直接启动socket服务
                    startService(new Intent(this, BackService.class));
                } else if (baseUser != null) {
                    ToastUtils.showShort(baseUser.getAlertMessage());
                } else {
                    ToastUtils.showShort(getResources().getString(R.string.login_error_tip));
                }
                finish();
                break;
        }
    }

    @Override
    protected void onResultError(int type, Object msg, String code, String errMessage) {
        super.onResultError(type, msg, code, errMessage);
        switch (type) {
            case R.id.post_sign_in:
                dismissLoading();
                ToastUtils.showShort(errMessage);
                finish();
                break;
        }
    }

    /**
     * Fire-and-forget, as in SinaActivity: the result and any error are ignored.
     */
    private void reportShare(int videoId) {
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", videoId + "");
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");

        RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot())
                .create(ApiService.class).createVideoShare(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InfoResult<String>>() {
                    @Override
                    public void accept(InfoResult<String> result) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }
}

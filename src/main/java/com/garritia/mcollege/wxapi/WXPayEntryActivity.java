package com.garritia.mcollege.wxapi;

import android.content.Intent;

import com.drarotor.library.config.EventMessage;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.base.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat Pay calls back here. Success posts EventMessage(2), failure or cancel EventMessage(3);
 * VIPPayActivity, OrderActivity, BaseWebView and LiveMemberActivity wait for them and re-read the
 * server state themselves. Nothing is marked paid here. The screen closes at once.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void loadData() {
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
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new EventMessage(2));
            } else {
                EventBus.getDefault().post(new EventMessage(3));
            }
        }
        finish();
    }
}

package com.garritia.mcollege.ui.activity.splash;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.garritia.mcollege.bean.config.SystemConfigList;
import com.garritia.mcollege.bean.user.BaseUser;

/**
 * onLoginFailed may receive an empty string from every failed login path.
 */
public interface SplashView {
    void showSplashAd(TTSplashAd ad);
    void onConfigLoaded(SystemConfigList info);
    void onConfigError();
    void onLoginSuccess(BaseUser user);
    void onLoginFailed(String message);
    void onSplashFinished();
}

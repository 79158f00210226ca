/*
 * Builds the request parameter maps for phone login, verification-code sending, phone binding and
 * automatic re-login, and hands each call to ApiClient.request with an R.id that identifies the
 * reply for the calling activity's onResult and onResultError. The login and autoLogin maps carry
 * the same device fields and differ only in their credentials. Numeric values are sent as strings.
 */
package com.garritia.mcollege.ui.activity.login;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.RomUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter extends ApiClient {

    public LoginPresenter(Object object) {
        super(object);
    }

    /**
     * Sent with the phone number and code; the reply arrives under post_vericode_login and carries
     * the user as its author when login succeeds.
     */
    public void login(String phoneNum, String vericode) {
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("veriCode", vericode);

        // The device maker code comes from RomUtils checks made in order, with "0" when none of
        // the three matches.
        params.put("system", "1");
        //设备信息
        if (RomUtils.isHuawei()) {
            params.put("manufacturers", "1");
        } else if (RomUtils.isXiaomi()) {
            params.put("manufacturers", "3");
        } else if (RomUtils.isMeizu()) {
            params.put("manufacturers", "2");
        } else {
            params.put("manufacturers", "0");
        }
        // The push device token is read from preferences at call time, so it reflects whatever was
        // last stored there.
        params.put("deviceToken", AppPreferences.getInstance().getDeviceToken());
        params.put("deviceModel", DeviceUtils.getModel());
        params.put("systemVersion", DeviceUtils.getSDKVersionCode() + "");
        params.put("appVersion", AppUtils.getAppVersionName());
        request(service.veriCodeLogin(params), R.id.post_vericode_login);
    }

    /**
     * LoginActivity passes 2 in bind mode and 1 otherwise; the flag is sent as the "bind"
     * parameter.
     */
    public void requestVerifyCode(String phoneNum, int flag) {//flag 1:登录，2:绑定
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("bind", flag + "");
        request(service.getVerificationCode(params), R.id.get_vericode);
    }

    /**
     * The author id comes from the stored user; the reply under patch_bingind_phonenum has no data
     * read by LoginActivity.
     */
    public void bindPhone(String phoneNum, String verCodeNum, int authorId) {
        Map<String, Object> params = new HashMap<>();
        params.put("verCodeNum", verCodeNum);
        params.put("phoneNum", phoneNum);
        params.put("authorId", authorId + "");
        request(service.updatePhoneNumber(params), R.id.patch_bingind_phonenum);
    }

    /**
     * Re-logs in with the openid and unionid kept on the stored user; WXLoginActivity calls it
     * only when both are non-empty.
     */
    public void autoLogin(String openid, String unionid) {
        Map<String, Object> params = new HashMap<>();
        params.put("appOpenid", openid);
        params.put("unionid", unionid);

        params.put("system", "1");
        //设备信息
        if (RomUtils.isHuawei()) {
            params.put("manufacturers", "1");
        } else if (RomUtils.isXiaomi()) {
            params.put("manufacturers", "3");
        } else if (RomUtils.isMeizu()) {
            params.put("manufacturers", "2");
        } else {
            params.put("manufacturers", "0");
        }
        params.put("deviceToken", AppPreferences.getInstance().getDeviceToken());
        params.put("deviceModel", DeviceUtils.getModel());
        params.put("systemVersion", DeviceUtils.getSDKVersionCode() + "");
        params.put("appVersion", AppUtils.getAppVersionName());

        request(service.autoLogin(params), R.id.post_auto_login);
    }
}

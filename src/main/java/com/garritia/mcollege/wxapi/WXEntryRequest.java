package com.garritia.mcollege.wxapi;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.RomUtils;
import com.drarotor.library.config.ApiUrls;
import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the WeChat callback screen. The result is tagged post_sign_in.
 */
public class WXEntryRequest extends ApiClient {

    public WXEntryRequest(Object tag) {
        super(tag);
    }

    /**
     * Signs in with the one-time code WeChat returned for SendAuth, with the same device fields the
     * phone login sends.
     */
    public void signIn(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);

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
        request(service.postFormToUrl(ApiUrls.SIGN_IN_URL, params), R.id.post_sign_in);
    }
}

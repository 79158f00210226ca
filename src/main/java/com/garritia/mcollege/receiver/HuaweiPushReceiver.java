package com.garritia.mcollege.receiver;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.huawei.hms.support.api.push.PushReceiver;
import com.garritia.mcollege.settings.AppPreferences;

public class HuaweiPushReceiver extends PushReceiver{

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        LogUtils.e("华为token:" + token);
        // This writes the same device token setter that the Meizu and Xiaomi receivers use.
        AppPreferences.getInstance().setDeviceToken(token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content = new String(msg, "UTF-8");
            Log.i("华为" , "收到PUSH透传消息,消息内容为:" + content);
            PushNotifier.showNotificationFromJson(context, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false for every message, including when decoding throws. The decoded text is
        // logged and passed to the notifier.
        return false;
    }
}

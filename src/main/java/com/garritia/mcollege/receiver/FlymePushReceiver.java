/*
 * Handles callbacks from the Flyme push SDK. A registration result stores the push id as the
 * device token in AppPreferences. Arrived and clicked notifications are logged and handed to
 * PushNotifier: arrival passes title, content and the self-defined content string, while a click
 * passes only the content. The remaining status callbacks are empty overrides, so those events are
 * received and dropped.
 */
package com.garritia.mcollege.receiver;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.garritia.mcollege.settings.AppPreferences;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class FlymePushReceiver extends MzPushMessageReceiver {
    /**
     * @deprecated 不建议使用此方法
     */
    @Override
    @Deprecated
    public void onRegister(Context context, String pushid) {
    }

    /**
     * @deprecated 使用 onRegisterStatus / onUnRegisterStatus
     */
    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean b) {

    }

    /**
     * 注册结果回调，保存 pushId 作为设备 token
     */
    @Override
    public void onRegisterStatus(Context context, RegisterStatus value) {
        LogUtils.w( "消息Token" + value.getPushId());
        // Overwrites whatever device token is already stored; the Huawei and Xiaomi receivers
        // write the same preference, so the last registration to report wins.
        AppPreferences.getInstance().setDeviceToken(value.getPushId());
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {

    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        LogUtils.w("消息点击Content==" + mzPushMessage.getContent() + "title==" + mzPushMessage.getTitle());
            // handleMeizuClick calls showNotificationIf with a false flag, so no activity is
            // opened from this path; the content argument is not read.
            PushNotifier.handleMeizuClick(context, mzPushMessage.getContent());
    }

    /**
     * 通知消息
     *
     * @param context 上下文
     */
    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        LogUtils.w("消息接受Content==" + mzPushMessage.getContent() + "title==" + mzPushMessage.getTitle());
            // The self-defined content string becomes the message's action URL. PushNotifier then
            // calls AppPreferences.notifyUserChanged to refresh user state.
            PushNotifier.showMeizuNotification(context, mzPushMessage.getTitle(), mzPushMessage.getContent(),mzPushMessage.getSelfDefineContentString());
    }
}

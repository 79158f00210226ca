/*
 * Receives Xiaomi push SDK callbacks. Fields on this instance cache the last pass-through content,
 * its topic, alias or account, and the arguments of successful commands. onReceiveRegisterResult
 * saves the registration id from MiPushClient as the device token in AppPreferences. Notification
 * arrivals and clicks are forwarded to PushNotifier with a null message and logged together with
 * the cached fields.
 */
package com.garritia.mcollege.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.settings.AppPreferences;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaoMiPushReceiver extends PushMessageReceiver {
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Only one target field is set, in priority order topic, alias, then user account. For
        // example, a message with topic "a" and alias "b" sets mTopic only.
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // The message itself is not forwarded; handleMiPushClick passes a false flag to
        // showNotificationIf, so no activity is opened here.
        PushNotifier.handleMiPushClick(context, null);
        // The topic and message in the log are whatever this instance cached earlier and may be
        // null.
        LogUtils.w("点击消息topic==" + mTopic + "mMessage==" + mMessage + "title==" + message.getTitle());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // showMiPushNotification builds an empty NotificationPMsg and triggers
        // AppPreferences.notifyUserChanged.
        PushNotifier.showMiPushNotification(context, null);
        LogUtils.w("接受消息topic==" + mTopic + "mMessage==" + mMessage + "title==" + message.getTitle());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Guards against a null or short argument list. For example, arguments ["x"] give cmdArg1
        // "x" and cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) :
                null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) :
                null);

        if ("register".equals(command)) {
            // Each branch updates its field only when the result code is 0, so a failed command
            // leaves the previous value in place.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // accept-time is the only command that uses two arguments, taken as the start and
                // end times.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // The token is read from MiPushClient through the application context, not from the
        // message. It is saved before the result code is checked, so it is stored on every call.
        LogUtils.w("小米token" + MiPushClient.getRegId(CollegeApplication.getInstance().getApplicationContext()));
        AppPreferences.getInstance().setDeviceToken(MiPushClient.getRegId(CollegeApplication.getInstance().getApplicationContext()));
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) :
                null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) :
                null);
        // Only the register command is recorded here; other commands are handled in
        // onCommandResult.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
    }
}

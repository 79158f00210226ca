/*
 * Sets up app-wide state when the process starts. It stores a static instance, installs an OkHttp
 * interceptor on the shared Retrofit client, registers one push channel chosen by the device ROM,
 * creates the WeChat, QQ and Weibo SDK handles, and hooks foreground and background switches to
 * the socket service. The interceptor and the foreground listener read the stored user and flags
 * from AppPreferences on every call, so they follow login changes without being registered again.
 * getInstance returns a value only after onCreate has run, and getThreadPool lazily builds the one
 * worker pool that activities share.
 */
package com.garritia.mcollege;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Credentials;
import okhttp3.Interceptor;

import okio.ByteString;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RomUtils;
import com.drarotor.library.net.RetrofitClient;
import com.drarotor.library.utils.ApplicationContextProvider;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.garritia.mcollege.settings.AdSdkHelper;
import com.garritia.mcollege.settings.AppConstants;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.receiver.PushNotifier;
import com.garritia.mcollege.ui.service.pool.ThreadPoolCallback;
import com.garritia.mcollege.ui.service.websocket.BackService;
import com.garritia.mcollege.utils.ForegroundDetector;
import com.meizu.cloud.pushsdk.PushManager;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

public class CollegeApplication extends com.drarotor.library.BaseApplication {
    /**
     * Assigned as the first step after super.onCreate; it is null before that.
     */
    private static CollegeApplication instance;
    public IWXAPI wxApi;
    /**
     * Static flag read by onForeground; while it is true, coming back to the foreground does not
     * start BackService.
     */
    public static boolean kickedOffline = false;
    public Tencent tencent;
    public boolean askOnMobileData = true;
    public double latitude = 0.0;
    public double longitude = 0.0;
    /**
     * Null until the first getThreadPool call builds it; that call and every later one return the
     * same pool.
     */
    private cn.ycbjie.ycthreadpoollib.PoolThread threadPool;
    /**
     * Once onCreate registers it, every request sent through RetrofitClient passes here. Each
     * request gets fixed api-version, source and appNo headers, plus Basic credentials built from
     * the user stored at the moment of the call.
     */
    Interceptor authInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request original = chain.request();
            String authorization = "";
            // With no stored user, authorization stays empty and the Authorization header is still
            // sent, with an empty value.
            if (AppPreferences.getInstance().getUser() != null) {
                // A stored password wins, sent with the phone number. Otherwise the union id is
                // the user name and the password is hashString of the openid, or of
                // getMamaAppOpenid when the openid is empty.
                if (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getPassword())) {
                    // Credentials.basic joins name and password with a colon and Base64-encodes
                    // the pair, so "u" and "p" give "Basic dTpw".
                    authorization = Credentials.basic(AppPreferences.getInstance().getUser().getPhoneNumber(), AppPreferences.getInstance().getUser().getPassword());
                } else {
                    if (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getOpenid())) {
                        authorization = Credentials.basic(AppPreferences.getInstance().getUser().getUnionid(), hashString(AppPreferences.getInstance().getUser().getOpenid()));
                    } else {
                        authorization = Credentials.basic(AppPreferences.getInstance().getUser().getUnionid(), hashString(AppPreferences.getInstance().getUser().getMamaAppOpenid()));
                    }
                }

            }

            //添加新的参数
            Request build = original.newBuilder()
                    .header("api-version", "4.2.0")
                    .header("source", "android")
                    .header("appNo", "5")
                    .header("Authorization", authorization)
                    .build();

            return chain.proceed(build);
        }
    };
    ActivityManager activityManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Installs authInterceptor on the shared client before any other setup in this method
        // runs; the second argument is passed as null.
        RetrofitClient.getInstance().setInterceptors(authInterceptor, null);
        initPush();
        initSdks();
        ApplicationContextProvider.getInstance().init(getApplicationContext());
        initForegroundListener();
        AdSdkHelper.init(this);
    }

    private void initSdks() {
        initWeChat();
        initTencent();
        initWeibo();

    }

    public static CollegeApplication getInstance() {
        return instance;
    }

    /**
     * Exactly one push channel is set up. The vendor service is used on Huawei, Xiaomi or Meizu
     * devices, and Umeng on every other device.
     */
    private void initPush() {
        if (RomUtils.isHuawei()) {
            LogUtils.e( "设备华为");
            HMSAgent.init(this);
            HMSAgent.Push.getToken(new GetTokenHandler() {
                @Override
                public void onResult(int rtnCode) {
                    LogUtils.e( "华为222:" + rtnCode);
                }
            });
        } else if (RomUtils.isXiaomi()) {
            LogUtils.e("设备小米");
            // Each process of the app runs onCreate, so this check limits Xiaomi push registration
            // to the default process.
            if (isMainProcess()) {
                MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            }
        } else if (RomUtils.isMeizu()) {
            LogUtils.e("设备魅族");
            PushManager.register(this, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        } else {
            LogUtils.e("设备友盟");
            // The switch is on a constant, so it always takes the 3000 case.
            switch (3000){
                case 2000:
                    //友盟
                    UMConfigure.init(this,"YOUR_UMENG_APP_KEY",
                            "UMENG_CHANNEL",
                            UMConfigure.DEVICE_TYPE_PHONE,
                            "YOUR_UMENG_MESSAGE_SECRET");
                    break;
                case 3000:
                    //友盟
                    UMConfigure.init(this,"YOUR_UMENG_APP_KEY",
                            "UMENG_CHANNEL",
                            UMConfigure.DEVICE_TYPE_PHONE,
                            "YOUR_UMENG_MESSAGE_SECRET");
                    break;
            }

            PushAgent mPushAgent = PushAgent.getInstance(this);
            // Registration completes asynchronously. On success the device token is saved in
            // AppPreferences for later use; on failure the two codes are only logged.
            mPushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    Log.i("友盟","注册成功：deviceToken：-------->  "+deviceToken);
                    AppPreferences.getInstance().setDeviceToken(deviceToken);
                }

                @Override
                public void onFailure(String s, String s1) {
                    Log.e("友盟","注册失败：-------->  s:"+s+",s1:"+s1);
                }
            });
            // Custom click actions and custom messages are both handed to PushNotifier, the first
            // to handleUmengMessage and the second to showUmengNotification.
            mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler(){
                @Override
                public void dealWithCustomAction(Context context, UMessage msg) {
                    Log.e("友盟", "友盟点击");
                    PushNotifier.handleUmengMessage(context, msg);
                }
            });
            mPushAgent.setMessageHandler(new UmengMessageHandler(){
                @Override
                public void dealWithCustomMessage(final Context context, final UMessage msg) {
                    //自定义消息的回调方法
                    PushNotifier.showUmengNotification(this, context, msg);
                }
            });
        }
    }

    /**
     * Scans the running processes for one with this pid whose name equals the package name, the
     * name Android gives the default process. It returns false when no entry matches.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        boolean isMainProcess = false;
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                isMainProcess = true;
            }
        }
        return isMainProcess;
    }


    private void initWeChat() {
        // The same AppConstants.wxAppId is used to create the handle and to register the app;
        // wxApi is public so other code shares this one handle.
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), AppConstants.wxAppId, true);
        wxApi.registerApp(AppConstants.wxAppId);
    }


    private void initTencent() {
        // Public handle that other code uses for QQ features.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
    }

    private void initWeibo() {
        // Builds the Weibo auth info from the app key, a redirect URL and a comma-separated scope
        // list, then installs the SDK with it.
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog,"
                + "invitation_write");
        //第二步：进行初始化
        WbSdk.install(this, authInfo);
    }


    public SharedPreferences getPreferences() {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the "rml" file.
        return super.getSharedPreferences("rml", 0);
    }

    /**
     * Returns the Base64 text of the message's ISO-8859-1 bytes, so "abc" gives "YWJj". Characters
     * outside Latin-1 become '?' before encoding, and a null message throws NullPointerException.
     */
    public static String hashString(String message) {
        return ByteString.of(message.getBytes(Charset.forName("ISO-8859-1"))).base64();
    }

    public void setAskOnMobileData(boolean askOnMobileData) {
        this.askOnMobileData = askOnMobileData;
    }



    public cn.ycbjie.ycthreadpoollib.PoolThread getThreadPool() {
        if (threadPool == null) {
            // Fixed pool of 4 threads at priority 10 that reports to ThreadPoolCallback. Callers
            // such as BaseActivity set its name and delay on this shared pool before each execute.
            threadPool = cn.ycbjie.ycthreadpoollib.PoolThread.ThreadBuilder.createFixed(4)
                    .setPriority(10)
                    .setCallback(new ThreadPoolCallback())
                    .build();
        }
        return threadPool;
    }

    /**
     * 初始化切换前后台监听
     */
    private void initForegroundListener() {
        // ForegroundDetector calls onForeground and onBackground as the app moves between
        // foreground and background.
        ForegroundDetector.init(this).addListener(new ForegroundDetector.Listener() {
            @Override
            public void onForeground() {
                Log.e(BackService.TAG, "前台");
                activityManager = (ActivityManager) CollegeApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                assert activityManager != null;

                // Only the top task is read. When the list is empty the class name is "", which
                // does not match the load screen, so the socket can still start.
                List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
                String clazz = runningTasks.isEmpty() ? "" : runningTasks.get(0).topActivity.getShortClassName();
                // The socket is not started while the load screen is on top, or after a kick-off.
                // inBackground is cleared in both cases.
                if (!clazz.equals(".ui.activity.LoadActy")) {
                    if (!kickedOffline) {
                        Log.e(BackService.TAG, "切换前台启动socket");
                        Intent intent = new Intent(getApplicationContext(), BackService.class);
                        // socketState is set before BackService starts, so the service can read
                        // the new value when it starts.
                        AppConstants.socketState = 10001;
                        startService(intent);
                    } else {
                        Log.e(BackService.TAG, "前台=====》被踢下线 不启动socket");
                    }
                }
                AppPreferences.getInstance().setInBackground(false);
            }

            @Override
            public void onBackground() {
                Log.e(BackService.TAG, "后台");
                // Passes 0 and -1 to BackService first, then records inBackground as true.
                BackService.sendMessage(0, -1);
                AppPreferences.getInstance().setInBackground(true);
            }
        });

    }

}

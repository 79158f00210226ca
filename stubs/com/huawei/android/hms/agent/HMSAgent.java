package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

/**
 * Stand-in for HMSAgent of the Huawei HMS Agent kit (with its Push part), which no registry serves.
 * Plain stand-in for an outside service: there is no HMS Core to connect to, so connect and
 * Push.getToken answer their handler on the main thread with a failure code
 * (AgentResultCode.APICLIENT_TIMEOUT, or HMSAGENT_NO_INIT before init), and no token is ever
 * delivered to a PushReceiver.
 */
public final class HMSAgent {

    public static final class AgentResultCode {
        public static final int HMSAGENT_NO_INIT = -1000;
        public static final int APICLIENT_TIMEOUT = -1004;
    }

    private static Application application;

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        if (app == null) {
            return false;
        }
        application = app;
        return true;
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        if (handler == null) {
            return;
        }
        final int rst = failureCode();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onConnect(rst);
            }
        });
    }

    private static int failureCode() {
        return application == null ? AgentResultCode.HMSAGENT_NO_INIT : AgentResultCode.APICLIENT_TIMEOUT;
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(final GetTokenHandler handler) {
            if (handler == null) {
                return;
            }
            final int rtnCode = failureCode();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(rtnCode);
                }
            });
        }
    }
}

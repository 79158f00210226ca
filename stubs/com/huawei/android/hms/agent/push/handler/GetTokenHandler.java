package com.huawei.android.hms.agent.push.handler;

/**
 * Stand-in for the HMS Agent kit's get-token callback, which no registry serves. Plain stand-in for
 * an outside service: HMSAgent.Push.getToken only ever passes a failure code here (the token itself
 * would come to a PushReceiver, and none does).
 */
public interface GetTokenHandler {
    void onResult(int rtnCode);
}

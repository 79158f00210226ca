package com.huawei.android.hms.agent.common.handler;

/**
 * Stand-in for the HMS Agent kit's connect callback, which no registry serves. Plain stand-in for an
 * outside service: HMSAgent.connect only ever passes a failure code here.
 */
public interface ConnectHandler {
    void onConnect(int rst);
}

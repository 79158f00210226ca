package com.xiaomi.mipush.sdk;

/**
 * Stand-in for MiPushMessage of the Xiaomi MiPush SDK, which no registry serves. Plain stand-in for
 * an outside service: a pushed message as the SDK hands it to a PushMessageReceiver; without a
 * MiPush service none is ever delivered.
 */
public class MiPushMessage {
    private String content;
    private String topic;
    private String alias;
    private String userAccount;
    private String title;

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getTitle() {
        return title;
    }
}

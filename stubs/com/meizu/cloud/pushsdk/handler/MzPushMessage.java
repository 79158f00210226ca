package com.meizu.cloud.pushsdk.handler;

/**
 * Stand-in for MzPushMessage of the Meizu (Flyme) push SDK, which no registry serves. Plain
 * stand-in for an outside service: a notification message as the SDK hands it to the receiver;
 * without a Flyme push service none is ever delivered.
 */
public class MzPushMessage {
    private String title;
    private String content;
    private String selfDefineContentString;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}

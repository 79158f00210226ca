package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for RegisterStatus of the Meizu (Flyme) push SDK, which no registry serves. Plain
 * stand-in for an outside service: the registration result handed to the receiver; without a Flyme
 * push service none is ever delivered, so no push id is ever set.
 */
public class RegisterStatus {
    private String pushId;

    public String getPushId() {
        return pushId;
    }
}

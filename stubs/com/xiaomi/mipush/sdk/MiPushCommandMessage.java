package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * Stand-in for MiPushCommandMessage of the Xiaomi MiPush SDK, which no registry serves. Plain
 * stand-in for an outside service: the result of a command (register, set-alias, ...) as the SDK
 * hands it to a PushMessageReceiver; without a MiPush service none is ever delivered.
 */
public class MiPushCommandMessage {
    private String command;
    private List<String> commandArguments;
    private long resultCode;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }
}

/*
 * Carries only the recipient's user id, toUid, read through one getter.
 */
package com.garritia.mcollege.bean.websocket;

import java.io.Serializable;

public class UserMessage implements Serializable {

    private int toUid;

    public int getToUid() {
        return toUid;
    }
}

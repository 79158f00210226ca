/*
 * A reward entry: its message text and a long creation timestamp.
 */
package com.garritia.mcollege.bean.reward;

import java.io.Serializable;

public class RewardInfo implements Serializable {

    private String msg;
    private long created;

    public String getMsg() {
        return msg;
    }

    public long getCreated() {
        return created;
    }
}

/*
 * One message: its text and a long creation timestamp, both read-only.
 */
package com.garritia.mcollege.bean.message;

import java.io.Serializable;

public class MessageInfo implements Serializable {

    private String content;
    private long created;

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }
}

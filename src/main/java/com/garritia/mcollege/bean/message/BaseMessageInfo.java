package com.garritia.mcollege.bean.message;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of the message list (getAppMessageList): one page of messages and the pageTime to send
 * with the next page.
 */
public class BaseMessageInfo implements Serializable {

    private long pageTime;
    private List<MessageInfo> messageList;

    public long getPageTime() {
        return pageTime;
    }

    public List<MessageInfo> getMessageList() {
        return messageList;
    }
}

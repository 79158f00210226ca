package com.garritia.mcollege.bean.live;

import java.io.Serializable;

/**
 * One line of the live-room chat, either from the server's chat history or built from a socket
 * message.
 */
public class BulletChatInfo implements Serializable {

    private String content;

    public BulletChatInfo() {
    }

    public BulletChatInfo(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

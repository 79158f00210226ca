package com.garritia.mcollege.bean.websocket;

/**
 * One name=value pair of a socket message, as it enters the message signature.
 */
public class MessageKeyInfo {

    private String name;
    private String value;

    public MessageKeyInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

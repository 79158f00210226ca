/*
 * Holds one socket message envelope as mutable fields with accessors. The fields are type, send
 * and expiry times, sender and receiver uids, content, sign and token. Every numeric field, the
 * times included, is an int that defaults to 0, and every String defaults to null until it is set.
 */
package com.garritia.mcollege.bean.websocket;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so any change to the fields alters the derived one and breaks
 * reading of older serialized instances.
 */
public class SocketMessage implements Serializable{
    /**
     * The fields have package-private access, so classes in this package can read and write them
     * directly without the accessors.
     */
    int messageType;
    int messageSendTime;
    int messageSenderUid;
    int messageExpireTime;
    String messageContent;
    String messageSign;
    String messageToken;
    int messageReceiverUid;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageSendTime() {
        return messageSendTime;
    }

    public void setMessageSendTime(int messageSendTime) {
        this.messageSendTime = messageSendTime;
    }

    public int getMessageSenderUid() {
        return messageSenderUid;
    }

    public void setMessageSenderUid(int messageSenderUid) {
        this.messageSenderUid = messageSenderUid;
    }

    public int getMessageExpireTime() {
        return messageExpireTime;
    }

    public void setMessageExpireTime(int messageExpireTime) {
        this.messageExpireTime = messageExpireTime;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageSign() {
        return messageSign;
    }

    public void setMessageSign(String messageSign) {
        this.messageSign = messageSign;
    }

    public String getMessageToken() {
        return messageToken;
    }

    public void setMessageToken(String messageToken) {
        this.messageToken = messageToken;
    }

    public int getMessageReceiverUid() {
        return messageReceiverUid;
    }

    public void setMessageReceiverUid(int messageReceiverUid) {
        this.messageReceiverUid = messageReceiverUid;
    }
}

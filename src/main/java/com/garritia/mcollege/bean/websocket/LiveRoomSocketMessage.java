/*
 * Holds one live-room socket message as plain mutable fields with getters and setters. The fields
 * are message type, current count, connection author id and status, current sort number, text
 * content and live id. Numeric fields default to 0 and content to null whenever nothing sets them.
 */
package com.garritia.mcollege.bean.websocket;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class's shape. Adding, removing
 * or retyping a field makes previously serialized instances unreadable.
 */
public class LiveRoomSocketMessage implements Serializable{

    private int messageType;
    private int currentNum;
    private int connectionAuthorId;
    private int currentSortNo;
    /**
     * This is the only reference-typed field, so it alone can be null when it is unset.
     */
    private String content;
    private int liveId;
    private int connectionStatus;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    public int getConnectionAuthorId() {
        return connectionAuthorId;
    }

    public void setConnectionAuthorId(int connectionAuthorId) {
        this.connectionAuthorId = connectionAuthorId;
    }

    public int getCurrentSortNo() {
        return currentSortNo;
    }

    public void setCurrentSortNo(int currentSortNo) {
        this.currentSortNo = currentSortNo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(int connectionStatus) {
        this.connectionStatus = connectionStatus;
    }
}

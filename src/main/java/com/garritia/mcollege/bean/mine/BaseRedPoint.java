/*
 * Holds three long values and a user id with plain accessors; each long starts at 0, so an unset
 * one reads as 0 rather than as absent.
 */
package com.garritia.mcollege.bean.mine;

import java.io.Serializable;

public class BaseRedPoint implements Serializable {
    private long recentActivityTime = 0;
    private long myOrderTime = 0;
    private long myMessageTime = 0;
    private int uId;

    public long getRecentActivityTime() {
        return recentActivityTime;
    }

    public void setRecentActivityTime(long recentActivityTime) {
        this.recentActivityTime = recentActivityTime;
    }

    public long getMyOrderTime() {
        return myOrderTime;
    }

    public void setMyOrderTime(long myOrderTime) {
        this.myOrderTime = myOrderTime;
    }

    public long getMyMessageTime() {
        return myMessageTime;
    }

    public void setMyMessageTime(long myMessageTime) {
        this.myMessageTime = myMessageTime;
    }

    /**
     * Named getuId and setuId after the uId field, keeping its lowercase first letter.
     */
    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }
}

package com.garritia.mcollege.bean.share;

import java.io.Serializable;

/**
 * Two uses: a channel of the share panel (name and icon, built by the dialogs), and a share
 * record or team member parsed from the server (the other fields).
 */
public class ShareInfo implements Serializable {

    private String name;
    private int icon;

    private String headimgurl;
    private String nickname;
    private String realName;
    private String phoneNumber;
    /**
     * 2 means the member is locked.
     */
    private int status;
    private String title;
    private String accuratePrice;
    private long latestForwardTime;
    private String directNextShareNum;
    private String directNextPayNum;

    public ShareInfo() {
    }

    public ShareInfo(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getAccuratePrice() {
        return accuratePrice;
    }

    public long getLatestForwardTime() {
        return latestForwardTime;
    }

    public String getDirectNextShareNum() {
        return directNextShareNum;
    }

    public String getDirectNextPayNum() {
        return directNextPayNum;
    }
}

/*
 * Notification content filled in through setters: a title, message text and an action link. The
 * class has no getters.
 */
package com.garritia.mcollege.bean.notify;

import java.io.Serializable;

public class NotificationPMsg implements Serializable {

    private String title;
    private String msg;
    private String actionUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}

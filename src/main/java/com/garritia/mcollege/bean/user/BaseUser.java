/*
 * Wraps one User, held in the package-private author field, on top of CheckEarnestInfo.
 */
package com.garritia.mcollege.bean.user;

import com.drarotor.library.net.retrofit.bean.CheckEarnestInfo;

public class BaseUser extends CheckEarnestInfo {

    User author;

    public User getAuthor() {
        return author;
    }

    public void setAuthor(User author) {
        this.author = author;
    }
}

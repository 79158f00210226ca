/*
 * One banner: a cover image, the link it opens, and two raw integer flags, status and needSignIn,
 * that have no meaning fixed here.
 */
package com.garritia.mcollege.bean.main;

import java.io.Serializable;

public class BannerInfo implements Serializable {

    private String coverUrl;
    private String actionUrl;
    private int status;
    private int needSignIn;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public int getStatus() {
        return status;
    }

    public int getNeedSignIn() {
        return needSignIn;
    }
}

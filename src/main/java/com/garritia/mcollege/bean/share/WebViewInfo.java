/*
 * Serializable holder for a page's title, description, link and image url; all four strings have
 * getters and no setters.
 */
package com.garritia.mcollege.bean.share;

import java.io.Serializable;

public class WebViewInfo implements Serializable {

    private String title;
    private String desc;
    private String link;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}

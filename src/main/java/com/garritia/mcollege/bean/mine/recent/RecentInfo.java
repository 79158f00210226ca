package com.garritia.mcollege.bean.mine.recent;

import java.io.Serializable;

public class RecentInfo implements Serializable {

    private String title;
    private String banner;
    /**
     * Where the activity leads, opened as a banner's link.
     */
    private String actionUrl;
    /**
     * Unix seconds. RecentActivity stores the newest one as the red-point time.
     */
    private long created;

    public String getTitle() {
        return title;
    }

    public String getBanner() {
        return banner;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public long getCreated() {
        return created;
    }
}

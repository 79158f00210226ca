package com.garritia.mcollege.bean.mine.recent;

import java.io.Serializable;

public class RecentInfo implements Serializable {

    private String title;
    private String banner;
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

    public long getCreated() {
        return created;
    }
}

package com.garritia.mcollege.bean.mine.recent;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of the recent-activity list (getRecentActivityList): one page of activities and the
 * pageTime to send with the next page.
 */
public class BaseRecentInfo implements Serializable {

    private long pageTime;
    private List<RecentInfo> recentActivityList;

    public long getPageTime() {
        return pageTime;
    }

    public List<RecentInfo> getRecentActivityList() {
        return recentActivityList;
    }
}

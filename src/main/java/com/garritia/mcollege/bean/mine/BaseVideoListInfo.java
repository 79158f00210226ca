/*
 * One page of VideoListInfo watch-history entries, held as viewVideoList, with the long pageTime
 * returned alongside.
 */
package com.garritia.mcollege.bean.mine;

import java.io.Serializable;
import java.util.List;

public class BaseVideoListInfo implements Serializable {

    private long pageTime;
    private List<VideoListInfo> viewVideoList;

    public long getPageTime() {
        return pageTime;
    }

    public List<VideoListInfo> getViewVideoList() {
        return viewVideoList;
    }
}

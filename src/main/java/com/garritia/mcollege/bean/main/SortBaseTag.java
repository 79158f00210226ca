/*
 * One page of SortTag rows, held in a field named videoList, with the long pageTime that comes
 * with the page.
 */
package com.garritia.mcollege.bean.main;

import java.io.Serializable;
import java.util.List;

public class SortBaseTag implements Serializable {

    private long pageTime;
    private List<SortTag> videoList;

    public long getPageTime() {
        return pageTime;
    }

    public List<SortTag> getVideoList() {
        return videoList;
    }
}

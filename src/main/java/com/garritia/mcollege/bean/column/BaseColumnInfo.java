/*
 * Parsed payload holding one list of column cards and a long pageTime that comes with that list.
 */
package com.garritia.mcollege.bean.column;

import java.io.Serializable;
import java.util.List;

public class BaseColumnInfo implements Serializable {

    private long pageTime;
    private List<ColumnInfo> videoList;

    public long getPageTime() {
        return pageTime;
    }

    public List<ColumnInfo> getVideoList() {
        return videoList;
    }
}

/*
 * One page of course share records, each a CourseShareInfo, plus the long pageTime value delivered
 * with the page.
 */
package com.garritia.mcollege.bean.order;

import java.io.Serializable;
import java.util.List;

public class BaseCourseShareInfo implements Serializable {

    private long pageTime;
    private List<CourseShareInfo> courseShareList;

    public long getPageTime() {
        return pageTime;
    }

    public List<CourseShareInfo> getCourseShareList() {
        return courseShareList;
    }
}

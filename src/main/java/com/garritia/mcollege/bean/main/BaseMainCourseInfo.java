/*
 * One page of course cards together with the long pageTime value that arrives with that page.
 */
package com.garritia.mcollege.bean.main;

import java.io.Serializable;
import java.util.List;

public class BaseMainCourseInfo implements Serializable {

    private long pageTime;
    private List<MainCourseInfo> courseList;

    public long getPageTime() {
        return pageTime;
    }

    public List<MainCourseInfo> getCourseList() {
        return courseList;
    }
}

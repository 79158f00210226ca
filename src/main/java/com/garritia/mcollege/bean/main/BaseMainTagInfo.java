/*
 * Holds the courseCategoryList of MainTagInfo entries on top of CheckEarnestInfo; the list is null
 * until set and is stored as passed.
 */
package com.garritia.mcollege.bean.main;

import com.drarotor.library.net.retrofit.bean.CheckEarnestInfo;

import java.util.ArrayList;

public class BaseMainTagInfo extends CheckEarnestInfo {
    private ArrayList<MainTagInfo> courseCategoryList;

    public ArrayList<MainTagInfo> getCourseCategoryList() {
        return courseCategoryList;
    }

    public void setCourseCategoryList(ArrayList<MainTagInfo> courseCategoryList) {
        this.courseCategoryList = courseCategoryList;
    }
}

package com.garritia.mcollege.bean.main;

import java.io.Serializable;

/**
 * A course card. tag is a comma-separated list of labels. mainTagInfo is set on the client for
 * the recommend sections and is never parsed.
 */
public class MainCourseInfo implements Serializable {

    private int id;
    private String title;
    private String subtitle;
    private String cover;
    private String tag;
    private String totalStudy;
    private MainTagInfo mainTagInfo;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCover() {
        return cover;
    }

    public String getTag() {
        return tag;
    }

    public String getTotalStudy() {
        return totalStudy;
    }

    public MainTagInfo getMainTagInfo() {
        return mainTagInfo;
    }

    public void setMainTagInfo(MainTagInfo mainTagInfo) {
        this.mainTagInfo = mainTagInfo;
    }
}

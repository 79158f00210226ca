/*
 * A list row for a multi-type adapter. getItemType returns the value given to setType, and that
 * type decides which of the other fields matter. A row wraps one course, a list of courses, a list
 * of lives, a tag node or banners, and it also carries four boolean flags.
 */
package com.garritia.mcollege.bean.main;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.garritia.mcollege.bean.live.LiveInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the home and search course lists: banner (2), free courses (3), course card (4),
 * empty row (5) or live row (6). Built on the client, never parsed.
 */
public class MainTypeInfo implements MultiItemEntity, Serializable {

    /**
     * Zero until setType is called; the adapter chooses the row layout from this value.
     */
    private int type;
    private MainCourseInfo courseInfo;
    private List<MainCourseInfo> freeCourseInfos;
    private List<LiveInfo> liveInfos;
    private MainTagInfo mainTagInfo;
    /**
     * A list of integers, unlike the comma-separated tag text in MainCourseInfo.
     */
    private List<Integer> tag;
    private List<BannerInfo> bannerList;
    /**
     * first and last both default to false. Each is set on its own, so a single row can be both.
     */
    private boolean first;
    private boolean last;
    private boolean notRecommend;
    private boolean justOne;

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * Call this before the row reaches the adapter; otherwise the row reports type 0.
     */
    public void setType(int type) {
        this.type = type;
    }

    public MainCourseInfo getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(MainCourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    public List<MainCourseInfo> getFreeCourseInfos() {
        return freeCourseInfos;
    }

    public void setFreeCourseInfos(List<MainCourseInfo> freeCourseInfos) {
        this.freeCourseInfos = freeCourseInfos;
    }

    public List<LiveInfo> getLiveInfos() {
        return liveInfos;
    }

    public void setLiveInfos(List<LiveInfo> liveInfos) {
        this.liveInfos = liveInfos;
    }

    public MainTagInfo getMainTagInfo() {
        return mainTagInfo;
    }

    public void setMainTagInfo(MainTagInfo mainTagInfo) {
        this.mainTagInfo = mainTagInfo;
    }

    public List<Integer> getTag() {
        return tag;
    }

    public void setTag(List<Integer> tag) {
        this.tag = tag;
    }

    public List<BannerInfo> getBannerList() {
        return bannerList;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public boolean isNotRecommend() {
        return notRecommend;
    }

    public void setNotRecommend(boolean notRecommend) {
        this.notRecommend = notRecommend;
    }

    public void setJustOne(boolean justOne) {
        this.justOne = justOne;
    }
}

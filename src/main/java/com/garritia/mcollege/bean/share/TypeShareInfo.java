package com.garritia.mcollege.bean.share;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.garritia.mcollege.bean.order.CourseShareInfo;

import java.io.Serializable;

/**
 * One row of the promotion lists: a team member (ShareInfo) for TeamAdapter, a promoted course
 * (CourseShareInfo) for ShareAdapter, or an empty row that carries neither.
 */
public class TypeShareInfo implements MultiItemEntity, Serializable {

    /**
     * Returned by getItemType; 0 until setType is called.
     */
    private int type;

    private ShareInfo shareInfo;

    private CourseShareInfo courseShareInfo;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public CourseShareInfo getCourseShareInfo() {
        return courseShareInfo;
    }

    public void setCourseShareInfo(CourseShareInfo courseShareInfo) {
        this.courseShareInfo = courseShareInfo;
    }
}

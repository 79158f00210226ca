/*
 * One page of video comments with a long pageTime cursor and the comment rows.
 */
package com.garritia.mcollege.bean.video;

import java.io.Serializable;
import java.util.List;

public class BaseVideoCommentInfo implements Serializable {

    private long pageTime;
    /**
     * A String, so parse it before adding or comparing counts.
     */
    private String totalCount;
    private List<VideoCommentInfo> commentList;

    public long getPageTime() {
        return pageTime;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public List<VideoCommentInfo> getCommentList() {
        return commentList;
    }
}

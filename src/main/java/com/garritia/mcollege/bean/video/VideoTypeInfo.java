/*
 * Wraps a VideoInfo or a VideoCommentInfo as one row of a multi-type list adapter, which picks the
 * row view from getItemType.
 */
package com.garritia.mcollege.bean.video;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class VideoTypeInfo implements MultiItemEntity, Serializable {

    /**
     * 目录标识
     */
    public final static int DETAIL_TABLE = 0;

    /**
     * 评论标识
     */
    public final static int DETAIL_COMMENT = 1;

    /**
     * 为空标识
     */
    public final static int TYPE_EMPTY = 2;

    /**
     * Defaults to 0, which equals DETAIL_TABLE, so a row whose setType is never called is treated
     * as a table row.
     */
    private int type;

    @Override
    public int getItemType() {
        return type;
    }

    private VideoInfo videoInfo;

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    private VideoCommentInfo videoCommentInfo;

    public VideoCommentInfo getVideoCommentInfo() {
        return videoCommentInfo;
    }

    public void setVideoCommentInfo(VideoCommentInfo videoCommentInfo) {
        this.videoCommentInfo = videoCommentInfo;
    }

    public void setType(int type) {
        this.type = type;
    }
}

/*
 * Holds one course as a VideoInfo, two separate VideoInfo lists and a pageTime cursor, all read
 * through getters.
 */
package com.garritia.mcollege.bean.video;

import java.io.Serializable;
import java.util.List;

public class BaseVideoInfo implements Serializable {

    private VideoInfo course;
    private List<VideoInfo> video;
    /**
     * Distinct from video above; read whichever list the response actually filled.
     */
    private List<VideoInfo> videoList;
    private long pageTime;

    public VideoInfo getCourse() {
        return course;
    }

    public List<VideoInfo> getVideo() {
        return video;
    }

    public List<VideoInfo> getVideoList() {
        return videoList;
    }

    public long getPageTime() {
        return pageTime;
    }
}

package com.garritia.mcollege.bean.mine;

import java.io.Serializable;

/**
 * One watch-history entry. The server sends watchTime and totalDuration in seconds; like
 * VideoInfo's duration getters, the two getters here return milliseconds (×1000), which is what
 * the player seek and the time formatting expect.
 */
public class VideoListInfo implements Serializable {

    private int id;
    private int courseId;
    private int videoId;
    private String title;
    private String cover;
    private int watchTime;
    private int mediaType;
    private int totalDuration;

    public int getId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    /**
     * The stored seconds ×1000.
     */
    public int getWatchTime() {
        return watchTime * 1000;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * The stored seconds ×1000.
     */
    public int getTotalDuration() {
        return totalDuration * 1000;
    }
}

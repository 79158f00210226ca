package com.garritia.mcollege.bean.live;

import java.io.Serializable;

/**
 * One live broadcast. Passed between screens as the "live_info" extra. price is in fen and
 * accuratePrice is the same amount in yuan, formatted by the server; startTime and
 * noticeStartTime are Unix seconds.
 */
public class LiveInfo implements Serializable {

    private int id;
    private int roomId;
    private int authorId;
    private int status;
    private int screenState;
    private String title;
    private String coverUrl;
    private String headimgurl;
    private String nickname;
    private int price;
    private String accuratePrice;
    private long startTime;
    private long noticeStartTime;

    public int getId() {
        return id;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getAuthorId() {
        return authorId;
    }

    public int getStatus() {
        return status;
    }

    public int getScreenState() {
        return screenState;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPrice() {
        return price;
    }

    public String getAccuratePrice() {
        return accuratePrice;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getNoticeStartTime() {
        return noticeStartTime;
    }
}

/*
 * One comment row: text, author nickname, avatar url and VIP flag, with an int id, a long created
 * time and a long authorId.
 */
package com.garritia.mcollege.bean.video;

import java.io.Serializable;

public class VideoCommentInfo implements Serializable {

    /**
     * id is an int while authorId is a long, so keep the two types apart when passing them on.
     */
    private int id;
    private String content;
    private String nickname;
    private String headimgurl;
    private boolean vip;
    private long created;
    private long authorId;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public boolean isVip() {
        return vip;
    }

    public long getCreated() {
        return created;
    }

    public long getAuthorId() {
        return authorId;
    }
}

package com.garritia.mcollege.bean;

import com.garritia.mcollege.bean.live.BulletChatInfo;
import com.garritia.mcollege.bean.live.LiveDistanceInfo;
import com.garritia.mcollege.bean.live.LiveInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of the live endpoints: a live list, one created live, the bullet chat or the audience.
 * Each call fills only its own field; the others stay null.
 */
public class BaseInfo implements Serializable {

    private List<LiveInfo> liveList;
    private LiveInfo live;
    private List<BulletChatInfo> bulletChatList;
    private List<LiveDistanceInfo> liveMembers;

    public List<LiveInfo> getLiveList() {
        return liveList;
    }

    public LiveInfo getLive() {
        return live;
    }

    public List<BulletChatInfo> getBulletChatList() {
        return bulletChatList;
    }

    public List<LiveDistanceInfo> getLiveMembers() {
        return liveMembers;
    }
}

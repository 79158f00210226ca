/*
 * Wraps one LiveInfo as an item for a multi-type list adapter, which reads getItemType to choose
 * between the list view and the empty-result view.
 */
package com.garritia.mcollege.bean.live;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.drarotor.library.net.retrofit.bean.CheckEarnestInfo;

import java.io.Serializable;

public class LiveTypeInfo extends CheckEarnestInfo implements MultiItemEntity, Serializable {

    /**
     * 直播列表
     */
    public final static int TYPE_LIST = 1;

    /**
     * 没有结果
     */
    public final static int TYPE_EMPTY = 2;
    /**
     * Stays 0, which matches neither constant, until setType is called.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    private LiveInfo liveInfo;

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    @Override
    public int getItemType() {
        return type;
    }
}

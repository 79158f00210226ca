/*
 * Payload wrapping one list of VideoInfo entries, joinUsList, with no pageTime, unlike the paged
 * payloads.
 */
package com.garritia.mcollege.bean.mine.join;

import com.garritia.mcollege.bean.video.VideoInfo;

import java.io.Serializable;
import java.util.List;

public class BaseJoinInfo implements Serializable {

    private List<VideoInfo> joinUsList;

    public List<VideoInfo> getJoinUsList() {
        return joinUsList;
    }
}

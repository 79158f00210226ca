/*
 * One page of RewardInfo entries, each a message with its time, plus the long pageTime returned
 * alongside.
 */
package com.garritia.mcollege.bean.reward;

import java.io.Serializable;
import java.util.List;

public class BaseRewardInfo implements Serializable {

    private long pageTime;
    private List<RewardInfo> rewardList;

    public long getPageTime() {
        return pageTime;
    }

    public List<RewardInfo> getRewardList() {
        return rewardList;
    }
}

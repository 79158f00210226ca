/*
 * Carries a single totalLike count with a plain getter and setter.
 */
package com.garritia.mcollege.bean.video;

import java.io.Serializable;

public class LikeInfo implements Serializable{
    private int totalLike;

    public int getTotalLike() {
        return totalLike;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }
}

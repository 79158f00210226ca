/*
 * Carries app version data: an id, the systerm value, a version string and three int flags or
 * limits, each exposed through a plain getter and setter with no checks.
 */
package com.garritia.mcollege.bean.main;

import java.io.Serializable;

public class AppVersionInfo implements Serializable {

    private int acId;
    private int systerm;
    /**
     * Null until set; this class does no version comparison.
     */
    private String version;
    private int reviewStatus;//审核状态
    private int maxAcceptConsultNum;//最大可接收咨询数
    /**
     * An int rather than a boolean, so callers compare it to a number; any value passes through
     * unchanged.
     */
    private int forcedUpdate;//是否强制更新
    public int getAcId() {
        return acId;
    }

    public void setAcId(int acId) {
        this.acId = acId;
    }

    public int getSysterm() {
        return systerm;
    }

    public void setSysterm(int systerm) {
        this.systerm = systerm;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(int reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public int getMaxAcceptConsultNum() {
        return maxAcceptConsultNum;
    }

    public void setMaxAcceptConsultNum(int maxAcceptConsultNum) {
        this.maxAcceptConsultNum = maxAcceptConsultNum;
    }

    public int getForcedUpdate() {
        return forcedUpdate;
    }

    public void setForcedUpdate(int forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }
}

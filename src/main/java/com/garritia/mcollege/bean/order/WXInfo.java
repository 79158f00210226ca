package com.garritia.mcollege.bean.order;

import com.drarotor.library.net.retrofit.bean.CheckEarnestInfo;

/**
 * WeChat Pay parameters returned by order creation. When the server refuses the order it sends
 * an alertMessage instead.
 */
public class WXInfo extends CheckEarnestInfo {

    private String partnerId;
    private String prepayId;
    private String packages;
    private String nonceStr;
    private String timeStamp;
    private String paySign;

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackages() {
        return packages;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPaySign() {
        return paySign;
    }
}

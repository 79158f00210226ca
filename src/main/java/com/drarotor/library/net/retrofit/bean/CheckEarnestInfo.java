package com.drarotor.library.net.retrofit.bean;

import java.io.Serializable;

/**
 * Base of response beans that may carry an alert code and message from the server.
 */
public class CheckEarnestInfo implements Serializable {
    private String alertCode;
    private String alertMessage;

    public String getAlertCode() {
        return alertCode;
    }

    public String getAlertMessage() {
        return alertMessage;
    }
}

/*
 * An audience member's nickname, avatar and position. Latitude and longitude are strings, so
 * callers must parse them before any numeric use.
 */
package com.garritia.mcollege.bean.live;

import java.io.Serializable;

public class LiveDistanceInfo implements Serializable {

    private String nickname;
    private String headimgurl;
    private String latitude;
    private String longitude;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}

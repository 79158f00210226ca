/*
 * Holds process-wide settings as static fields: paths and URLs computed once when the class loads,
 * plus a few mutable values that other code reads and writes directly. Each URL getter switches on
 * the constant 3000, so only its case 3000 branch ever runs. buildHeaders combines getServerUrl
 * with a device token from the caller into request headers.
 */
package com.garritia.mcollege.settings;

import com.drarotor.library.config.ApiUrls;
import com.garritia.mcollege.utils.SdCardUtils;

import java.util.HashMap;
import java.util.Map;

public class AppConstants {

    public static final String wxAppId = getWxAppId();
    public static final String avatarDir = SdCardUtils.getSdCardPath() + "wsx/image/avatar/";
    /**
     * Static fields initialize in source order, so avatarDir is already set here; moving this line
     * above it would start the path with the text null.
     */
    public static final String cameraAvatarPath = avatarDir + "camera_avatar.jpg";
    public static float audioSpeed = 1.0f;
    public static int feedScrollState = 0;


    public static final String liveAgreeUrl = getLiveAgreeUrl();
    /**
     * The web root and the relative path are joined as they are, without adding a separator
     * between them.
     */
    public static final String licenseUrl = ApiUrls.getWebRoot() + "wx/static/license.html";


    public static final String socketUrl = getSocketUrl();


    public static int socketState = 10001;


    public static String getWxAppId() {
        String path = "";
        switch (3000) {
            case 2000:
                path = "";
                break;
            case 3000:
                path = "";
                break;
            default:
                path = "";
                break;
        }

        return path;
    }

    public static String getLiveAgreeUrl() {
        String url = "";
        switch (3000) {
            case 2000:
                url = "http://test-server.example/wx/static/liveAgree.html";
                break;
            case 3000:
                url = "https://www.school.example/wx/static/liveAgree.html";
                break;
            default:
                url = "https://www.school.example/wx/static/liveAgree.html";
                break;
        }

        return url;
    }

    public static String getSocketUrl() {
        String base = "";
        switch (3000) {
            case 2000:
                base = "";
                break;
            case 3000:
                // Reads the JVM system property, falling back to an empty string when it is unset.
                base = System.getProperty("mcollege.socket", "");
                break;
            default:
                base = "";
                break;
        }

        return base;
    }

    /**
     * 获取接口url前缀
     *
     * @return
     */
    public static String getServerUrl() {
        String url = "";
        switch (3000) {
            case 2000:
                url = "http://203.0.113.10:9018";
                break;
            case 3000:
                url = "http://203.0.113.11:9018";
                break;
            default:
                break;
        }
        return url;
    }

    public static Map<String, String> buildHeaders(String deviceToken) {
        // A fresh map is built on every call, so a caller may add headers without affecting other
        // requests.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Origin", getServerUrl());
        map.put("deviceToken", deviceToken);

        return map;
    }

}

/*
 * Builds the API and web base URLs from a fixed server choice, and lets the mcollege.server system
 * property replace both. The endpoint constants are built from these URLs when the class is first
 * loaded. Because they are static finals, the property must be set before that first load. Setting
 * it later changes what getApiRoot and getWebRoot return, but not the constants.
 */
package com.drarotor.library.config;

public class ApiUrls {
    private static final int PRE_RELEASE = 2000;
    private static final int RELEASE = 3000;

    // 当前使用的服务器
    private static final int SERVER = RELEASE;

    /** Setting that points the app at another server, e.g. http://127.0.0.1:8765 (system property). */
    public static final String SERVER_SETTING = "mcollege.server";

    public static String getApiRoot() {
        String url = "";
        // SERVER is fixed to RELEASE, so the second case is taken; a value matching neither case
        // would leave url empty.
        switch (SERVER) {
            case PRE_RELEASE :
                url = "http://203.0.113.10:9999/v2/";
                break;
            case RELEASE :
                url = "https://api.example/v2/";
                break;
        }
        if (System.getProperty(SERVER_SETTING) != null) url = System.getProperty(SERVER_SETTING) + "/v2/";
        return url;
    }

    public static String getWebRoot() {
        String url = "";
        switch (SERVER) {
            case PRE_RELEASE :
                url = "http://staging.example/";
                break;
            case RELEASE :
                url = "https://www.example/";
                break;
        }
        if (System.getProperty(SERVER_SETTING) != null) url = System.getProperty(SERVER_SETTING) + "/";
        return url;
    }

    /**
     * Static fields initialise in textual order, so API_ROOT must stay above SIGN_IN_URL;
     * otherwise SIGN_IN_URL would read null and become "nullpublic/signin".
     */
    private static final String API_ROOT = getApiRoot();
    public static final String SIGN_IN_URL = API_ROOT + "public/signin";


    public static final String DETAIL_URL = getWebRoot() + "wx/?#/detail/";
    public static final String FIND_URL = getWebRoot() + "wx/?#/find";
    public static final String SHOP_URL = getWebRoot() + "shop/?#/index/recommend";
    public static final String FILE_URL = getWebRoot() + "v1/file";

}

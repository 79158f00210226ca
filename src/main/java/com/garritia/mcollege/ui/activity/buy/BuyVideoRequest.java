/*
 * Builds the parameters for one page of the current user's bought videos and sends them through
 * service.getVideoList, tagging the call with R.id.get_video_list so the host's result callbacks
 * can tell it apart.
 */
package com.garritia.mcollege.ui.activity.buy;

import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 购买了的视频列表数据请求类
 */
public class BuyVideoRequest extends ApiClient {

    public BuyVideoRequest(Object host) {
        super(host);
    }

    /**
     * 获取数据列表
     */
    public void requestVideoList(int pageNum, long pageTime) {
        Map<String, Object> params = new HashMap<>();
        // payerId and userId both carry the same stored user id, sent as a string.
        params.put("payerId", "" + AppPreferences.getInstance().getUserIdLong());
        params.put("userId", "" + AppPreferences.getInstance().getUserIdLong());
        params.put("checkStatus", "1");
        params.put("showStatus", "1");
        params.put("editionType", "1");
        // Page number and page time are also sent as strings, e.g. page 2 becomes "2".
        params.put("pageNum", "" + pageNum);
        params.put("pageTime", "" + pageTime);
        request(service.getVideoList(params), R.id.get_video_list);
    }
}

package com.garritia.mcollege.ui.activity.mine.recent;

import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class RecentRequest extends ApiClient {

    public RecentRequest(Object tag) {
        super(tag);
    }

    /**
     * pageNum counts from 1. pageTime is 0 for the first page, then the value from the previous
     * response.
     */
    public void loadRecentList(int pageNum, long pageTime) {
        Map<String, Object> param = new HashMap<>();
        param.put("pageNum", "" + pageNum);
        param.put("pageTime", "" + pageTime);
        request(service.getRecentActivityList(param), R.id.get_recent_activity_list);
    }
}

/*
 * Builds the parameters for one page of the current user's collected courses and sends them
 * through service.getMyCollectionCourseList, tagged with R.id.get_my_collection_course_list for
 * the host's result callbacks.
 */
package com.garritia.mcollege.ui.activity.collection;

import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的收藏课程列表网络请求类
 */
public class CollectionRequest extends ApiClient {

    public CollectionRequest(Object host) {
        super(host);
    }

    /**
     * 获取列表
     */
    public void requestCollectionList(int pageNum, long pageTime) {
        Map<String, Object> params = new HashMap<>();
        // The stored user id goes in as authorId; all values are sent as strings.
        params.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());
        params.put("pageNum", "" + pageNum);
        params.put("pageTime", "" + pageTime);
        request(service.getMyCollectionCourseList(params), R.id.get_my_collection_course_list);
    }
}

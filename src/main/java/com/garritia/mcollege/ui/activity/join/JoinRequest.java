/*
 * Builds parameter maps for two server calls, the join-column list and the video detail, and hands
 * each call with its own resource id to the inherited request method.
 */
package com.garritia.mcollege.ui.activity.join;

import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 加入专栏请求
 **/

public class JoinRequest extends ApiClient {

    public JoinRequest(Object arg) {
        super(arg);
    }

    public void loadJoinColumnList(String classify,int showType){
        Map<String, Object> params = new HashMap<>();
        params.put("classify", "" + classify);
        params.put("showType", "" + showType);
        // Always asks for page 1 with a size of 1000, so one request returns up to 1000 entries at
        // once.
        params.put("pageNum", "1");
        params.put("pageSize", "1000");
        request(service.getJoinUsColumnList(params), R.id.get_join_us_column_list);
    }

    /**
     * 获取视频详情接口
     * @param id 视频的id
     */
    public void loadVideoInfo(int id) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Like every value here it is sent as a string, so id 42 becomes "42".
        params.put("id", "" + id);
        params.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());
        request(service.getVideoInfo(params), R.id.get_video_info);
    }
}

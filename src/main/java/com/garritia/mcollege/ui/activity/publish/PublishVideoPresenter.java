/*
 * Requests one page of the video list for the stored user and passes the call to ApiClient.request
 * tagged with R.id.get_video_list, the id that PublishActivity's handlers match.
 */
package com.garritia.mcollege.ui.activity.publish;

import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class PublishVideoPresenter extends ApiClient {
    public PublishVideoPresenter(Object obj) {
        super(obj);
    }

    /**
     * 获取视频列表
     */
    public void loadVideos(int pageNum,long pageTime){
        // Every value is sent as a string. authorId and userId both carry the stored user id, and
        // the three status fields are fixed at 1.
        Map<String,Object> map = new HashMap<>();
        map.put("authorId",AppPreferences.getInstance().getUserIdLong()+"");
        map.put("userId",AppPreferences.getInstance().getUserIdLong()+"");
        map.put("checkStatus","1");
        map.put("showStatus","1");
        map.put("editionType","1");
        map.put("pageNum",pageNum+"");
        map.put("pageTime",pageTime+"");
        request(service.getVideoList(map), R.id.get_video_list);
    }

}

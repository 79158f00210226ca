/*
 * Builds the host-side requests for a live room: starting and closing a connection with one
 * audience member, ending the live, entering, fetching chat history, sharing and listing members.
 * Each method puts the current user's id from AppPreferences in as authorId and passes the service
 * call to request with an R.id value. The enter, chat history, share and member methods build the
 * same maps, with the same R.id values, as their namesakes in LiveAudienceApi.
 */
package com.garritia.mcollege.ui.activity.live.api;

import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.live.LiveInfo;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class LiveRoomApi extends ApiClient {
    public LiveRoomApi(Object target) {
        super(target);
    }

    public void requestConnect(int liveId, int audienceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        // audienceId picks the member to connect; it is sent as an Integer, while authorId is a
        // string.
        params.put("audienceId",audienceId);
        request(service.startConnect(params), R.id.post_start_connect);
    }


    public void closeConnect(int liveId, int audienceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        params.put("audienceId",audienceId);
        request(service.closeConnect(params), R.id.post_close_connect);
    }

    public void endLive(int liveId) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        // Ending is an update with status "2" and nothing else. It uses the same service call and
        // R.id as LiveManagerApi.updateLive, which also sends pay and screen fields.
        params.put("status", "2");
        request(service.updateLive(params), R.id.post_update_live);
    }

    public void enterLiveRoom(int liveId) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", liveId + "");
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        // As in LiveAudienceApi, a coordinate of exactly 0.0 is not sent.
        if (CollegeApplication.getInstance().latitude != 0.0)
            params.put("latitude", CollegeApplication.getInstance().latitude + "");
        if (CollegeApplication.getInstance().longitude != 0.0)
            params.put("longitude", CollegeApplication.getInstance().longitude + "");
        request(service.enterLiveRoom(params), R.id.post_enter_live_room);
    }

    public void getBulletChat(int liveId) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", liveId);
        request(service.getBulletChat(params), R.id.get_bullet_chat);
    }

    public void createLiveShare(LiveInfo liveInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", liveInfo.getId() + "");
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        request(service.createLiveShare(params), R.id.post_create_live_share);
    }

    public void getLiveMembers(LiveInfo liveInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", liveInfo.getId() + "");
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        request(service.getLiveMembers(params), R.id.get_live_members);
    }
}

/*
 * Builds the requests an audience member makes in a live room: entering, leaving, asking the host
 * to connect, ending a connection, chat, paying, sharing and listing members. Every method fills a
 * fresh map of form values and reads the current user's id from AppPreferences. It then hands the
 * matching service call to the inherited request method, along with that method's own R.id value.
 * The constructor's target goes straight to ApiClient. No state is kept between calls, so they can
 * run in any order.
 */
package com.garritia.mcollege.ui.activity.live.api;

import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.live.LiveInfo;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class LiveAudienceApi extends ApiClient {

    public LiveAudienceApi(Object target) {
        super(target);
    }

    public void enterLiveRoom(int liveId) {
        Map<String, Object> params = new HashMap<>();
        // The live id goes in as a string here, while the connect, leave and chat methods put it
        // in as an Integer.
        params.put("liveId", liveId + "");
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        // A coordinate that is exactly 0.0 is left out, so with both at 0.0 the map holds only
        // liveId and authorId.
        if (CollegeApplication.getInstance().latitude != 0.0)
            params.put("latitude", CollegeApplication.getInstance().latitude + "");
        if (CollegeApplication.getInstance().longitude != 0.0)
            params.put("longitude", CollegeApplication.getInstance().longitude + "");
        request(service.enterLiveRoom(params), R.id.post_enter_live_room);
    }

    public void sendConnectRequest(int liveId) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        request(service.sendConnectRequest(params), R.id.post_send_connect_request);
    }

    public void cancelConnectRequest(int liveId) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        request(service.cancelConnectRequest(params), R.id.post_cancel_connect_request);
    }

    /**
     * Here authorId is the caller's argument and the current user goes in as audienceId.
     * LiveRoomApi.closeConnect does the reverse, with the same service call and R.id.
     */
    public void closeConnect(int liveId, int authorId) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("authorId", authorId);
        params.put("audienceId", AppPreferences.getInstance().getUserIdLong() + "");
        request(service.closeConnect(params), R.id.post_close_connect);
    }

    public void leaveLiveRoom(int liveId) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        request(service.leaveLiveRoom(params), R.id.post_leave_live_room);
    }

    public void sendBulletChat(int liveId, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        // msg is passed through as given, with no check for null or empty text.
        params.put("msg", msg);
        request(service.sendBulletChat(params), R.id.send_bullet_chat);
    }

    /**
     * 拉取历史消息
     */
    public void getBulletChat(int liveId) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", liveId);
        // Only the live id is sent; unlike sending a message, no user id goes with the history
        // request.
        request(service.getBulletChat(params), R.id.get_bullet_chat);
    }

    public void createOrder(LiveInfo liveInfo) {
        Map<String, Object> params = new HashMap<>();
        // All fixed codes are sent as strings. amount is the live's price turned into text with no
        // rounding here, unlike the price fields in LiveManagerApi.
        params.put("orderTypeId", "0");
        params.put("liveId", liveInfo.getId() + "");
        params.put("payerId", AppPreferences.getInstance().getUserIdLong() + "");
        params.put("orderType", "5");
        params.put("payType", "1");
        params.put("amount", liveInfo.getPrice() + "");
        params.put("appType", "1");
        request(service.createOrder(params), R.id.post_webview_create_order);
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

/*
 * Builds the request for one page of the current user's shared videos and sends it through
 * ApiClient.
 */
package com.garritia.mcollege.ui.activity.share;

import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class ShareVideoPresenter extends ApiClient {

    public ShareVideoPresenter(Object target) {
        super(target);
    }

    public void requestShareList(int pageNum, long pageTime) {
        Map<String, Object> lessonDetailParams = new HashMap<>();
        // All values are sent as strings: the stored user id, the page number and the paging time.
        lessonDetailParams.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());
        lessonDetailParams.put("pageNum", "" + pageNum);
        lessonDetailParams.put("pageTime", "" + pageTime);
        // ShareActivity's onResult and onResultError switch on R.id.get_video_share_list to handle
        // this reply.
        request(service.getVideoShareList(lessonDetailParams), R.id.get_video_share_list);

    }

}

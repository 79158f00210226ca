/*
 * Builds request parameter maps for a course search, a live-stream list and a live userSig, and
 * passes each service call to the inherited request() together with a resource id that tags its
 * result. Every value is sent as a String, and the current user's id is read from AppPreferences
 * on each call.
 */
package com.garritia.mcollege.ui.fragment.search.presenter;

import android.text.TextUtils;

import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.main.MainTagInfo;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class SearchNewPresenter extends ApiClient {
    public SearchNewPresenter(Object owner) {
        super(owner);
    }

    //查询课程
    public void getCourseList(String title, MainTagInfo tagInfo, int showType, int pageNum, long pageTime) {
        // An empty or null title is left out. A tag with children sends its id as
        // secondCategoryId, any other tag sends it as firstCategoryId, and no tag sends
        // firstCategoryId "0"; for example, a tag with children and id 12 gives secondCategoryId
        // "12".
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        if (tagInfo != null) {
            if (tagInfo.isHaveChild()) {
                params.put("secondCategoryId", tagInfo.getId() + "");
            } else {
                params.put("firstCategoryId", tagInfo.getId() + "");
            }

        } else {
            params.put("firstCategoryId", "0");
        }

        params.put("showStatus", "1");
        params.put("showType", showType + "");
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        params.put("pageNum", pageNum + "");
        params.put("pageTime", pageTime + "");
        request(service.getCourseList(params), R.id.get_course_list);
    }

    //查询直播列表
    public void getLiveList(String title, String status, int pageNum, long pageTime) {
        Map<String, Object> params = new HashMap<>();
        // Unlike getCourseList, every key here is always sent, even when title or status is empty.
        params.put("currentAuthorId", AppPreferences.getInstance().getUserIdLong() + "");
        params.put("title", title + "");
        params.put("status", status+ "");
        params.put("pageNum", pageNum+"");
        params.put("pageTime", pageTime+"");
        request(service.getLiveList(params), R.id.get_live_list);
    }

    //生成直播用的 userSig
    public void generateUserSigForLive() {
        Map<String, Object> params = new HashMap<>();
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        request(service.generateUserSigForLive(params), R.id.post_generate_user_sigforlive);
    }
}

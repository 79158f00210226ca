/*
 * Sends the promotion screens' two paged list requests, each with the current user's id, the page
 * number and pageTime as strings. Each is tagged with the resource id that TeamFragment or
 * PromoteFragment checks in onResult.
 */
package com.garritia.mcollege.ui.fragment.promotion;

import com.garritia.mcollege.R;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class PromotionApi extends ApiClient {
    public PromotionApi(Object object) {
        super(object);
    }

    /**
     * 推广中心--团队列表
     */
    public void loadShareList(int pageNum,long pageTime,String keyword){
        Map<String, Object> params = new HashMap<>();
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        // The keyword goes out as given. TeamFragment passes an empty string until a search has
        // been entered.
        params.put("searchParam", keyword);
        params.put("pageNum", pageNum + "");
        params.put("pageTime", pageTime + "");
        request(service.getShareList(params), R.id.get_share_list);
    }

    /**
     * 推广中心--所有订单列表
     */
    public void loadCourseShareList(int pageNum,long pageTime){
        Map<String, Object> params = new HashMap<>();
        params.put("authorId", AppPreferences.getInstance().getUserIdLong()+ "");
        params.put("pageNum", pageNum + "");
        params.put("pageTime", pageTime + "");
        request(service.getCourseShareList(params), R.id.get_course_share_list);
    }
}

/*
 * Builds query parameters for home-screen requests (banner, live list, course list, category list,
 * video list and a live user signature) and hands each service call to the inherited request
 * method, paired with an R.id value for that request. Each method fills a fresh HashMap, with most
 * values turned into text, then calls a method on the inherited service field. The user id, where
 * used, is read from AppPreferences at call time, and the class keeps no fields of its own, so the
 * methods can be called in any order.
 */
package com.garritia.mcollege.ui.fragment.main.home;

import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.main.MainTagInfo;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class MainFragmentRequest extends ApiClient {


    /**
     * The listener goes straight to ApiClient unchanged.
     */
    public MainFragmentRequest(Object listener) {
        super(listener);
    }

    /**
     * 请求首页轮播图
     *
     * @param position 轮播图位置
     */
    public void requestBanner(int position) {
        Map<String, Object> params = new HashMap<>();
        // Numbers are turned into text by string concatenation, so position 3 is stored as "3".
        params.put("position", position + "");
        request(service.getBannerList(params), R.id.get_banner);
    }

    /**
     * 请求直播列表
     *
     * @param status 直播状态
     */

    public void requestLiveList(String status, int pageNum, long pageTime, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        // The user id is read again on every call, so the next request reflects the current stored
        // user.
        params.put("currentAuthorId", AppPreferences.getInstance().getUserIdLong() + "");
        params.put("status", status + "");
        params.put("pageNum", pageNum + "");
        params.put("pageTime", pageTime + "");
        params.put("pageSize", pageSize + "");
        request(service.getLiveList(params), R.id.get_live_list);

    }

    /**
     * 请求小讲列表
     *
     * @param classify 分类，为空时查询全部
     */
    public void requestCourseList(int sorttype, MainTagInfo classify, int pageNum, long pageTime, int pageSize) {

        Map<String, Object> params = new HashMap<>();
        params.put("showType", sorttype + "");
        // A non-null classify with isHaveChild true sends its id as secondCategoryId, otherwise as
        // firstCategoryId, and null sends firstCategoryId "0"; a tag with id 12 and children gives
        // secondCategoryId "12" and no firstCategoryId.
        if (classify != null) {
            if (classify.isHaveChild()) {
                params.put("secondCategoryId", classify.getId() + "");
            } else {
                params.put("firstCategoryId", classify.getId() + "");
            }
        } else {
            params.put("firstCategoryId", "0");
        }
        params.put("pageNum", pageNum + "");
        params.put("pageTime", pageTime + "");
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        params.put("showStatus", 1 + "");
        params.put("pageSize", pageSize + "");
        request(service.getCourseList(params), R.id.get_course_list);
    }

    /**
     * 获取标签所有分类列表
     *
     * @param level 分类级别
     * @param id    分类id
     */
    public void requestAppCourseAllCategoryList(int level, int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("level", level + "");
        params.put("id", id + "");
        request(service.getAppAllCourseCategoryList(params), R.id.get_app_course_all_category_list);
    }

    /**
     * 首页精品课程列表分页
     *
     * @param classify 分类
     */
    public void requestVideoList(String classify, String title, int pageNum, long pageTime) {

        Map<String, Object> params = new HashMap<>();
        // userId is sent empty rather than the stored id, and title is put in as given, so a null
        // title stays null in the map.
        params.put("userId", "");
        params.put("checkStatus", 1 + "");
        params.put("title", title);
        // classify must not be null, since equals is called on it; when it matches the literal,
        // the classify key is left out entirely.
        if (!classify.equals("\u63a8\u8350"))//查询推荐时不按分类过滤
            params.put("classify", classify);
        params.put("showStatus", 1 + "");
        params.put("editionType", 1 + "");
        params.put("pageNum", pageNum + "");
        params.put("pageTime", pageTime + "");
        request(service.getVideoList(params), R.id.get_video_list);

    }

    /**
     * 生成UserSig(直播)
     *
     */
    public void requestLiveUserSig() {
        // Only the current user's id is sent for this request.
        Map<String, Object> params = new HashMap<>();
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        request(service.generateUserSigForLive(params), R.id.post_generate_user_sigforlive);
    }
}

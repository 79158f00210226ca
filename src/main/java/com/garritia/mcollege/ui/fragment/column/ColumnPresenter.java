/*
 * Builds request parameters for the column screens and hands each call to ApiClient's request
 * together with an R.id constant, which the attached object later sees as the request id in its
 * result callbacks. Every value is turned into a string, and most calls send the current user's id
 * from AppPreferences as authorId.
 */
package com.garritia.mcollege.ui.fragment.column;

import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiClient;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 专栏界面的业务处理者
 */
public class ColumnPresenter extends ApiClient {
    public ColumnPresenter(Object attachedObject) {
        super(attachedObject);
    }

    /**
     * 获取短视频列表
     *
     * @param videoId 视频ID
     */
    public void loadShortVideos(int videoId) {
        // Paging is fixed here: every call asks for page 1 of 10 at page time 0, whatever paging
        // state the caller keeps.
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", "" + videoId);
        params.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());
        params.put("pageNum", "" + 1);
        params.put("pageTime", "" + 0);
        params.put("pageSize", "" + 10);//默认为10
        request(service.getShortVideoList(params), R.id.get_short_video_list);
    }

    /**
     * 获取观看历史列表
     *
     * @param pageNum  分页次数
     * @param pageTime 分页时间
     */
    public void loadHistory(int pageNum, long pageTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());
        params.put("pageNum", "" + pageNum);
        params.put("pageTime", "" + pageTime);
        // History pages hold 20 items; pageTime is the value from the previous reply, or 0 for the
        // first page.
        params.put("pageSize", "" + 20);
        request(service.getMyHistoryVideoList(params), R.id.get_my_history_video_list);
    }

    /**
     * 获取收藏列表
     *
     * @param pageNum
     * @param pageTime
     */
    public void loadCollections(int pageNum, long pageTime) {
        Map<String, Object> params = new HashMap<>();
        // Unlike the history request, no pageSize is sent.
        params.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());
        params.put("pageNum", "" + pageNum);
        params.put("pageTime", "" + pageTime);
        request(service.getMyCollectionVideoList(params), R.id.get_my_collection_video_list);
    }

    /**
     * 收藏
     *
     * @param videoId 视频ID
     */
    public void addCollection(int videoId) {
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", "" + videoId);
        params.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());
        request(service.addCollection(params), R.id.post_add_collection);
    }


    public void loadComments(int videoId,int pageNum,long pageTime){
        Map<String, Object> params = new HashMap<>();
        // commentType is fixed at 1, and each page holds 30 comments.
        params.put("commentType", "" + 1);
        params.put("commentedId", "" + videoId);
        params.put("pageNum", "" + pageNum);
        //每页的数据
        params.put("pageSize", "" + 30);
        params.put("pageTime", "" + pageTime);
        request(service.getCommentList(params), R.id.get_comment_list);
    }
    /**
     * 视频播放次数增加
     * @param id
     */
    public void addPlayCount(int id){
        Map<String, Object> params = new HashMap<>();
        params.put("id", "" + id);
        request(service.addPlayCount(params), R.id.patch_add_play_count);
    }

    /**
     * 点赞视频
     * @param videoId 视频的ID
     * @param isLike  是否喜欢
     */
    public void likeVideo(int videoId,int isLike){
        // Nothing is sent when no user is logged in, and the author id here comes from the user
        // object rather than from getUserIdLong.
        if(AppPreferences.getInstance().getUser()!=null) {
            Map<String, Object> params = new HashMap<>();
            params.put("videoId", "" + videoId);
            params.put("authorId", "" + AppPreferences.getInstance().getUser().getId());
            params.put("isLike", "" + isLike);
            request(service.likeVideo(params), R.id.patch_like_video);
        }
    }
}

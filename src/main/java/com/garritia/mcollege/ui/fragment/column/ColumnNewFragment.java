/*
 * Shows a scrollable feed of short videos for one video id and reacts to events from the scroll
 * view. initViews creates the empty list and the ColumnPresenter, and initData asks for the video
 * list and creates a ColumnHelper. Each server reply comes back in onResult or onResultError,
 * keyed by the request id the presenter used. Video replies fill videoList, which is handed whole
 * to the scroll view, and DouYinListener callbacks from the scroll view trigger load more,
 * collecting, comment loading, sharing and play counting. The helper reports back through
 * ColumnCallback, and a video it loads is held pending and placed before the next list reply.
 */
package com.garritia.mcollege.ui.fragment.column;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseFragment;
import com.garritia.mcollege.bean.video.BaseVideoCommentInfo;
import com.garritia.mcollege.bean.video.BaseVideoInfo;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.callback.DouYinListener;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.column.ColumnFindActivity;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.utils.douyin1.KamHorizontalScrollView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 专栏新界面
 */
public class ColumnNewFragment extends BaseFragment implements View.OnClickListener, DouYinListener,ColumnCallback {

    /**
     * 滚动视图
     */
    KamHorizontalScrollView scrollView;

    /**
     * The single list handed to the scroll view after every list reply or error; it is cleared
     * only by a first-page reply that has videos.
     */
    private List<VideoInfo> videoList;
    /**
     * True means the next non-empty video response replaces videoList instead of appending.
     * onLoadMore sets it to false, and initData sets it back to true.
     */
    private boolean firstPage;//是否是第一页
    private ColumnPresenter presenter;//业务逻辑处理者

    /**
     * Collect state of the video last tapped; onCollectClick sets it and a successful collect
     * reply flips it.
     */
    private int likeState;
    @BindView(R.id.column_menu_iv)
    ImageView column_menu_iv;
    @BindView(R.id.column_title)
    TextView column_title;

    private long pageTime;
    private int pageIndex;

    private ColumnHelper helper;
    private TextSwitcher commentSwitcher;

    /**
     * 视频的ID
     */
    private int videoId;

    /**
     * Set to 1 while pendingVideo waits to be inserted, and reset to 0 once the next non-empty
     * list reply adds it.
     */
    private int pendingInsert;
    private VideoInfo pendingVideo;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_new_column;
    }

    @Override
    public void initViews(View view) {
        //初始化view
        scrollView = view.findViewById(R.id.scroll_id);

        //初始时视频列表为空
        videoList = new ArrayList<>();

        //初始化业务逻辑处理
        presenter = (ColumnPresenter) request(new ColumnPresenter(this));

        //默认请求第一页的短视频数据
        firstPage = true;

        // The jump to child 1 is posted to run 100 ms later on this thread's looper instead of
        // during initViews.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollToChild(1);
            }
        }, 100);
        scrollView.setDouYinListener(this);
    }

    @Override
    public void initData() {

        // The presenter is recreated if initData runs without one, so the loadShortVideos call
        // below always has a target.
        if (presenter == null) {
            presenter = (ColumnPresenter) request(new ColumnPresenter(this));
        }
        firstPage = true;
        pageIndex = 0;
        //加载短视频列表
        presenter.loadShortVideos(videoId);

        // Each call builds a new helper; on hide, onHiddenChanged releases the current helper, and
        // on show it calls initData again.
        helper = new ColumnHelper(this,getActivity());
        initListener();
    }
    private void initListener() {
        column_menu_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any tap first checks for a logged-in user; without one the login screen opens and the
        // click is otherwise ignored.
        if(AppPreferences.getInstance().getUser()==null){
            startActivity(new Intent(getActivity(), WXLoginActivity.class));
        }else{
            super.onClick(v);
            switch (v.getId()){
                case R.id.column_menu_iv:
                startActivity(new Intent(getActivity(), ColumnFindActivity.class));
                break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onResult(int requestId, Object result, String msg) {
        super.onResult(requestId, result, msg);
        switch (requestId) {
            case R.id.get_short_video_list:
                BaseVideoInfo info = (BaseVideoInfo) result;
                if (info != null) {
                    if (info.getVideoList() != null && info.getVideoList().size() > 0) {
                        // The old list is dropped only when the reply has videos, so an empty
                        // first-page reply keeps what was already shown.
                        if (firstPage) {
                            videoList.clear();
                        }

                        pageTime = info.getPageTime();
                        // Example: with a pending video V and a first-page reply of A and B, the
                        // list becomes V, A, B; an empty reply leaves V pending for a later one.
                        if(pendingInsert==1){
                            videoList.add(pendingVideo);
                            pendingInsert = 0;
                        }
                        videoList.addAll(info.getVideoList());
                    }
                }
                // The list is pushed to the view even when the reply added nothing, and reset runs
                // after every first-page reply.
                scrollView.setVideoInfoList(videoList);
                if (firstPage) {
                    scrollView.reset();
                }
                break;
            case R.id.post_add_collection:
                // The state sent with the click is toggled: 1 becomes 0 and any other value
                // becomes 1 before the view is updated; a failed collect reply leaves likeState as
                // the click set it.
                if (likeState == 1) {
                    likeState = 0;
                } else {
                    likeState = 1;
                }
                scrollView.setCollected(likeState);
                break;

            case R.id.get_comment_list://获取评论列表
                // The switcher used is the one stored by the latest onLoadComments call; a null
                // result changes nothing, and an empty list hides the switcher.
                BaseVideoCommentInfo commentInfo = (BaseVideoCommentInfo)result;
                if(commentInfo!=null){
                    if(commentInfo.getCommentList()!=null&& commentInfo.getCommentList().size()>0){
                        commentSwitcher.setVisibility(View.VISIBLE);
                        helper.showComments(commentSwitcher,commentInfo.getCommentList());
                    }else{
                        commentSwitcher.setVisibility(View.GONE);
                    }
                }
                break;
        }

    }

    @Override
    protected void onResultError(int requestId, Object result, String errorCode, String errorMsg) {
        super.onResultError(requestId, result, errorCode, errorMsg);
        switch (requestId) {
            case R.id.get_short_video_list:
                // On a list error the current list is shown again unchanged before the toast.
                scrollView.setVideoInfoList(videoList);
                ToastUtils.showShort(errorMsg);
                break;
            case R.id.get_comment_list:
                ToastUtils.showShort(errorMsg);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding releases every player and the comment rotation. Showing again repeats the
        // delayed jump to child 1 and reloads through initData, with a new helper.
        if(hidden){
            GSYVideoManager.releaseAllVideos();
            helper.release();
        }else{
            if(scrollView!=null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollToChild(1);
                    }
                }, 100);
            }
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Players and the comment rotation are released here as on hide, using the helper that
        // initData created last.
        GSYVideoManager.releaseAllVideos();
        helper.release();
    }

    @Override
    public void onLoadMore() {
        // Marks the next list reply as appending to videoList rather than replacing it; the
        // presenter call sends the same parameters as the first load.
        firstPage = false;
        pageIndex += 1;
        //加载短视频列表
        presenter.loadShortVideos(videoId);
    }

    @Override
    public void onCollectClick(int videoId, int state) {
        // The state passed in is stored so the collect reply can flip it.
        likeState = state;
        presenter.addCollection(videoId);
    }

    @Override
    public void onLoadComments(TextSwitcher commentSwitcher, VideoInfo videoInfo) {
        // Stored for the reply handled in onResult; comments are requested as page 1 at page time
        // 0.
        this.commentSwitcher = commentSwitcher;
        presenter.loadComments(videoInfo.getId(),1,0);
    }

    @Override
    public void onVideoSelected(VideoInfo videoInfo) {

    }

    @Override
    public void onTitleChanged(String title) {
        if(!TextUtils.isEmpty(title)){
            column_title.setText(title);
        }else{
            column_title.setText("");
        }
    }

    @Override
    public void onShareClick(VideoInfo videoInfo) {
        if(videoInfo!=null){
            // A null video is ignored; the helper replaces any share dialog it is still showing.
            helper.showVideoDialog(getActivity(),videoInfo);
        }
    }

    @Override
    public void onVideoPlayed(int id) {//增加播放次数
        presenter.addPlayCount(id);
    }

    @Override
    public void onLikeClick(int id) {

    }

    @Override
    public void onCommentClick(int id) {

    }

    @Override
    public void onAvatarClick(int id) {

    }
    @Override
    public void onVideoLoaded(VideoInfo info) {
        // The helper calls this after fetching a video; the video is queued and the list reloaded
        // so that onResult puts it before the fetched videos.
        this.pendingVideo = info;
        this.pendingInsert = 1;
        presenter.loadShortVideos(videoId);
    }

    @Override
    public void showError(String message) {
        // Errors from the helper are only shown as a short toast.
        ToastUtils.showShort(message);
    }
}

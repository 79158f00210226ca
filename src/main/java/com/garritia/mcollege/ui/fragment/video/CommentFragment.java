/*
 * Shows a course's comment list in a pull-to-refresh RecyclerView, seeded from a JSON string
 * passed as an argument or, without arguments, from a first request. Refresh and load-more
 * requests go through VideoRequest and come back in onResult under get_comment_list. There the new
 * page is gathered in comments, and updateList either replaces or appends the adapter data
 * depending on isRefresh. loadLatestComment reuses the same request with pendingTop set, so its
 * reply inserts one item at the top instead. Deleting asks for confirmation, remembers the row in
 * clickedPosition and removes it when delete_comment succeeds.
 */
package com.garritia.mcollege.ui.fragment.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseFragment;
import com.garritia.mcollege.bean.video.BaseVideoCommentInfo;
import com.garritia.mcollege.bean.video.VideoCommentInfo;
import com.garritia.mcollege.bean.video.VideoTypeInfo;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;
import com.garritia.mcollege.ui.activity.video.VideoRequest;
import com.garritia.mcollege.ui.video.VideoCommentAdapter;
import com.garritia.mcollege.utils.CommonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment 视频详情 评论
 */
public class CommentFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    private VideoRequest presenter;
    private boolean isRefresh;
    private VideoCommentAdapter adapter;
    /**
     * Holds only the items of the latest reply; each refresh and load-more clears it, and
     * updateList copies it into the adapter.
     */
    private List<VideoTypeInfo> comments;

    private int pageNum = 1;
    /**
     * Paging cursor sent back to the server: 0 on the first page, then replaced by the pageTime of
     * each list reply.
     */
    private long pageTime = 0;
    /**
     * Filled from the host VideoDetailActivity in onAttach, which runs before initViews sends its
     * first request.
     */
    private int courseId = 0;
    /**
     * Row chosen for deletion, read back when the delete_comment result arrives.
     */
    private int clickedPosition = 0;
    private VideoTypeInfo topComment;
    private boolean pendingTop;//正在请求最新评论用于显示置顶

    @Override
    protected int getLayoutId() {
        return R.layout.frag_comment;
    }

    /**
     * Stores the comment JSON under "comment"; initViews parses it as a BaseVideoCommentInfo.
     */
    public static CommentFragment newInstance(String comment) {
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("comment", comment);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews(View view) {
        comments = new ArrayList();
        // Replies to this presenter's calls arrive in onResult and onResultError, keyed by the
        // R.id each call uses.
        presenter = (VideoRequest) request(new VideoRequest(this));
        isRefresh = true;
        if (getArguments() != null) {
            BaseVideoCommentInfo commentInfo = GsonUtils.fromJson(getArguments().getString("comment"), BaseVideoCommentInfo.class);
            // Seeded items are type 1 comments and keep the argument's pageTime, so the first
            // load-more continues from it; nothing is shown until initData calls updateList.
            if (commentInfo != null && commentInfo.getCommentList() != null && commentInfo.getCommentList().size() > 0) {
                pageTime = commentInfo.getPageTime();
                for (int i = 0; i < commentInfo.getCommentList().size(); i++) {
                    VideoTypeInfo typeInfo = new VideoTypeInfo();
                    typeInfo.setType(1);
                    typeInfo.setVideoCommentInfo(commentInfo.getCommentList().get(i));
                    comments.add(typeInfo);
                }
            }
        } else {
            presenter.getCommentList(courseId, 2, pageNum, pageTime);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onAttach(Context context) {
        super.onAttach(context);
        readVideoDetailArgs(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From M on, onAttach(Context) performs this read, so the version check limits this path
        // to older releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            readVideoDetailArgs(activity);
        }
    }

    protected void readVideoDetailArgs(Context context) {
        if (context instanceof VideoDetailActivity) {
            this.courseId = ((VideoDetailActivity) context).courseId;
        }
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pendingTop = false;
                isRefresh = true;
                pageNum = 1;
                pageTime = 0;
                comments.clear();
                showLoading();
                presenter.getCommentList(courseId, 2, pageNum, pageTime);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pendingTop = false;
                isRefresh = false;
                // Load-more keeps the last pageTime and only clears the per-reply buffer; existing
                // adapter rows stay and the new page is appended in updateList.
                comments.clear();
                ++pageNum;
                showLoading();
                presenter.getCommentList(courseId, 2, pageNum, pageTime);
            }
        });

        initRecyclerView();
        // With isRefresh true this shows the seeded comments, or a single type 2 placeholder when
        // there are none.
        updateList();
        initListener();
    }

    /**
     * 请求新评论列表,显示在顶部
     */
    public void loadLatestComment(){
        // Asks for page 1 with cursor 0 without touching pageNum, pageTime or isRefresh, so
        // ongoing paging is unaffected; onResult inserts only the first comment of the reply at
        // position 0.
        pendingTop = true;
        presenter.getCommentList(courseId, 2, 1, 0);
    }

    private void initListener() {

    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(manager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());

        adapter = new VideoCommentAdapter(null);
        recycler_view.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter baseAdapter, View view, final int position) {
                //删除评论
                clickedPosition = position;
                // The position is saved before the dialog opens because the delete result carries
                // no position; the comment id is read from the adapter row at confirmation time.
                CommonUtils.showConfirmDialog(getActivity(), "", getResources().getString(R.string.delete_comment_tip),
                        getResources().getString(R.string.determine_text), getResources().getString(R.string.cancel_text), new CommonUtils.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                showLoading();
                                presenter.deleteComment(((VideoTypeInfo) CommentFragment.this.adapter.getData().get(position)).getVideoCommentInfo().getId());
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });
    }

    @Override
    protected void onResult(int flag, Object resultObj, String resultNote) {
        super.onResult(flag, resultObj, resultNote);
        switch (flag) {
            case R.id.get_comment_list:
                BaseVideoCommentInfo baseCommentInfo = (BaseVideoCommentInfo) resultObj;
                if (baseCommentInfo != null) {
                    // The reply's pageTime replaces the stored value, except for top-comment
                    // replies.
                    if (!pendingTop) {
                        pageTime = baseCommentInfo.getPageTime();
                    }
                    if (baseCommentInfo.getCommentList() != null && baseCommentInfo.getCommentList().size() > 0) {
                        if(pendingTop){
                            topComment = new VideoTypeInfo();
                            topComment.setType(1);
                            topComment.setVideoCommentInfo(baseCommentInfo.getCommentList().get(0));
                            // A leading type 2 item is the empty placeholder, removed so the new
                            // comment does not sit above it.
                            if(adapter.getData().get(0).getItemType()==2){
                                adapter.getData().remove(0);
                                adapter.notifyDataSetChanged();
                            }

                            adapter.getData().add(0,topComment);
                            adapter.notifyItemInserted(0);
                            recycler_view.smoothScrollToPosition(0);
                        }else{
                            for (int i = 0; i < baseCommentInfo.getCommentList().size(); i++) {
                                VideoTypeInfo typeInfo = new VideoTypeInfo();
                                typeInfo.setType(1);
                                typeInfo.setVideoCommentInfo(baseCommentInfo.getCommentList().get(i));
                                comments.add(typeInfo);
                            }
                        }
                    }
                    // A top-comment reply ends here without updateList, so the loading state and
                    // the refresh layout are left as they were.
                    if(pendingTop){
                        pendingTop = false;
                    }else{
                        updateList();
                    }
                }else{
                    if(pendingTop){
                        pendingTop = false;
                    }else{
                        updateList();
                    }
                }
                break;
            case R.id.delete_comment:
                dismissLoading();
                adapter.notifyItemRemoved(clickedPosition);
                adapter.getData().remove(clickedPosition);
                // Rows below the removed one shift up a place, so their range is rebound; for 5
                // rows, deleting position 1 leaves 4 and rebinds 3 rows starting at position 1.
                if (clickedPosition != adapter.getData().size()){
                    adapter.notifyItemRangeChanged(clickedPosition, adapter.getData().size() - clickedPosition);
                }

                //当评论数量为0时，显示空视图（这里当删除元素后，显示无评论界面）
                if (adapter.getData().size() == 0){
                    VideoTypeInfo videoTypeInfo = new VideoTypeInfo();
                    videoTypeInfo.setType(2);
                    List temp = new ArrayList();
                    temp.add(videoTypeInfo);
                    adapter.addData(temp);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResultError(int flag, Object resultObj, String errorNo, String resultNote) {
        super.onResultError(flag, resultObj, errorNo, resultNote);
        switch (flag){
            case R.id.get_comment_list:
                // A failed list request still calls updateList, so loading ends and the refresh
                // state is finished. A failed top-comment request only clears its flag.
                if (pendingTop) {
                    pendingTop = false;
                } else {
                    updateList();
                }
                break;
            case R.id.delete_comment:
                // A failed delete leaves the list unchanged and shows the server's message.
                dismissLoading();
                ToastUtils.showShort(resultNote);
                break;

            default:
                break;
        }
    }

    /**
     * Refresh replaces all adapter rows with the gathered items, or with one type 2 placeholder
     * when the reply had none, and resets the no-more-data state. Load-more appends; an empty page
     * steps pageNum back, so if page 3 returns nothing, pageNum returns to 2 and the next
     * load-more asks for page 3 again.
     */
    void updateList() {
        dismissLoading();
        if (isRefresh) {
            adapter.getData().clear();
            if (comments.size() == 0) {
                VideoTypeInfo typeInfo = new VideoTypeInfo();
                typeInfo.setType(2);
                adapter.addData(typeInfo);
            } else {
                adapter.addData(comments);
            }
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            if (comments.size() == 0) {
                --pageNum;
            }
            adapter.addData(comments);
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }
}

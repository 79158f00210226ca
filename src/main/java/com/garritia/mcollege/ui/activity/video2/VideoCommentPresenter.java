/*
 * Runs a paged comment list in a RecyclerView inside a SmartRefreshLayout, along with a one-off
 * device location fix and a three-step image animation. Pull-to-refresh and load-more set page,
 * pageTime and isRefreshing, then ask the VideoCommentView to fetch. onCommentsLoaded takes a
 * fetched page, turns it into rows in items and calls updateList, which either replaces or appends
 * the adapter's data depending on isRefreshing. Deletion runs the same way: a child click stores
 * selectedPosition and asks the view to delete, and deleteSelectedComment removes that row
 * locally. release destroys the location client and drops the view.
 */
package com.garritia.mcollege.ui.activity.video2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.drarotor.library.net.RetrofitClient;
import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.drarotor.library.ui.error.BaseRequestError;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiService;
import com.garritia.mcollege.bean.video.BaseVideoCommentInfo;
import com.garritia.mcollege.bean.video.VideoTypeInfo;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.ui.video.VideoCommentAdapter;
import com.garritia.mcollege.utils.CommonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * items holds only the batch from the latest load and is cleared before each one. The list from
 * adapter.getData() holds what is shown.
 */
public class VideoCommentPresenter extends BaseRequestError {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private VideoCommentView view;
    private List<VideoTypeInfo> items;
    private VideoCommentAdapter adapter;

    //是否是刷新操作
    private boolean isRefreshing = false;
    //是否需要插入顶部
    private boolean insertAtTop;
    //加载的页码
    private int page = 1;
    /**
     * Passed unchanged to every loadComments call. Only changeSortType alters it.
     */
    private int sortType = 0;
    //时间
    private long pageTime = 0;
    //选择的评论的位置
    private int selectedPosition = 0;


    private MainActivity activity;
    /**
     * activity must be assigned before initRefresh, because initAdapter builds the
     * LinearLayoutManager from it. initRefresh also creates the adapter that changeSortType,
     * updateList and deleteSelectedComment depend on.
     */
    public VideoCommentPresenter(SmartRefreshLayout refreshLayout, RecyclerView recyclerView, VideoCommentView view, MainActivity activity) {
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        items = new ArrayList<VideoTypeInfo>();
        this.view = view;
        this.activity = activity;
        initRefresh();
        initLocation();
    }

    /**
     * Field initializers, including locationListener and the animator sets further down, run
     * before the constructor body. That is why initLocation sees a non-null listener even though
     * it is declared later in the file.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Uses default option settings. Updates keep arriving until a fix succeeds, because only the
     * success branch of the listener stops the client.
     */
    private void initLocation(){
        locationClient = new AMapLocationClient(activity);
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        //开始定位
        locationClient.startLocation();
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                //解析定位结果
                StringBuffer sb = new StringBuffer();
                // Error code 0 is the branch that stores the fix on the application singleton and
                // stops updates. Any other code leaves the client running, so a later callback can
                // still succeed.
                if (loc.getErrorCode() == 0) {
                    sb.append("经    度    : " + loc.getLongitude() + "\n");
                    sb.append("纬    度    : " + loc.getLatitude() + "\n");
                    CollegeApplication.getInstance().latitude = loc.getLatitude();
                    CollegeApplication.getInstance().longitude = loc.getLongitude();
                    //定位完成后停止定位
                    locationClient.stopLocation();
                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + loc.getErrorCode() + "\n");
                    sb.append("错误信息:" + loc.getErrorInfo() + "\n");
                    sb.append("错误描述:" + loc.getLocationDetail() + "\n");
                }
                // The quality report is appended and logged for both outcomes.
                sb.append("***定位质量报告***").append("\n");
                sb.append("* WIFI开关：").append(loc.getLocationQualityReport().isWifiAble() ? "开启" : "关闭").append("\n");
                sb.append("* GPS星数：").append(loc.getLocationQualityReport().getGPSSatellites()).append("\n");
                sb.append("* 网络类型：" + loc.getLocationQualityReport().getNetworkType()).append("\n");
                sb.append("* 网络耗时：" + loc.getLocationQualityReport().getNetUseTime()).append("\n");
                sb.append("****************").append("\n");

                //解析定位结果，
                String result = sb.toString();
                Log.e("定位", result);
            } else {
                Log.e("定位", "定位失败，loc is null");
            }
        }
    };


    /**
     * Resets paging to page 1 with pageTime 0 and empties both items and the adapter. It then sets
     * isRefreshing so the next onCommentsLoaded replaces the rows instead of appending. No request
     * is sent here; the new sortType takes effect on the next onRefresh or onLoadMore.
     */
    public void changeSortType(int sortType) {
        this.sortType = sortType;
        items.clear();
        page = 1;
        pageTime = 0;
        insertAtTop = false;
        isRefreshing = true;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the initial paging state, wires refresh and load-more, builds the adapter and then runs
     * updateList once. With isRefreshing false and items empty, that first updateList drops page
     * from 1 to 0 and finishes load-more on an empty append.
     */
    private void initRefresh() {
        page = 1;
        pageTime = 0;
        isRefreshing = false;
        insertAtTop = false;
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                                @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always asks for page 1 with pageTime 0, discarding the cursor from
                // earlier loads.
                insertAtTop = false;
                isRefreshing = true;
                page = 1;
                pageTime = 0;
                items.clear();
                view.loadComments(sortType, page, pageTime);
            }

                        @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more keeps the pageTime from the last response and asks for the next page.
                // If that page comes back empty, updateList steps page back. For example, page 2
                // requests 3, an empty reply returns page to 2, and the next load-more asks for 3
                // again.
                insertAtTop = false;
                isRefreshing = false;
                items.clear();
                page = page + 1;
                view.loadComments(sortType, page, pageTime);
            }
        });
        initAdapter();
        updateList();
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new VideoCommentAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // selectedPosition is saved for deleteSelectedComment. The confirm callback reads
                // the comment id from the row at the position captured by this click.
                selectedPosition = position;
                CommonUtils.showConfirmDialog(activity, "", activity.getResources().getString(R.string.delete_comment_tip), activity.getResources().getString(R.string.determine_text),
                        activity.getResources().getString(R.string.cancel_text), new CommonUtils.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                VideoCommentPresenter.this.view.deleteComment(VideoCommentPresenter.this.adapter.getData().get(position).getVideoCommentInfo().getId());
                            }

                                                        @Override
                            public void onCancel() {

                            }
                        });
            }
        });
    }

    public void onCommentsLoaded(BaseVideoCommentInfo info) {
        if (info != null) {
            // pageTime is taken from every non-null response, even one with no comments, so the
            // next load-more continues from the server's latest cursor.
            pageTime = info.getPageTime();
            if (info.getCommentList() != null && info.getCommentList().size() > 0) {
                if (insertAtTop) {
                    VideoTypeInfo videoTypeInfo = new VideoTypeInfo();
                    videoTypeInfo.setType(1);
                    videoTypeInfo.setVideoCommentInfo(info.getCommentList().get(0));
                    if (adapter.getData().get(0).getItemType() == 2) {
                        adapter.getData().remove(0);
                        adapter.notifyDataSetChanged();
                    }
                    adapter.getData().add(0, videoTypeInfo);
                    adapter.notifyItemInserted(0);
                    recyclerView.smoothScrollToPosition(0);
                } else {
                    // Each comment becomes a type 1 row in items. Type 2 is kept for the
                    // empty-list placeholder row.
                    for (int i = 0; i < info.getCommentList().size(); i++) {
                        VideoTypeInfo videoTypeInfo = new VideoTypeInfo();
                        videoTypeInfo.setType(1);
                        videoTypeInfo.setVideoCommentInfo(info.getCommentList().get(i));
                        items.add(videoTypeInfo);
                    }
                }
            }
            if (insertAtTop) {
                insertAtTop = false;
            } else {
                updateList();
            }
        } else {
            // A null response still runs updateList, so a refresh shows the placeholder and a
            // load-more steps page back.
            if (insertAtTop) {
                insertAtTop = false;
            } else {
                updateList();
            }
        }
    }

    /**
     * The refresh path replaces every adapter row with items, adding a single type 2 placeholder
     * when items is empty. It then finishes the refresh and resets the no-more-data state.
     */
    public void updateList() {
        if (isRefreshing) {
            if (items.size() == 0) {
                VideoTypeInfo videoTypeInfo = new VideoTypeInfo();
                videoTypeInfo.setType(2);
                items.add(videoTypeInfo);
            }
            adapter.getData().clear();
            adapter.addData(items);
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            // The load-more path appends items and finishes load-more. An empty batch undoes the
            // page increment made in onLoadMore.
            if (items.size() == 0) {
                page = page - 1;
            }
            adapter.addData(items);
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Removes the row at selectedPosition, which only the last item-child click sets. When rows
     * remain after it, notifyItemRangeChanged rebinds them so their positions match again. For
     * example, with 5 rows and position 2, the size becomes 4 and rows 2 to 3 (count 2) are
     * rebound. A list emptied by the removal gets the type 2 placeholder.
     */
    public void deleteSelectedComment() {
        adapter.notifyItemRemoved(selectedPosition);
        adapter.getData().remove(selectedPosition);
        if (selectedPosition != adapter.getData().size()) {
            adapter.notifyItemRangeChanged(selectedPosition, (adapter.getData().size() - selectedPosition));
        }
        if (adapter.getData().size() == 0) {
            VideoTypeInfo videoTypeInfo = new VideoTypeInfo();
            videoTypeInfo.setType(2);
            List<VideoTypeInfo> newList = new ArrayList<>();
            newList.add(videoTypeInfo);
            adapter.addData(newList);
        }
    }

    //提交视频id与当前用户id，忽略返回结果
    public void recordVideoView(final int videoId) {
        // Both values go as strings. authorId is the stored user id turned into text.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("videoId", videoId + "");
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");
        RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class).createVideoShare(params).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<InfoResult<String>>() {
            @Override
            public void accept(InfoResult<String> infoResult) throws Exception {

            }
        }, new Consumer<Throwable>() {
            // The empty error consumer keeps a failed request from reaching the RxJava global
            // error handler as an unhandled error.
            @Override
            public void accept(Throwable throwable) {
            }
        });
    }

    /**
     * Built at construction, but playImageSwitchAnimation replaces all six with fresh sets on each
     * call, so these fields hold only the latest run.
     */
    AnimatorSet scaleSet = new AnimatorSet();
    AnimatorSet translateSet = new AnimatorSet();
    AnimatorSet restoreSet = new AnimatorSet();
    AnimatorSet phaseOneSet = new AnimatorSet();
    AnimatorSet phaseThreeSet = new AnimatorSet();
    AnimatorSet playSet = new AnimatorSet();

    /**
     * Plays three steps in sequence. First the view shrinks to half size while the image switches
     * from imageId1 to imageId2. Then it moves down by moveDis while shrinking again from full
     * size. Finally it grows back to full size. container is shown at the start and hidden when
     * the last step ends.
     */
    public void playImageSwitchAnimation(final ImageView imageView, final int imageId1, final int imageId2, final LinearLayout container, int moveDis) {
        Log.e("动画", "开始");
        container.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimatorScaleXExit = ObjectAnimator.ofFloat(imageView, "scaleY", 1.f, 0.5f);
        ObjectAnimator objectAnimatorScaleYExit = ObjectAnimator.ofFloat(imageView, "scaleX", 1.f, 0.5f);
        // This listener sits on the scaleX animator stored in objectAnimatorScaleYExit. It shows
        // imageId1 when the first step starts and imageId2 when that step ends.
        objectAnimatorScaleYExit.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Log.e("动画", "缩放开始");
                imageView.setImageResource(imageId1);
            }

                        @Override
            public void onAnimationEnd(Animator animator) {
                Log.e("动画", "缩放结束");
                imageView.setImageResource(imageId2);
            }

                        @Override
            public void onAnimationCancel(Animator animator) {

            }

                        @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        //移动

        ObjectAnimator objectAnimatorTranslate = ObjectAnimator.ofFloat(imageView, "TranslationY", 0, moveDis);
        // These start from 1, so the view jumps from half to full size as the move begins and then
        // shrinks to half again while moving.
        ObjectAnimator objectAnimatorScaleExit = ObjectAnimator.ofFloat(imageView, "scaleY", 1.f, 0.5f);
        ObjectAnimator objectAnimatorScaleXExit2 = ObjectAnimator.ofFloat(imageView, "scaleX", 1.f, 0.5f);
        objectAnimatorTranslate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Log.e("动画", "移动开始");
            }

                        @Override
            public void onAnimationEnd(Animator animator) {
                Log.e("动画", "移动结束");
                // When the move ends, the image goes back to imageId1 before the view grows back.
                imageView.setImageResource(imageId1);
            }

                        @Override
            public void onAnimationCancel(Animator animator) {

            }

                        @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        //放大缩小
        ObjectAnimator objectAnimatorScaleXEnter = ObjectAnimator.ofFloat(imageView, "scaleX", 0.5f, 1.f);
        ObjectAnimator objectAnimatorScaleYEnter = ObjectAnimator.ofFloat(imageView, "scaleY", 0.5f, 1.f);
        objectAnimatorScaleXEnter.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Log.e("动画", "放大开始");
            }

                        @Override
            public void onAnimationEnd(Animator animator) {
                Log.e("动画", "放大缩放结束");
                // Puts the view back at y 0 and scale 1 so the next call starts from the same
                // state, then hides container.
                imageView.setY(0.0f);
                imageView.setScaleY(1f);
                imageView.setScaleX(1f);
                container.setVisibility(View.INVISIBLE);
            }

                        @Override
            public void onAnimationCancel(Animator animator) {

            }

                        @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        scaleSet = new AnimatorSet();
        translateSet = new AnimatorSet();
        restoreSet = new AnimatorSet();
        phaseOneSet = new AnimatorSet();
        phaseThreeSet = new AnimatorSet();
        playSet = new AnimatorSet();
        scaleSet.play(objectAnimatorScaleXExit).with(objectAnimatorScaleYExit);
        translateSet.play(objectAnimatorTranslate).with(objectAnimatorScaleExit).with(objectAnimatorScaleXExit2);
        restoreSet.play(objectAnimatorScaleXEnter).with(objectAnimatorScaleYEnter);
        // The nesting gives the order scaleSet, then translateSet, then restoreSet. The animators
        // within each step run together.
        phaseOneSet.play(scaleSet).before(translateSet);
        phaseThreeSet.play(restoreSet);
        playSet.play(phaseOneSet).before(phaseThreeSet);
        // setDuration on playSet applies to every child, nested sets included, so each of the
        // three steps takes that long. That gives 3 × 450 = 1350 ms on API 26 and above, and 3 ×
        // 200 = 600 ms below.
        if (Build.VERSION.SDK_INT > 25) {
            playSet.setDuration(450);
        } else {
            playSet.setDuration(200);
        }
        playSet.start();
    }

    /**
     * Drops the view and destroys the location client. Because of the null check, a second call
     * only nulls the view again.
     */
    public void release() {
        this.view = null;
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

}

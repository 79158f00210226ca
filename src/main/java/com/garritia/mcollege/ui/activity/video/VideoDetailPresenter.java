/*
 * Supports the video detail screen. It fetches one video's data for a VideoDetailView, keeps the
 * comment input bar and the bottom action bar in step with the selected tab, shows the share
 * dialog, and records shares. loadVideo delivers results on the main thread through onVideoLoaded
 * or showError. release disposes the pending video request before nulling view, so the request's
 * callbacks do not run after the view is gone. The share report is not tracked, so release does
 * not cancel it.
 */
package com.garritia.mcollege.ui.activity.video;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.net.RetrofitClient;
import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.drarotor.library.ui.error.BaseRequestError;
import com.garritia.mcollege.api.ApiService;
import com.garritia.mcollege.bean.video.BaseVideoInfo;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.view.dialog.VideoShareDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The constructor builds both slide animations at once, so release can cancel them without null
 * checks.
 */
public class VideoDetailPresenter extends BaseRequestError {
    /**
     * Null after release; only loadVideo's callbacks use it.
     */
    VideoDetailView view;
    /**
     * Built in initAnimations and cancelled in release.
     */
    TranslateAnimation showAnimation;
    TranslateAnimation hideAnimation;
    /**
     * At most one dialog is kept: showVideoDialog dismisses a showing one before replacing it.
     */
    private VideoShareDialog videoDialog;
    /**
     * Holds only the most recent loadVideo subscription, which release disposes.
     */
    private Disposable videoDisposable;

    public VideoDetailPresenter(VideoDetailView view) {
        this.view = view;
        initPlaceholder();
        initAnimations();
    }

    private void initAnimations() {
        // Arguments come in X-from, X-to, Y-from, Y-to order, all relative to the view's own size.
        // Y moves from 1 to 0, sliding the view up from one full height below into place over 500
        // ms.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        showAnimation.setDuration(500);
        // The reverse slide: Y moves from 0 to 1, so the view slides down by its own height over
        // 500 ms.
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        hideAnimation.setDuration(500);
    }

    private void initPlaceholder() {
    }

    /**
     * Both swiping pages and tapping tabs update the two bars, so the bars match the page
     * whichever way it changes.
     */
    public void bindTabPager(ViewPager pager, SlidingTabLayout tablayout, final RelativeLayout relativeLayout, final LinearLayout linearLayout) {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 2 shows relativeLayout and hides linearLayout; any other page, such as 0 or
                // 1, does the reverse. The visibility check skips the update when the right bar is
                // already showing.
                if (position != 2) {
                    if (linearLayout.getVisibility() != View.VISIBLE) {
                        linearLayout.setVisibility(View.VISIBLE);
                        relativeLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (relativeLayout.getVisibility() != View.VISIBLE) {
                        relativeLayout.setVisibility(View.VISIBLE);
                        linearLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tablayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Same rule as the page listener, but applied without the visibility check.
                if (position != 2) {
                    linearLayout.setVisibility(View.VISIBLE);
                    relativeLayout.setVisibility(View.GONE);
                } else {
                    relativeLayout.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * A null videoInfo does nothing. Otherwise a showing dialog is dismissed first, so only one
     * share dialog is visible at a time.
     */
    public void showVideoDialog(Activity context, int shareFrom, VideoInfo videoInfo, boolean isMine) {
        if (videoInfo != null) {
            if (videoDialog != null && videoDialog.isShowing()) {
                videoDialog.dismiss();
            }
            videoDialog = new VideoShareDialog(context, shareFrom, videoInfo, isMine);
            videoDialog.show();
        }
    }

    /**
     * playPosition, videoPosition and playMusic are not used by the request and are passed
     * straight back through onVideoLoaded.
     */
    public void loadVideo(int videoId, final int playPosition, final int videoPosition, final boolean playMusic) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", videoId + "");
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");

        videoDisposable = RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot())
                .create(ApiService.class).getVideoInfo(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InfoResult<BaseVideoInfo>>() {
                    @Override
                    public void accept(InfoResult<BaseVideoInfo> result) throws Exception {
                        BaseVideoInfo baseVideoInfo = result.getData();
                        // Only the first entry of the returned list is used. A null result, null
                        // list, empty list or null first entry all take the error branch.
                        if (baseVideoInfo != null
                                && baseVideoInfo.getVideo() != null
                                && baseVideoInfo.getVideo().size() > 0
                                && baseVideoInfo.getVideo().get(0) != null) {
                            VideoInfo videoInfo = baseVideoInfo.getVideo().get(0);
                            view.onVideoLoaded(videoInfo, playPosition, videoPosition, playMusic);
                        } else {
                            // A response with no video and a failed request show the same message.
                            view.showError("当前播放地址失效 请退出当前页面重进或检查网络");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError("当前播放地址失效 请退出当前页面重进或检查网络");
                    }
                });
    }

    /**
     * 上报分享
     */
    public void reportShare(int videoId) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("videoId", videoId + "");
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");

        RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot())
                .create(ApiService.class).createVideoShare(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InfoResult<String>>() {
                    @Override
                    public void accept(InfoResult<String> video) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    /**
     * After release, view is null, the video request is disposed and both animations are
     * cancelled. A showing dialog is dismissed and its reference dropped.
     */
    public void release() {
        if (videoDisposable != null) {
            videoDisposable.dispose();
        }
        if (videoDialog != null && videoDialog.isShowing()) {
            videoDialog.dismiss();
        }
        // view is nulled after the dispose above, so loadVideo's callbacks are already stopped
        // when it goes null.
        view = null;
        showAnimation.cancel();
        hideAnimation.cancel();
        videoDialog = null;
    }
}

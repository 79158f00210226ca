/*
 * A list-style video player view built on GSYVideoPlayer's StandardGSYVideoPlayer. Tapping the
 * touch layout, or calling togglePlay, flips playback through clickStartIcon, and the play button
 * is shown only while paused. setUpVideo and setUpWithCache each first post a watch record, then
 * set up the player with a URL chosen by clarity and rewritten to https. When setUpWithCache finds
 * that URL unusable, fetchPlayInfo reloads the video info and calls setUpWithCache again from its
 * callback. Network calls subscribe on the io scheduler and deliver results on the main thread,
 * and the changeUi overrides hide the stock widgets except those that setViewShowState refuses to
 * hide.
 */
package com.garritia.mcollege.view.video;

import io.reactivex.functions.Consumer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.net.RetrofitClient;
import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiService;
import com.garritia.mcollege.bean.video.BaseVideoInfo;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.utils.CommonUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.HashMap;
import java.util.Map;

import moe.codeest.enviews.ENDownloadView;

/**
 * Implements OnClickListener so clicks on the touch layout reach onClick, which also passes them
 * to the superclass handler.
 */
public class ColumnVideoPlayer extends StandardGSYVideoPlayer implements View.OnClickListener {
    private RelativeLayout touchLayout;
    private ImageView playButton;
    ImageView thumbImage;

    /**
     * Set only by setUpVideo; setUpWithCache and fetchPlayInfo do not update it.
     */
    VideoInfo videoInfo;
    public ColumnVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public ColumnVideoPlayer(Context context) {
        super(context);
    }

    public ColumnVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        initViews();
        setListeners();
    }

    private void initViews() {
        touchLayout = (RelativeLayout) findViewById(R.id.column_touch_rl);
        playButton = (ImageView) findViewById(R.id.column_play_btn);
        thumbImage = (ImageView) findViewById(R.id.thumbImage);
        // Starts hidden; the pause paths make it visible.
        playButton.setVisibility(INVISIBLE);
    }

    public void loadThumb(String url) {
        // Glide's frame option is in microseconds, so the thumbnail is the frame at one second
        // into the video.
        Glide.with(getContext().getApplicationContext())
                .setDefaultRequestOptions(new RequestOptions().frame(1000000).dontAnimate().fitCenter()
                        )
                .load(url).into(thumbImage);
    }

    private void setListeners() {
        touchLayout.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.column_video;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.column_touch_rl:
                // The state is read before clickStartIcon toggles it, so a playing video shows the
                // button because it is about to pause.
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    playButton.setVisibility(VISIBLE);
                    clickStartIcon();
                } else {
                    playButton.setVisibility(View.INVISIBLE);
                    clickStartIcon();
                }
                break;
        }
    }

    public void togglePlay() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            // Only this path records the pause flag in preferences; a tap handled by onClick does
            // not.
            AppPreferences.getInstance().setPause(true);
            playButton.setVisibility(VISIBLE);
            clickStartIcon();
        } else {
            AppPreferences.getInstance().setPause(false);
            playButton.setVisibility(View.INVISIBLE);
            clickStartIcon();
        }
    }

    public boolean setUpVideo(VideoInfo videoInfo, boolean cacheWithPlay, String title) {
        this.videoInfo = videoInfo;
        // A media type of 1 is reported as 1, and any other value is reported as 2.
        if(videoInfo.getMediaType() == 1){
            reportWatch(videoInfo, 1);
        }else {
            reportWatch(videoInfo,2);
        }
        return setUp(getPlayUrl(videoInfo), cacheWithPlay, title);
    }

    /**
     * 上报观看记录
     * @param mediaType 媒体类型
     */
    public void reportWatch(VideoInfo videoInfo, int mediaType){
        // Maps urlStatus to watchType: 0 gives 3, 1 gives 2, 2 gives 1, and any other value keeps
        // the default of 0.
        int watchType = videoInfo.getUrlStatus()==0?3:0;
        watchType = videoInfo.getUrlStatus()==1?2:watchType;
        watchType = videoInfo.getUrlStatus()==2?1:watchType;
        postWatchRecord(videoInfo.getId(), watchType, mediaType);
    }

    public void postWatchRecord(int id, int watchType, int mediaType){
        Map<String, Object> params = new HashMap<>();
        // Every parameter is sent as a string.
        params.put("id",""+id);
        params.put("watchType" , ""+watchType);
        params.put("mediaType" , ""+mediaType);
        // Both the result and any error are ignored, so a failed report has no effect on playback.
        RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class).addVideoWatchCount(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InfoResult<String>>() {
                    @Override
                    public void accept(InfoResult<String> result) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {

                    }
                });
    }

    /**
     * Reports a watch on every call. Setup happens here only when isUrlValidForPlayback returns true, and
     * then the result of setUpLazy is returned. Otherwise play info is fetched again and this
     * method runs again from that callback, so the call returns false.
     */
    public boolean setUpWithCache(VideoInfo videoInfo, String title) {
        if(videoInfo.getMediaType() == 1){
            reportWatch(videoInfo, 1);
        }else {
            reportWatch(videoInfo,2);
        }
        boolean flag = false;
        String url = getPlayUrl(videoInfo);
        // The check uses both the chosen URL and the video's total duration.
        if(CommonUtils.getInstance().isUrlValidForPlayback(url,videoInfo.getTotalDuration())){
            flag = super.setUpLazy(url, false, null, null, title);
        } else{

            // Returns false at once; setup happens later in the fetch callback, which calls this
            // method again and so posts a second watch report.
            fetchPlayInfo(videoInfo);

        }
        return flag;
    }


    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        Log.e("gsy", "changeUiToNormal");
        hideAllWidget();
        // After returning to the normal state, the loading indicator is left hidden.
        setViewShowState(mLoadingProgressBar, INVISIBLE);
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        Log.e("gsy", "changeUiToPreparingShow");
        hideAllWidget();
        setViewShowState(mLoadingProgressBar, VISIBLE);
        // The download animation is started only from its initial state 0, so a running animation
        // is not restarted.
        if(mLoadingProgressBar instanceof ENDownloadView){
            if(((ENDownloadView) mLoadingProgressBar).getCurrentState()==0){
                ((ENDownloadView) mLoadingProgressBar).start();
            }


        }
        // The bar is hidden again right after being shown; this view passes the setViewShowState
        // filter, so the hide takes effect.
        setViewShowState(mLoadingProgressBar, INVISIBLE);
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        Log.e("gsy", "changeUiToPauseShow");
        hideAllWidget();
        setViewShowState(mBottomProgressBar, VISIBLE);
        // The play button is shown whenever the pause UI is shown, including pauses started by the
        // superclass.
        playButton.setVisibility(VISIBLE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        Log.e("gsy", "changeUiToPlayingShow");
        hideAllWidget();
        setViewShowState(mBottomProgressBar, VISIBLE);
        playButton.setVisibility(INVISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        Log.e("gsy", "changeUiToPlayingBufferingShow");
        hideAllWidget();
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // Uses setVisibility directly because setViewShowState ignores hide requests for the thumb
        // layout.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Requests to hide the bottom progress bar or the thumb layout are dropped, so
        // hideAllWidget leaves them as they were.
        if(view==mBottomProgressBar && visibility != VISIBLE){
            return;
        }
        if(view==mThumbImageViewLayout && visibility != VISIBLE){
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch gesture to this view's own onTouchEvent instead of its
        // children.
        return true;
    }


    /**
     * 拿到播放URL
     */
    public String getPlayUrl(VideoInfo videoInfo){
        String url = "";

        // State 0 tries url640, state 1 tries url1280, and state 2 tries url1920, each falling
        // back to url640 and then to the base url. Any other state returns the empty string.
        switch (videoInfo.getClarityState()){
            case 0:
                url = TextUtils.isEmpty(videoInfo.getUrl640())?
                        toHttps(videoInfo.getUrl()) : toHttps(videoInfo.getUrl640());
                break;
            case 1:
                url = TextUtils.isEmpty(videoInfo.getUrl1280())?
                        (TextUtils.isEmpty(videoInfo.getUrl640())?toHttps(videoInfo.getUrl()):toHttps(videoInfo.getUrl640())) :
                        toHttps(videoInfo.getUrl1280());
                break;
            case 2:
                url = TextUtils.isEmpty(videoInfo.getUrl1920())?
                        (TextUtils.isEmpty(videoInfo.getUrl640())?toHttps(videoInfo.getUrl()):toHttps(videoInfo.getUrl640())) :
                        toHttps(videoInfo.getUrl1920());
                break;
        }

        return url;
    }


    public String toHttps(String url){
        // substring(0,4) throws for a URL shorter than four characters, and a null URL throws as
        // well.
        String uri = url.substring(0,4);
        if(uri.contains("http") && !url.startsWith("https")){
            return url.replace("http","https");
        }
        return url;
    }

    /**
     * 重新获取视频信息后再设置播放
     */
    public void fetchPlayInfo(final VideoInfo videoInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("id",""+videoInfo.getId());
        // The current user's id from preferences is sent as authorId.
        params.put("authorId" , ""+AppPreferences.getInstance().getUserIdLong());
        RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class).getVideoInfo(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InfoResult<BaseVideoInfo>>() {
                    @Override
                    public void accept(InfoResult<BaseVideoInfo> result) throws Exception {
                        BaseVideoInfo baseVideoInfo = result.getData();
                        // Only the first entry of the returned video list is used.
                        if(baseVideoInfo!=null && baseVideoInfo.getVideo()!=null
                                && baseVideoInfo.getVideo().size()>0
                                && baseVideoInfo.getVideo().get(0)!=null){
                            VideoInfo videoInfo = baseVideoInfo.getVideo().get(0);
                            // Re-enters setUpWithCache with the refreshed info, which checks the
                            // new URL and fetches again if it is still not valid.
                            setUpWithCache(videoInfo, videoInfo.getTitle());
                        }else {
                            // With no usable data, the player is set up from the original info's
                            // URL without checking it.
                            setUpLazy(getPlayUrl(videoInfo), false, null, null, videoInfo.getTitle());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // On a network error, the same unchecked fallback setup is used.
                        setUpLazy(getPlayUrl(videoInfo), false, null, null, videoInfo.getTitle());
                    }
                });
    }

}

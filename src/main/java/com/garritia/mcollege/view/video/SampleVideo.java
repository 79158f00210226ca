/*
 * Wraps the GSY standard player with a second, landscape control bar, trial-viewing tips, an
 * audio-switch button and a playlist of VideoInfo items held in videoList with the current index
 * in playPosition. init finds the extra views and then wires their listeners, and clicks on them
 * are passed to a PlayStateListener. playNext and playAt choose a URL by clarity through
 * getPlayUrl, set it up and start it, then report index changes, audio items or rejected URLs to a
 * VideoControlListener. When the player goes fullscreen the playlist state is copied to the
 * fullscreen instance and copied back on return. Every visibility change goes through
 * setViewShowState, which hides the portrait or the landscape bar depending on fullscreen state.
 */
package com.garritia.mcollege.view.video;

import android.content.Context;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.listener.IntStringCallback;
import com.garritia.mcollege.listener.PlayStateListener;
import com.garritia.mcollege.listener.VideoControlListener;
import com.garritia.mcollege.utils.CommonUtils;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 继承StandardGSYVideoPlayer
 */
public class SampleVideo extends StandardGSYVideoPlayer implements View.OnClickListener{

    /**
     * Landscape-only widgets; setViewShowState forces layoutBottomLand to GONE whenever the player
     * is not fullscreen.
     */
    protected ImageView videoLeftBack;
    protected ImageView videoRightShare;
    protected View startLand;
    protected ImageView nextLand;
    /**
     * Assigned in initViews but not read anywhere in this class; the base class's
     * mThumbImageViewLayout is what gets hidden once playback starts.
     */
    ImageView thumbImage;//封面
    protected SeekBar progressLand;
    protected TextView currentLand;
    protected TextView totalLand;
    protected ViewGroup layoutBottomLand;
    protected TextView  speedTextLand;//横屏倍速
    protected TextView switchAudioLand;
    protected TextView sharpnessLand;
    protected TextView videoFreeTipLand;//横屏试看提示
    protected LinearLayout videoRightLl;
    protected RecyclerView videoSpeedRecy;

    private TextView videoFreeTip;//试看提示
    private ImageView  switchAudio;
    private ViewGroup layoutBottom;

    /**
     * Receives onIndexChanged, onPlayUrlExpired and onAudioItemReached from playNext and playAt;
     * each call is null-checked.
     */
    VideoControlListener videoResponseListener;

    /**
     * When true, losing audio focus releases the players; when false, the loss is ignored.
     */
    private boolean quit = false;

    /**
     * Target of the back, share, audio-switch and trial-tip clicks in onClick; it is not
     * null-checked there, so it must be set before those buttons can be tapped.
     */
    private PlayStateListener switchAudioOrVideoListener;

    /**
     * Index into videoList of the item now playing; it must stay within the list for
     * getPlayIngVideoInfo, startWindowFullscreen and resolveNormalVideoShow, which read
     * videoList.get(playPosition).
     */
    protected int playPosition;//播放位置

    /**
     * Assigned by reference from setUpPlayList and setmUriList, and the same list object is shared
     * with the fullscreen copy of this player.
     */
    protected List<VideoInfo> videoList = new ArrayList<>();//播放数据集

    /**
     * Kept from init for later resource lookups, such as the tip colour in initListeners.
     */
    private Context appContext;



    public SampleVideo(Context context) {
        super(context);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoResponseListener(VideoControlListener videoResponseListener) {
        this.videoResponseListener = videoResponseListener;
    }

    /**
     * The setter has to be called for the click cases in onClick to work.
     */
    public void setSwithAudioOrVideoListener(PlayStateListener listener){
        switchAudioOrVideoListener = listener;
    }

    /**
     * Called from setTextAndProgress with the current position and the URL during the first half
     * second of playback.
     */
    IntStringCallback onMediaPlayListener;

    public void setOnMediaPlayListener(IntStringCallback callback){
        this.onMediaPlayListener = callback;
    }

    /**
     * Read inside the audio-focus listener on the UI thread, so the value that counts is the one
     * set before focus is lost.
     */
    public void setQuit(boolean quit) {
        this.quit = quit;
    }

    @Override
    protected void init(Context context) {
        // The base init inflates getLayoutId, so the views exist only after super.init; initViews
        // must also run before initListeners, which attaches listeners to the fields it fills.
        super.init(context);
        appContext = context;
        initViews();
        initListeners();
    }

    /**
     * These getters expose the extra widgets so a host screen can change their look or their click
     * handling.
     */
    public View getStart_land() {
        return startLand;
    }

    public ImageView getNext_land() {
        return nextLand;
    }

    public TextView getSwith_audio_land() {
        return switchAudioLand;
    }

    public TextView getSpeed_text_land() {
        return speedTextLand;
    }

    public TextView getSharpness_land(){return sharpnessLand;}

    public LinearLayout getVideo_right_ll() {
        return videoRightLl;
    }

    public RecyclerView getVideo_speed_recy() {
        return videoSpeedRecy;
    }



    public ViewGroup getLayout_bottom_land() {
        return layoutBottomLand;
    }

    public ViewGroup getmBottomContainer() {
        return layoutBottom;
    }

    /**
     * Returns the base class's top container, while getmBottomContainer returns the portrait
     * bottom bar from this layout.
     */
    public ViewGroup getmTopContainer() {
        return mTopContainer;
    }

    public ImageView getVideo_left_back() {
        return videoLeftBack;
    }

    public ImageView getVideo_right_share() {
        return videoRightShare;
    }

    public ImageView getSwith_audio() {
        return switchAudio;
    }

    @Override
    public int getLayoutId() {
        // The layout must contain every id looked up in initViews, because initListeners calls
        // methods on those views without null checks.
        return R.layout.sample_video;
    }
    private void initViews(){
        // The portrait views are found first, and the landscape copies follow.
        layoutBottom = (ViewGroup) findViewById(R.id.layout_bottom); // 竖屏底部布局
        switchAudio = (ImageView) findViewById(R.id.swith_audio);//切换音频
        videoFreeTip = (TextView) findViewById(R.id.video_free_tip);// 试看提示

        videoLeftBack = (ImageView)findViewById(R.id.video_left_back);//返回
        videoRightShare = (ImageView)findViewById(R.id.video_right_share);//分享

        videoRightLl = (LinearLayout) this.findViewById(R.id.video_right_ll);//右侧选项的集合
        videoSpeedRecy = (RecyclerView) this.findViewById(R.id.video_speed_recy);//倍速数据集合

        switchAudioLand = (TextView) findViewById(R.id.swith_audio_land); //横屏切换音频
        speedTextLand = (TextView)findViewById(R.id.speed_text_land);//横屏倍速
        sharpnessLand = (TextView)findViewById(R.id.sharpness_land);//横屏清晰度

        startLand = findViewById(R.id.start_land);//开始或者暂停按钮
        nextLand = (ImageView)findViewById(R.id.next_land);//下一个

        progressLand = (SeekBar) findViewById(R.id.progress_land);//进度条
        currentLand = (TextView) findViewById(R.id.current_land);//当前时间
        totalLand = (TextView) findViewById(R.id.total_land);//总时间
        layoutBottomLand = (ViewGroup) findViewById(R.id.layout_bottom_land);//横屏底部布局

        videoFreeTipLand = (TextView) findViewById(R.id.video_free_tip_land); // 横屏状态下，底部 试看
        thumbImage = (ImageView)findViewById(R.id.thumbImage);//缩略图

        // Replaces the base player's focus listener; only a permanent AUDIOFOCUS_LOSS is handled,
        // and transient losses fall to the default branch and do nothing.
        onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // Posting moves the release onto the view's UI thread, and quit is read
                        // only when the runnable runs.
                        SampleVideo.this.post(new Runnable() {
                            @Override
                            public void run() {
                                if(quit){
                                    releaseVideos();
                                }
                            }
                        });
                        break;
                    default:
                        break;

                }
            }
        };
    }
    private void initListeners(){
        // This view is the click listener for every extra widget, and the landscape seek bar
        // reuses the base class's seek and touch handling.
        videoLeftBack.setOnClickListener(this);
        videoRightShare.setOnClickListener(this);
        switchAudio.setOnClickListener(this);

        switchAudioLand.setOnClickListener(this);
        speedTextLand.setOnClickListener(this);
        startLand.setOnClickListener(this);
        nextLand.setOnClickListener(this);
        layoutBottomLand.setOnClickListener(this);
        progressLand.setOnSeekBarChangeListener(this);
        progressLand.setOnTouchListener(this);
        currentLand.setOnClickListener(this);


        videoFreeTip.setOnClickListener(this);
        videoFreeTipLand.setOnClickListener(this);

        // Sets the base's seek end offset to 50 dp, converted to pixels for the current screen
        // density.
        mSeekEndOffset = CommonUtil.dip2px(getActivityContext(), 50);

        String str = "您正在试看中，观看完整版请购买此课程";
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(appContext.getResources().getColor(R.color.order_prcie_color));
        // Colours the last six characters of the tip, from index length-6 up to length, with the
        // price colour; both tips share one builder and start hidden.
        builder.setSpan(redSpan, str.length() - 6,
                str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        videoFreeTip.setText(builder);
        videoFreeTipLand.setText(builder);
        videoFreeTip.setVisibility(GONE);
        videoFreeTipLand.setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        // The base click handling runs first, so base widgets keep their behaviour and only the
        // extra ids are handled below.
        super.onClick(view);
        switch (view.getId()){
            case R.id.start_land:
                clickStartIcon();
                break;
            case R.id.swith_audio:
                // Sends the current playback position so the listener can continue at the same
                // point; the boolean says whether the click came from the landscape bar.
                switchAudioOrVideoListener.onSwitchToAudioClick(getCurrentPositionWhenPlaying(), false);
                break;
            case R.id.swith_audio_land:
                switchAudioOrVideoListener.onSwitchToAudioClick(getCurrentPositionWhenPlaying(), true);
                break;
            case R.id.video_left_back:
                switchAudioOrVideoListener.onBackClick();
                break;
            case R.id.video_right_share:
                switchAudioOrVideoListener.onShareClick();
                break;
            case R.id.video_free_tip:
                switchAudioOrVideoListener.onFreeTipClick(false);
                break;
            case R.id.video_free_tip_land:
                switchAudioOrVideoListener.onFreeTipClick(true);
                break;
        }
    }

    /**
     * 更新启动按钮状态
     */
    @Override
    protected void updateStartImage() {
        // The start-button icon follows mCurrentState: pause image while playing, play image in
        // every other state.
        if (mStartButton != null && mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.mipmap.video_pause_img);
            } else {
                imageView.setImageResource(R.mipmap.video_play_img);
            }
        }

        // startLand is declared as a View, so the cast requires start_land to be an ImageView in
        // the layout.
        if(startLand!=null){
            ImageView imageView = (ImageView) startLand;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.mipmap.video_pause_img);
            } else {
                imageView.setImageResource(R.mipmap.video_play_img);
            }
        }

    }

    @Override
    public int getEnlargeImageRes() {
        // -1 means no custom enlarge icon was set, so the default fullscreen icon is used.
        return mEnlargeImageRes == -1 ? R.mipmap.biz_video_be_full : mEnlargeImageRes;
    }

    /**
     * 设置多集播放列表
     * @param  playIndex 当前播放地址list中的index
     */
    public boolean setUpPlayList(List<VideoInfo> urlList, boolean cacheWithPlay, int playIndex) {
        // Stores the caller's list itself rather than a copy; playIndex must be a valid index,
        // since get is called on it right away.
        this.videoList = urlList;
        playPosition = playIndex;
        VideoInfo info = urlList.get(playIndex);
        // The base setUp result is passed straight back to the caller, and the title view is set
        // only when the item has a non-empty title.
        boolean ret = setUp(getPlayUrl(info),cacheWithPlay,info.getTitle());
        if(!TextUtils.isEmpty(info.getTitle()))
            mTitleTextView.setText(info.getTitle());
        return ret;
    }

    //获取播放地址
    public String getPlayUrl(VideoInfo videoInfo){
        String newUrl = "";
        // Each clarity level tries its own URL first and then falls back: state 1 tries url1280,
        // then url640, then url; state 2 does the same with url1920; state 0 tries url640, then
        // url.
        switch (videoInfo.getClarityState()){
            case 0:
                newUrl = TextUtils.isEmpty(videoInfo.getUrl640()) ? toHttpsUrl(videoInfo.getUrl()) : toHttpsUrl(videoInfo.getUrl640());
                break;
            case 1:
                // For example, with clarity 1, an empty url1280 and a non-empty url640, the result
                // is toHttpsUrl(url640).
                newUrl = TextUtils.isEmpty(videoInfo.getUrl1280()) ? TextUtils.isEmpty(videoInfo.getUrl640()) ? toHttpsUrl(videoInfo.getUrl()) : toHttpsUrl(videoInfo.getUrl640()) : toHttpsUrl(videoInfo.getUrl1280());
                break;
            case 2:
                newUrl = TextUtils.isEmpty(videoInfo.getUrl1920()) ? TextUtils.isEmpty(videoInfo.getUrl640()) ? toHttpsUrl(videoInfo.getUrl()) : toHttpsUrl(videoInfo.getUrl640()) : toHttpsUrl(videoInfo.getUrl1920());
                break;
        }
        return newUrl;
    }



    public String toHttpsUrl(String url){
        // Only the first four characters are checked; a string shorter than four characters is
        // checked whole and returned unchanged, since it cannot contain the word.
        String headPath = url.length() < 4 ? url : url.substring(0,4);
        // For a URL beginning with http followed by a colon, the result is https plus everything
        // after index 4; a URL already starting with https is returned as it is.
        return headPath.contains("http") && !url.startsWith("https") ? "https" + url.substring(4) : url;
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // The cover is hidden directly here because setViewShowState ignores any request to make
        // mThumbImageViewLayout non-visible.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }


    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        // Switches on mCurrentState, which the base has just updated from state.
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING:
                resetProgressAndTime();
                break;
            // On completion the landscape bar is filled to 100 and the current-time text is copied
            // from the total, so both bars end in the same way.
            case CURRENT_STATE_AUTO_COMPLETE:
                if(progressLand!=null){
                    progressLand.setProgress(100);
                }
                if(currentLand!=null&&totalLand!=null){
                    currentLand.setText(totalLand.getText());
                }
                break;
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_PREPAREING || progressLand!=null) {
            super.onBufferingUpdate(percent);
        }
    }

    @Override
    protected void setTextAndProgress(int secProgress) {
        super.setTextAndProgress(secProgress);
        // Fires on every progress tick while the position is above 0 and below 500, so the
        // callback can run more than once at the start of an item.
        if(this.getCurrentPositionWhenPlaying()>0 && this.getCurrentPositionWhenPlaying()<500 && onMediaPlayListener!=null){
            onMediaPlayListener.onResult(this.getCurrentPositionWhenPlaying(),mUrl);
        }
    }

    @Override
    protected void touchDoubleUp() {
        super.touchDoubleUp();
        if (mChangePosition && getGSYVideoManager() != null
                && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
            int duration = getDuration();
            // Turns the seek target into a percentage of the duration: seeking to 30000 of 120000
            // gives 25; a zero duration is replaced by 1 to avoid dividing by zero.
            int progress = mSeekTimePosition * 100 / (duration == 0 ? 1 : duration);
            if(progressLand!=null)
                progressLand.setProgress(progress);
        }
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);

        // The landscape bar is not moved while the user is dragging, and a progress of 0 leaves
        // the bar as it is.
        if (!mTouchingProgressBar) {
            if (progress != 0) progressLand.setProgress(progress);
        }

        if(progressLand!=null&&currentLand!=null&&totalLand!=null) {
            // Buffered progress is shown only for a streamed file, not when the manager reports a
            // cached file.
            if (secProgress != 0 && !getGSYVideoManager().isCacheFile()) {
                progressLand.setSecondaryProgress(secProgress);
            }
            // A zero current time keeps the earlier text, but the total is written on every
            // update.
            if (currentTime > 0)
                currentLand.setText(CommonUtil.stringForTime(currentTime));
            totalLand.setText(CommonUtil.stringForTime(totalTime));
        }

    }

    @Override
    protected void resetProgressAndTime() {
        super.resetProgressAndTime();
        if(progressLand!=null&&currentLand!=null&&totalLand!=null) {
            progressLand.setProgress(0);
            progressLand.setSecondaryProgress(0);
            currentLand.setText(CommonUtil.stringForTime(0));
            totalLand.setText(CommonUtil.stringForTime(0));
        }
    }

    @Override
    protected void loopSetProgressAndTime(){
        super.loopSetProgressAndTime();
        if(progressLand!=null&&currentLand!=null) {
            // When playback loops, the landscape bar and current time restart at zero and the
            // total time is kept.
            progressLand.setProgress(0);
            progressLand.setSecondaryProgress(0);
            currentLand.setText(CommonUtil.stringForTime(0));
        }

    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The base creates a separate fullscreen player instance, which must be a SampleVideo for
        // the cast below to work.
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        if(gsyBaseVideoPlayer!=null){
            SampleVideo sampleVideo = (SampleVideo) gsyBaseVideoPlayer;
            // The new instance gets the same playlist and index, so it shows the title of the
            // current item.
            sampleVideo.playPosition = playPosition;
            sampleVideo.videoList = videoList;
            VideoInfo info = videoList.get(playPosition);
            if(!TextUtils.isEmpty(info.getTitle()))
                sampleVideo.mTitleTextView.setText(info.getTitle());
        }

        return gsyBaseVideoPlayer;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        // On leaving fullscreen, the index and list are taken back from the fullscreen instance
        // before the base restores this view, so an item changed while fullscreen is kept.
        if (gsyVideoPlayer != null) {
            SampleVideo sampleVideo = (SampleVideo) gsyVideoPlayer;
            playPosition = sampleVideo.playPosition;
            videoList = sampleVideo.videoList;
            VideoInfo info = videoList.get(playPosition);
            if(!TextUtils.isEmpty(info.getTitle()))
                mTitleTextView.setText(info.getTitle());
        }
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);

    }
    //返回视频在集合中的位置
    public int getmPlayPosition() {
        return playPosition;
    }

    @Override
    public void onCompletion() {
        // The base completion handling runs only for the last item; for earlier items it is
        // skipped here.
        if(playPosition>=videoList.size()-1){
            super.onCompletion();
        }

    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
    }

    // 获取当前播放视频信息
    public VideoInfo getPlayIngVideoInfo(){
        // Returns null for a null or empty list; otherwise playPosition must be in range.
        if( videoList!=null && videoList.size()>0 ){
            return  videoList.get(playPosition);
        } else {
            return null;
        }
    }
    // 获取播放集合
    public List<VideoInfo> getList(){
        // An empty list is returned as null, never as an empty list.
        if( videoList!=null && videoList.size()>0 ){
            return  videoList;
        } else {
            return null;
        }
    }
    //设置播放集合
    public void setmUriList(List<VideoInfo> mUriList) {
        // Replaces the list without changing playPosition, so a shorter list can leave the index
        // out of range.
        this.videoList = mUriList;
    }

    @Override
    protected void prepareVideo() {
        // Calls startPrepare directly instead of the base prepareVideo.
        startPrepare();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // The texture view is added only after the base has handled preparation.
        addTextureView();
    }


    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        // The landscape bar, landscape start button and audio switch hide together with the base
        // widgets.
        setViewShowState(layoutBottomLand, INVISIBLE);
        setViewShowState(startLand, INVISIBLE);
        setViewShowState(switchAudio, INVISIBLE);
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        //当前视频播放过且不是列表中最后一个时，显示加载状态
        if(mHadPlay && playPosition<videoList.size()-1){
            setViewShowState(mThumbImageViewLayout,GONE);
            setViewShowState(mTopContainer, INVISIBLE);
            setViewShowState(layoutBottom, INVISIBLE);
            setViewShowState(mStartButton, GONE);
            setViewShowState(mLoadingProgressBar, VISIBLE);
            setViewShowState(mBottomProgressBar, INVISIBLE);
            setViewShowState(mLockScreen, GONE);
            setViewShowState(layoutBottomLand, INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // The extra widgets follow the base states: they are hidden while preparing and shown in
        // the playing, paused and complete states.
        setViewShowState(switchAudio, INVISIBLE);
        setViewShowState(layoutBottomLand, INVISIBLE);
        setViewShowState(startLand, INVISIBLE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        setViewShowState(switchAudio, VISIBLE);
        setViewShowState(layoutBottomLand, VISIBLE);
        setViewShowState(startLand, VISIBLE);
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        setViewShowState(switchAudio, VISIBLE);
        setViewShowState(layoutBottomLand, VISIBLE);
        setViewShowState(startLand, VISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        setViewShowState(switchAudio, VISIBLE);
        setViewShowState(layoutBottomLand, VISIBLE);
        // While buffering, the controls stay visible but the landscape start button is hidden.
        setViewShowState(startLand, INVISIBLE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        setViewShowState(switchAudio, VISIBLE);
        setViewShowState(layoutBottomLand, VISIBLE);
        setViewShowState(startLand, VISIBLE);
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        setViewShowState(switchAudio, INVISIBLE);
        setViewShowState(layoutBottomLand, INVISIBLE);
        // On error only the landscape start button stays visible among the extra widgets.
        setViewShowState(startLand, VISIBLE);
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        setViewShowState(switchAudio, INVISIBLE);
        setViewShowState(layoutBottomLand, INVISIBLE);
        setViewShowState(startLand, INVISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        setViewShowState(switchAudio, INVISIBLE);
        setViewShowState(layoutBottomLand, INVISIBLE);
        setViewShowState(startLand, INVISIBLE);
    }

    @Override
    public void changeUiToClear() {
        super.changeUiToClear();
        setViewShowState(switchAudio, INVISIBLE);
        setViewShowState(layoutBottomLand, INVISIBLE);
        setViewShowState(startLand, INVISIBLE);
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        setViewShowState(switchAudio, INVISIBLE);
        setViewShowState(layoutBottomLand, INVISIBLE);
        // After completion with controls cleared, the landscape start button is still visible.
        setViewShowState(startLand, VISIBLE);
    }

    /**
     * 设置显示状态
     * */
    @Override
    protected void setViewShowState(View view, int visibility) {

        // The cover layout can be made visible through this method but never hidden;
        // onSurfaceUpdated hides it directly.
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }

        super.setViewShowState(view, visibility);

        // Applied after the base change so it wins: in fullscreen the portrait bar and audio
        // switch are always GONE, and outside fullscreen the landscape bar is always GONE.
        if (this.isIfCurrentIsFullscreen()) {
            if (view == layoutBottom || view == switchAudio) {
               view.setVisibility(GONE);
            } else {
               view.setVisibility(visibility);
            }
        }else{
            if(view == layoutBottomLand) {
                view.setVisibility(GONE);
            } else {
                view.setVisibility(visibility);
            }
        }

    }
    //播放下一个
    public boolean playNext(){
        // Does nothing and returns false when the current item is already the last one.
        if(playPosition<videoList.size()-1){
            VideoInfo info = videoList.get(playPosition + 1);
            // A media type of 1 is set up as video; any other type takes the branch below the if,
            // with no setup.
            if (info.getMediaType() == 1) {
                String url = getPlayUrl(info);
                // When isUrlValidForPlayback returns false, the position is not advanced and nothing is set
                // up. The listener only gets the next index, and the method returns false.
                if (!CommonUtils.getInstance().isUrlValidForPlayback(url, info.getTotalDuration())) {
                    if (videoResponseListener != null) {
                        videoResponseListener.onPlayUrlExpired(playPosition + 1);
                    }
                    return false;
                }
                // The index advances only after the URL passes the validity check, and before
                // setUp and the listener callbacks.
                playPosition++;
                setUp(url, mCache, mCachePath, info.getTitle());
                if(!TextUtils.isEmpty(info.getTitle()))
                    mTitleTextView.setText(info.getTitle());
                // Keeps the base player's own play position in step with playPosition.
                setPlayPosition(playPosition);
                startPlayLogic();

                // A non-zero url status shows the trial tip: the portrait tip outside fullscreen,
                // the landscape tip inside it, and the other tip is always hidden.
                if (!mIfCurrentIsFullscreen) {
                    if(videoList.get(playPosition).getUrlStatus() !=0){
                        videoFreeTip.setVisibility(VISIBLE);
                    } else {
                        videoFreeTip.setVisibility(GONE);
                    }

                    videoFreeTipLand.setVisibility(GONE);
                } else {
                    videoFreeTip.setVisibility(GONE);
                    if(videoList.get(playPosition).getUrlStatus() !=0){
                        videoFreeTipLand.setVisibility(VISIBLE);
                    } else {
                        videoFreeTipLand.setVisibility(GONE);
                    }
                }

                if(videoResponseListener!= null) {
                    videoResponseListener.onIndexChanged(playPosition);
                }
                return true;
            }
            //下一条不是视频时，只移动播放位置并通知
            playPosition++;
            // This path returns false even though the index moved, so callers cannot tell it from
            // having no next item by the return value alone.
            setPlayPosition(playPosition);
            if (videoResponseListener != null) {
                videoResponseListener.onAudioItemReached(playPosition);
            }
        }
        return false;
    }

    //播放指定索引下的视频
    public void playAt(int index){
        // Only the upper bound is checked, so index must not be negative.
        if( index<videoList.size() ) {
            VideoInfo info = videoList.get(index);
            // As in playNext, only media type 1 is played here; other types are reported through
            // onAudioItemReached and playPosition is not changed.
            if (info.getMediaType() == 1) {
                String url = getPlayUrl(info);
                // When isUrlValidForPlayback returns false, playPosition keeps its old value and only
                // onPlayUrlExpired is sent.
                if (!CommonUtils.getInstance().isUrlValidForPlayback(url, info.getTotalDuration())) {
                    if (videoResponseListener != null) {
                        videoResponseListener.onPlayUrlExpired(index);
                    }
                } else {
                    // The player is set up with the chosen clarity URL and the current cache
                    // settings.
                    setUp(url, mCache, mCachePath, info.getTitle());
                    if (!TextUtils.isEmpty(info.getTitle()))
                        mTitleTextView.setText(info.getTitle());
                    setPlayPosition(index);
                    startPlayLogic();

                    if (!mIfCurrentIsFullscreen) {
                        if (videoList.get(index).getUrlStatus() != 0) {
                            videoFreeTip.setVisibility(VISIBLE);
                        } else {
                            videoFreeTip.setVisibility(GONE);
                        }

                        videoFreeTipLand.setVisibility(GONE);
                    } else {
                        videoFreeTip.setVisibility(GONE);
                        if (videoList.get(index).getUrlStatus() != 0) {
                            videoFreeTipLand.setVisibility(VISIBLE);
                        } else {
                            videoFreeTipLand.setVisibility(GONE);
                        }
                    }
                    // playPosition is set only after setup and the tip update, so those steps
                    // still see the previous value.
                    playPosition = index;
                }
            } else if (videoResponseListener != null) {
                videoResponseListener.onAudioItemReached(index);
            }

        }
    }

    /**
     * The setters below replace the tip views that initViews found; onClick still matches clicks
     * by view id.
     */
    public TextView getVideo_free_tip() {
        return videoFreeTip;
    }

    public void setVideo_free_tip(TextView video_free_tip) {
        this.videoFreeTip = video_free_tip;
    }
    public TextView getVideo_free_tip_land() {
        return videoFreeTipLand;
    }

    public void setVideo_free_tip_land(TextView video_free_tip_land) {
        this.videoFreeTipLand = video_free_tip_land;
    }


}

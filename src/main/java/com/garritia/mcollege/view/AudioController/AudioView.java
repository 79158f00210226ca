/*
 * Drives an audio player control panel on top of the views that AudioController provides. It
 * mirrors PlayService state into the play button, seek bar, previous/next arrows, cover art and
 * speed menu, and it forwards taps either to PlayService or to a VideoPlayerCallback.
 * setPlayService must be called before setVideData, and setAudioViewClickListener before the back,
 * share, start, switch or trial-tip buttons are tapped, since both fields are dereferenced without
 * checks. Each setVideData call also registers the seek-bar and service listeners. Those listeners
 * feed back into setVideData, playing, dragging, currentPosition and skipNextUpdate.
 */
package com.garritia.mcollege.view.AudioController;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.listener.VideoPlayerCallback;
import com.garritia.mcollege.settings.AppConstants;
import com.garritia.mcollege.ui.service.PlayService;
import com.garritia.mcollege.ui.service.callback.AudioServiceCallback;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.utils.timeutil.DateUtils;
import com.garritia.mcollege.view.BubbleSeekBar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AudioView extends AudioController implements View.OnClickListener{
    /**
     * Kept only to reach resources for colours and to build views; set once in the constructor.
     */
    private Context context2;
    private PlayService playService;
    /**
     * Decides whether the start button asks to pause or to play. It is updated by setPlay and by
     * the service's start and pause callbacks.
     */
    private boolean playing=false;
    /**
     * While true, progress events do not update the bubble text or currentPosition, and the next
     * onVideoChange is swallowed instead of rebuilding the panel.
     */
    private boolean skipNextUpdate = false;
    /**
     * Last progress reported by the seek bar. The 15000-step back and forward jumps are measured
     * from it.
     */
    private float currentPosition;
    /**
     * Any value above zero switches the share button to the commission share image in setVideData.
     */
    private int storeMoney;
    /**
     * True between touch start and touch stop on the seek bar, so service progress updates do not
     * move the thumb under the finger.
     */
    private boolean dragging;

    VideoPlayerCallback clickListener;

    public void setAudioViewClickListener(VideoPlayerCallback clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The initialisers rely on AudioController's constructor having already created every button
     * and text view used here.
     */
    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);

        context2=context;

        initClickListeners();
        initTrialTip();

    }
    //设置点击事件的监听
    private void initClickListeners() {

        // Every view gets this class as its listener, and onClick tells them apart by view id.
        leftBackButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        switchVideoButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        speedText.setOnClickListener(this);
        fastButton.setOnClickListener(this);
        speedOneText.setOnClickListener(this);
        speedTwoText.setOnClickListener(this);
        speedThreeText.setOnClickListener(this);
        speedFourText.setOnClickListener(this);
        speedFiveText.setOnClickListener(this);
        freeTipText.setOnClickListener(this);


    }
    public void setPlay(boolean playing){
        this.playing=playing;
    }
    public void setStoreMoney(int storeMoney) {
        this.storeMoney = storeMoney;
    }
    /**
     * Resets playing and skipNextUpdate, then shows the trial notice with its last six characters,
     * the purchase prompt, in the price colour.
     */
    private void initTrialTip() {//设置试看提示文字
        playing = false;
        skipNextUpdate = false;

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("您正在试看中，观看完整版请购买此课程");
        // The span runs from length minus 6 to the full length. For this 18-character text that is
        // indices 12 to 18.
        stringBuilder.setSpan(new ForegroundColorSpan(context2.getResources().getColor(R.color.order_prcie_color)),
                "您正在试看中，观看完整版请购买此课程".length() -6,"您正在试看中，观看完整版请购买此课程".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        freeTipText.setText(stringBuilder);
    }

    //设置视频相关的信息
    public void setVideData(final VideoInfo info) {
        // Clearing the flag here lets progress updates resume after a speed change that had
        // suppressed them.
        skipNextUpdate = false;
        if (playService.isPlaying()){
            startButton.setImageResource(R.mipmap.audio_pause_img);
        }else {
            startButton.setImageResource(R.mipmap.audio_play_img);
        }
        if (storeMoney>0){
            shareButton.setImageResource(R.mipmap.commission_share_img);
        }else {
            shareButton.setImageResource(R.mipmap.video_share_right_img);

        }
        // The progress is read from the service's current position and truncated to int. The
        // maximum comes from the track's total duration.
        seekBar.setProgress((int) playService.getCurrentPosition());
        seekBar.setMax(info.getVideoTotalDuration());
        // Any non-zero URL status shows the trial notice, and zero hides it.
        if (info.getUrlStatus()!=0){
            freeTipText.setVisibility(VISIBLE);
        }else {
            freeTipText.setVisibility(GONE);
        }
        // A media type of 2 hides the switch-to-video button. Every other value shows it.
        if (info.getMediaType() == 2) {
            switchVideoButton.setVisibility(View.GONE);
        } else {
            switchVideoButton.setVisibility(View.VISIBLE);
        }
        ImageLoader.loadImage(avatarImage, info.getCover());
        // An empty or null title clears the text instead of leaving the previous track's title.
        if (!TextUtils.isEmpty(info.getTitle())){//视频名字
            titleText.setText(info.getTitle());
        }else {
            titleText.setText("");
        }
        // With a one-item playlist, position 0 is both first and last, so both arrows become
        // invisible.
        if (playService.playingPosition==0){//播放列表中第一个的时候
            prevButton.setVisibility(View.INVISIBLE);
        }else {
            prevButton.setVisibility(View.VISIBLE);

        }
        if (playService.playingPosition==playService.getPlaylist().size()-1){//播放列表中最后一个的时候
            nextButton.setVisibility(View.INVISIBLE);
        }else {
            nextButton.setVisibility(View.VISIBLE);
        }

        // Exact float comparison works because audioSpeed is only assigned these same literals in
        // onClick. Any value outside the first four, including 2.0, selects option 5.
        if (AppConstants.audioSpeed==0.75f){//根据当前倍速选中对应的选项
            updateSpeedSelection(1);
        }else if (AppConstants.audioSpeed==1.0f){
            updateSpeedSelection(2);
        }else if (AppConstants.audioSpeed==1.25f){
            updateSpeedSelection(3);
        }else if (AppConstants.audioSpeed==1.5f){
            updateSpeedSelection(4);
        }else{
            updateSpeedSelection(5);
        }
        // The cover is fetched synchronously through Glide at 100 by 100 on an IO thread, copied
        // with createBitmap, and delivered to the main thread for blurring.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                Bitmap bitmap = Glide.with(context).asBitmap().load(info.getCover()).submit(100,100).get();
                emitter.onNext(Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight()));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        setBitmap((Bitmap) value);
                    }

                    public void setBitmap(Bitmap bitmap){
                        // stackBlur with radius 1 blurs the small cover bitmap before it becomes
                        // the background image.
                        coverImage.setImageBitmap(ImageUtils.stackBlur(bitmap,1));
                    }
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Runs after every setVideData call, so each track change replaces the seek-bar and
        // service listeners with fresh ones.
        initPlayback();
    }
    private void initPlayback() {
        // Built to mirror the bubble text with a white label on the bubble background.
        final TextView bubbleText = new TextView(context2);
        bubbleText.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        bubbleText.setBackgroundResource(R.drawable.bubble_bg);
        bubbleText.setTextColor(Color.WHITE);
        bubbleText.setGravity(Gravity.CENTER);

        seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, float progress, boolean fromUser) {
                // The label joins the formatted progress and the formatted maximum with a slash,
                // for example progress 5000 and max 60000 give two formatted durations separated
                // by "/".
                if (!skipNextUpdate) {
                    String str = DateUtils.formatDuration((long) progress) + "/" + DateUtils.formatDuration((long) seekBar.getMax());
                    seekBar.setBubbleText(str);
                    bubbleText.setText(str);
                    currentPosition=progress;
                }
            }

            @Override
            public void onStartTrackingTouch(BubbleSeekBar bubbleSeekBar) {
                dragging=true;
            }

            @Override
            public void onStopTrackingTouch(BubbleSeekBar bubbleSeekBar) {
                dragging = false;
                // A seek is sent only when the service is playing or paused. Otherwise the thumb
                // snaps back to 0.
                if (playService.isPlaying() || playService.isPaused()) {
                    int position = (int) bubbleSeekBar.getProgress();
                    playService.seekTo(position);
                } else {
                    bubbleSeekBar.setProgress(0);
                }
            }
        });

        playService.setListener(new AudioServiceCallback() {
            @Override
            public void onVideoChange(VideoInfo info, int width) {
                // A change that follows a speed change is ignored once and clears the flag, so the
                // next genuine change rebuilds the panel again.
                if (!skipNextUpdate) {
                    setVideData(info);
                }else {
                    skipNextUpdate=false;
                }
            }

            @Override
            public void onPlayerStart() {
                startButton.setImageResource(R.mipmap.audio_pause_img);
                playing = true;
            }

            @Override
            public void onPlayerPause() {
                startButton.setImageResource(R.mipmap.audio_play_img);
                playing = false;
            }

            @Override
            public void onTimerTick(long duration) {

            }

            @Override
            public void onProgressUpdate(int value) {
                // Zero or negative values are ignored. Updates during a drag are dropped so the
                // thumb stays where the user holds it.
                if (value>0&&!dragging) {
                    seekBar.setProgress(value);

                }
            }

            @Override
            public void onBufferingUpdate(int value) {

            }
            @Override
            public void onPlaylistEnd(VideoInfo info) {

            }

            @Override
            public void onPlayCompletion(VideoInfo info) {

            }
        });
    }



    public void setPlayService(PlayService playService) {
        this.playService = playService;
    }

    /**
     * Routes each tap by view id: navigation, share, play state and the trial tip go to
     * clickListener, and seeking, track changes and speed go straight to playService.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.audio_left_back:
                clickListener.onBackClick();
                break;
            case R.id.audio_share:
                clickListener.onShareClick();
                break;
            case R.id.start:
                // When playing is true the start button calls onPauseClick; otherwise it calls
                // onPlayClick.
                if (playing){
                    clickListener.onPauseClick();
                }else {
                    clickListener.onPlayClick();
                }
                break;
            case R.id.right_swith_video:
                clickListener.onSwitchToVideoClick();
                break;
            case R.id.audio_prev_btn:
                    // The arrow is re-checked right after playPrevious so it hides as soon as the
                    // first item becomes current.
                    playService.playPrevious();
                if (playService.playingPosition==0){//点击播放列表中第一个的时候
                    prevButton.setVisibility(View.INVISIBLE);
                }else {
                    prevButton.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.audio_next_btn:
                    // Mirrors the previous case. Reaching the last index hides the next arrow.
                    playService.playNext();
                if (playService.playingPosition==playService.getPlaylist().size()-1){//点击播放列表中最后一个的时候
                    nextButton.setVisibility(View.INVISIBLE);
                }else {
                    nextButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.audio_back_btn:
                // Jumps back 15000 steps, clamped at 0. For example, 20000 seeks to 5000, 9000
                // seeks to 0, and 0 does nothing.
                if (currentPosition>0){
                    if (currentPosition>15000){
                        playService.seekTo((int) (currentPosition-15000));
                    }else {
                        playService.seekTo(0);
                    }
                }
                break;
            case R.id.audio_fast_btn:
                // Jumps forward 15000 steps, or otherwise to one step before the end. With max
                // 60000, position 30000 seeks to 45000 and position 50000 seeks to 59999.
                if (seekBar.getMax()-currentPosition>=15000){
                    playService.seekTo((int) (currentPosition+15000));
                }else if (seekBar.getMax()-currentPosition<15000){
                    playService.seekTo((int) (seekBar.getMax()-1));
                }
                break;
            case R.id.audio_speed_rl:
                // The speed panel and every speed option act only while playState is 102;
                // otherwise ToastUtils.showShort shows a message.
                if (playService.playState==102){
                    speedLayout.setVisibility(VISIBLE);
                }else {
                    com.blankj.utilcode.util.ToastUtils.showShort("非播放状态 无法选择");
                }
                break;
            case R.id.audio_speed_one:
                if (playService.playState==102){
                    // The flag is raised before setSpeed so that an onVideoChange arriving after
                    // the speed change does not run setVideData.
                    skipNextUpdate = true;
                    // The chosen speed is kept in AppConstants.audioSpeed so that setVideData can
                    // highlight it again later.
                    AppConstants.audioSpeed =0.75f;
                    playService.setSpeed(0.75f,true);
                    speedLayout.setVisibility(GONE);
                    updateSpeedSelection(1);
                }else {
                    com.blankj.utilcode.util.ToastUtils.showShort("非播放状态 无法选择");
                }
                break;
            case R.id.audio_speed_two:
                if (playService.playState==102){
                    skipNextUpdate = true;
                    AppConstants.audioSpeed =1.0f;
                    playService.setSpeed(1.0f,true);
                    speedLayout.setVisibility(GONE);
                    updateSpeedSelection(2);
                }else {
                    com.blankj.utilcode.util.ToastUtils.showShort("非播放状态 无法选择");
                }
                break;
            case R.id.audio_speed_three:
                if (playService.playState==102){
                    skipNextUpdate = true;
                    AppConstants.audioSpeed =1.25f;
                    playService.setSpeed(1.25f,true);
                    speedLayout.setVisibility(GONE);
                    updateSpeedSelection(3);
                }else {
                    com.blankj.utilcode.util.ToastUtils.showShort("非播放状态 无法选择");
                }
                break;
            case R.id.audio_speed_four:
                if (playService.playState==102){
                    skipNextUpdate = true;
                    AppConstants.audioSpeed =1.5f;
                    playService.setSpeed(1.5f,true);
                    speedLayout.setVisibility(GONE);
                    updateSpeedSelection(4);
                }else {
                    com.blankj.utilcode.util.ToastUtils.showShort("非播放状态 无法选择");
                }
                break;
            case R.id.audio_speed_five:
                if (playService.playState==102){
                    skipNextUpdate = true;
                    AppConstants.audioSpeed =2.0f;
                    playService.setSpeed(2.0f,true);
                    speedLayout.setVisibility(GONE);
                    updateSpeedSelection(5);
                }else {
                    com.blankj.utilcode.util.ToastUtils.showShort("非播放状态 无法选择");
                }
                break;
            case R.id.audio_free_tip:
                clickListener.onFreeTipClick(playService.getCurrentVideo());
                break;
            default:
                break;
        }

    }
    /**
     * Sets the speed label and paints the chosen option in gradient_right_color and the other four
     * white. A selection outside 1 to 5 changes nothing.
     */
    public void updateSpeedSelection(int selection) {
        switch (selection){
            case 1:
                speedText.setText("0.75X");
                speedOneText.setTextColor(context2.getResources().getColor(R.color.gradient_right_color));
                speedTwoText.setTextColor(context2.getResources().getColor(R.color.white));
                speedThreeText.setTextColor(context2.getResources().getColor(R.color.white));
                speedFourText.setTextColor(context2.getResources().getColor(R.color.white));
                speedFiveText.setTextColor(context2.getResources().getColor(R.color.white));
                break;
            case 2:
                speedText.setText("1.0X");
                speedOneText.setTextColor(context2.getResources().getColor(R.color.white));
                speedTwoText.setTextColor(context2.getResources().getColor(R.color.gradient_right_color));
                speedThreeText.setTextColor(context2.getResources().getColor(R.color.white));
                speedFourText.setTextColor(context2.getResources().getColor(R.color.white));
                speedFiveText.setTextColor(context2.getResources().getColor(R.color.white));
                break;
            case 3:
                speedText.setText("1.25X");
                speedOneText.setTextColor(context2.getResources().getColor(R.color.white));
                speedTwoText.setTextColor(context2.getResources().getColor(R.color.white));
                speedThreeText.setTextColor(context2.getResources().getColor(R.color.gradient_right_color));
                speedFourText.setTextColor(context2.getResources().getColor(R.color.white));
                speedFiveText.setTextColor(context2.getResources().getColor(R.color.white));
                break;
            case 4:
                speedText.setText("1.5X");
                speedOneText.setTextColor(context2.getResources().getColor(R.color.white));
                speedTwoText.setTextColor(context2.getResources().getColor(R.color.white));
                speedThreeText.setTextColor(context2.getResources().getColor(R.color.white));
                speedFourText.setTextColor(context2.getResources().getColor(R.color.gradient_right_color));
                speedFiveText.setTextColor(context2.getResources().getColor(R.color.white));
                break;
            case 5:
                speedText.setText("2.0X");
                speedOneText.setTextColor(context2.getResources().getColor(R.color.white));
                speedTwoText.setTextColor(context2.getResources().getColor(R.color.white));
                speedThreeText.setTextColor(context2.getResources().getColor(R.color.white));
                speedFourText.setTextColor(context2.getResources().getColor(R.color.white));
                speedFiveText.setTextColor(context2.getResources().getColor(R.color.gradient_right_color));
                break;
        }
    }


}

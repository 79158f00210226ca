/*
 * Plays the audio of a VideoInfo playlist from an Android service using one MediaPlayer, tracked
 * by playState (100 idle, 101 preparing, 102 playing, 103 paused). playAt checks the chosen item's
 * address and reloads the item through loadVideoInfo when the check fails. Otherwise prepareVideo
 * resets the player and prepares it asynchronously, and the prepared listener calls play and seeks
 * to the stored offset. While playing, handler message 0 pushes progress every 300 ms and message
 * 1 reports watch time every 3 s. Two optional AudioServiceCallback listeners get the same events;
 * onCreate sets up the notification, audio focus and receivers, and onDestroy tears them down.
 */
package com.garritia.mcollege.ui.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.net.RetrofitClient;
import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.garritia.mcollege.api.ApiService;
import com.garritia.mcollege.bean.video.BaseVideoInfo;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.settings.AppConstants;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.service.callback.AudioServiceCallback;
import com.garritia.mcollege.ui.service.listener.ProgressCallback;
import com.garritia.mcollege.ui.service.holder.PlayServiceHolder;
import com.garritia.mcollege.ui.service.manager.AudioFocusManager;
import com.garritia.mcollege.ui.service.manager.PlaybackNotifier;
import com.garritia.mcollege.ui.service.receiver.AudioBroadcastReceiver;
import com.garritia.mcollege.ui.service.receiver.AudioEarPhoneReceiver;
import com.garritia.mcollege.ui.service.receiver.NotificationStatusBarReceiver;
import com.garritia.mcollege.ui.service.countdown.AudioServiceHelper;
import com.garritia.mcollege.ui.service.countdown.PlayCountdown;
import com.garritia.mcollege.ui.service.countdown.PlayMode;
import com.garritia.mcollege.ui.service.countdown.ScreenLockManager;
import com.garritia.mcollege.utils.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayService extends Service {

    /**
     * Offset in milliseconds that onPrepared seeks to. playAt writes it just before prepareVideo,
     * so each prepare resumes from the offset of the latest playAt call.
     */
    private int startPosition;

    /**当前播放地址所在的在列表中的位置*/
    public int playingPosition = 0;

    /**媒体播放对象*/
    public MediaPlayer mediaPlayer;

    /**当前播放的音乐*/
    private VideoInfo currentVideo;

    /**
     * playingPosition indexes this list. onCreate replaces it once; after that setVideoList
     * refills it in place and loadVideoInfo overwrites single slots, so the reference returned by
     * getPlaylist stays live.
     */
    private List<VideoInfo> playlist = new ArrayList<>();


    /**
     * 管理音频焦点
     */
    private AudioFocusManager audioFocusManager;

    /**
     * 状态栏上音频播放状态的通知类。
     */
    private PlaybackNotifier notifier;
    /** 播放状态：100 空闲，101 准备中，102 播放中，103 暂停 */
    public int playState = 100;
    /** 当前屏幕是否锁屏 */
    private boolean screenLocked = false;

    /**
     * Registered by play and unregistered by pause, the prepare failure path and onDestroy, so it
     * receives the noisy broadcast only while audio is playing.
     */
    private final AudioEarPhoneReceiver earphoneReceiver = new AudioEarPhoneReceiver();
    private final IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    private final AudioBroadcastReceiver audioReceiver = new AudioBroadcastReceiver();
    /**
     * Set by setSourceType and reset to 0 in onCreate and onDestroy. It is passed to
     * AudioServiceHelper and sent as the course id in playAt's report.
     */
    private int sourceType;
    /**
     * Tracks whether earphoneReceiver is registered, so registration and unregistration happen in
     * pairs. Unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered = false;

    /**
     * Both callbacks receive the same events and each is null-checked before every call, so either
     * may be left unset.
     */
    private AudioServiceCallback listener;
    private AudioServiceCallback secondListener;


    /**
     * Registered for "YC_ACTION_STATUS_BAR" in onCreate and unregistered in onDestroy.
     */
    NotificationStatusBarReceiver statusBarReceiver = null;
    /**
     * Built on the thread that creates the service, the main looper. play sends both messages;
     * pause and the prepare failure path remove them; onDestroy nulls the field, which
     * loadVideoInfo's callback checks.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    updateProgress();
                    break;
                case 1:
                    reportPeriodically();
                    break;
            }

        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // If stopPlayback ran while the item was preparing, the state is already 100 and the
            // prepared item is not started.
            if (isPreparing()) {
                play();
                seekTo(startPosition);
            }
        }
    };

    /**
     * Reports the item at playingPosition to both listeners. This listener neither advances the
     * position nor changes playState, which stays 102.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (listener != null) {
                listener.onPlayCompletion(playlist.get(playingPosition));
            }

            if (secondListener != null) {
                secondListener.onPlayCompletion(playlist.get(playingPosition));
            }
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

            if (listener != null) {
                listener.onBufferingUpdate(percent);
            }

            if (secondListener != null) {
                secondListener.onBufferingUpdate(percent);
            }
        }
    };

    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {

        }
    };

    /**
     * Returning false makes MediaPlayer go on to call the completion listener after an error, so
     * listeners see it as onPlayCompletion.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return false;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new PlayBinder. getService hands back this instance directly, which
        // works for clients in the same process.
        return new PlayBinder();
    }

    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    /**
     * onStartCommand dispatches the action strings it recognises and ignores any others.
     */
    public static void startAction(Context context, String action) {
        Intent intent = new Intent(context, PlayService.class);
        intent.setAction(action);
        context.startService(intent);
    }


    /**
     * handler already exists as a field, which subscribeProgress needs. attach registers this
     * instance with AudioServiceHelper before any playback, and onDestroy detaches it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化数据
        playlist = new ArrayList<>();
        // 绑定服务
        AudioServiceHelper.getInstance().attach(this);

        initMediaPlayer();
        initNotifier();
        initAudioFocus();
        registerStatusBarReceiver();
        initPlaceholder();
        registerNoisyReceivers();
        subscribeProgress();
        sourceType = 0;
    }

    private void registerStatusBarReceiver() {
        statusBarReceiver = new NotificationStatusBarReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("YC_ACTION_STATUS_BAR");
        registerReceiver(statusBarReceiver,filter);
    }

    /**
     * handler is nulled early, so a loadVideoInfo reply that arrives later returns without
     * touching the list. audioReceiver and statusBarReceiver are always registered in onCreate;
     * earphoneReceiver is unregistered here only if play left it registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        sourceType = 0;
        if (receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(earphoneReceiver);
        }

        audioFocusManager.abandonAudioFocus();
        notifier.cancelNotification();
        unregisterReceiver(audioReceiver);
        unregisterReceiver(statusBarReceiver);
        AudioServiceHelper.getInstance().detach();
        PlayServiceHolder.getInstance().setService(null);
    }

    /**
     * START_NOT_STICKY means the system does not recreate the service just to redeliver a command.
     * A null intent or a null action falls through untouched.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "TYPE_START_PAUSE":
                    togglePlayPause();
                    break;
                case "TYPE_PRE":
                    playPrevious();
                    break;
                case "TYPE_NEXT":
                    playNext();
                    break;
                case Intent.ACTION_SCREEN_ON:
                    LogUtils.w("PlayService---当屏幕亮了");
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    // Marks the lock manager locked only when it is not already locked and audio
                    // is playing.
                    onScreenOff();
                    LogUtils.w("PlayService---当屏幕灭了");
                    break;
                case "example.player.lock":
                    // Refreshes the local flag that onScreenOff consults.
                    screenLocked = ScreenLockManager.INSTANCE.isLocked();
                    LogUtils.w("PlayService---LOCK_SCREEN" + screenLocked);
                    break;

                default:
                    break;
            }
        }

        return START_NOT_STICKY;
    }


    /**
     * 初始化MediaPlayer
     */
    private void initMediaPlayer() {
        // Also called from prepareVideo, so a missing player is created before setDataSource.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }

    /**
     * 监听音频播放状态，以更新自定义通知栏
     */
    private void initNotifier() {
        notifier = new PlaybackNotifier(this);
    }

    /**
     * 监听音频焦点，以实现自动暂停和播放
     */
    private void initAudioFocus() {
        audioFocusManager = new AudioFocusManager(this);
    }

    private void initPlaceholder() {
    }

    /**
     * 注册 播放 广播接收器
     */
    private void registerNoisyReceivers() {
        // These actions reach audioReceiver for the service's whole life. This is separate from
        // earphoneReceiver, which gets the noisy action only while playing.
        IntentFilter filter = new IntentFilter();
        //拔插耳机广播
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        //锁屏广播
        filter.addAction("example.player.lock");
        //关闭屏幕广播
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        //打开屏幕广播
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(audioReceiver, filter);
    }

    /**
     * 注册计时回调，并转发给播放监听
     */
    private void subscribeProgress() {
        // PlayCountdown receives this service and handler. Each Long it reports is forwarded
        // unchanged as onTimerTick to both listeners.
        PlayCountdown.getInstance().init(this, handler, new ProgressCallback<Long>() {
            @Override
            public void onProgress(Long integer) {
                if (listener != null) {
                    listener.onTimerTick(integer);
                }

                if (secondListener != null) {
                    secondListener.onTimerTick(integer);
                }
            }
        });
    }


    /**
     * 设置播放倍数；restart 为 true 时从当前位置重新播放当前项，倍数在重新准备时设置
     * @param speed
     */
    public void setSpeed(float speed, boolean restart){
        // PlaybackParams exist from API 23 on; below that the speed is left unchanged. With restart
        // true the current item is prepared again from the current position instead of changing
        // speed in place. That position is 0 unless playing or paused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(restart){
                playAt(playingPosition, (int) getCurrentPosition());
            }else {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            }
        }
    }

    /**
     * Affects only the next playAt report and AudioServiceHelper calls, not the item already
     * playing.
     */
    public void setSourceType(int type) {
        this.sourceType = type;
    }

    // ----------- 控制播放状态的方法 -----------

    /**点击通知栏播放控制播放或暂停*/
    public void togglePlayPause() {
        if (isPreparing()) {
            stopPlayback();
        } else if (isPlaying()) {
            pause();
        } else if (isPaused()) {
            play();
        } else {
            playAt(getPlayingPosition(), 0);
        }
    }

    public void playPrevious() {
        if (playlist.isEmpty()) {
            return;
        }
        // The mode is read from the "yc" preferences on every call, defaulting to 0. Only SINGLE
        // is handled separately; every other mode steps through the list.
        int playMode = SPUtils.getInstance("yc").getInt("play_mode", 0);
        int playingSize = playlist.size();
        PlayMode mode = PlayMode.fromValue(playMode);
        switch (mode) {
            case SINGLE:
                // SINGLE replays the current item from 0 instead of moving.
                playAt(playingPosition, 0);
                break;
            default:
                // At index 0 there is no previous item, so the call leaves playback as it is.
                if (playingPosition == 0) {
                    break;
                }

                // When isUrlValidForPlayback returns false, the neighbour is fetched again and the reload
                // callback moves the position (index 1 means back one). Returning here keeps
                // playAt from running with the old address.
                if (!CommonUtils.getInstance().isUrlValidForPlayback(playlist.get(playingPosition - 1).getAudioUrl128(),
                        playlist.get(playingPosition - 1).getTotalDuration())) {
                    Log.e("音频播放出错","调用接口重新加载数据");
                    loadVideoInfo(playlist.get(playingPosition - 1).getId(), playingPosition, 0, 1);
                    return ;
                }

                // For example, from index 3 the position becomes 2 and item 2 is prepared from 0.
                playingPosition--;
                playAt(playingPosition, 0);
                break;
        }
    }

    public void playNext() {
        if (playlist.isEmpty()) {
            return;
        }

        int playMode = SPUtils.getInstance("yc").getInt("play_mode", 0);
        int playingSize = playlist.size();

        PlayMode mode = PlayMode.fromValue(playMode);
        switch (mode) {
            case SINGLE:
                playAt(playingPosition, 0);
                break;
            default:
                // At the last index, for example 4 of 5 items, both listeners get onPlaylistEnd,
                // playback stops and resets, and the position stays 4. A later togglePlayPause
                // from idle restarts that item from 0.
                if (playingPosition == playingSize - 1) {
                    if (listener != null) {
                        listener.onPlaylistEnd(playlist.get(playingPosition));
                    }
                    if (secondListener != null) {
                        secondListener.onPlaylistEnd(playlist.get(playingPosition));
                    }
                    playingPosition = playingSize - 1;
                    stopPlayback();
                    break;
                }

                // As in playPrevious, an invalid address triggers a reload with index 2, and the
                // position moves forward only when that reply arrives.
                if (!CommonUtils.getInstance().isUrlValidForPlayback(playlist.get(playingPosition + 1).getAudioUrl128(),
                        playlist.get(playingPosition + 1).getTotalDuration())) {
                    Log.e("音频播放出错","调用接口重新加载数据");
                    loadVideoInfo(playlist.get(playingPosition + 1).getId(), playingPosition, 0, 2);
                    return ;
                }

                playingPosition++;
                LogUtils.w("PlayService----mPlayingPosition----"+playingPosition);
                playAt(playingPosition, 0);
                break;
        }
    }

    /**
     * 根据id调用接口获取视频信息
     * @param id  视频ID
     * @param mode  视频在列表中的位置
     * @param startPosition 播放时间
     * @param index 0 重新播放当前位置，1 上一首，2 下一首
     */
    public void loadVideoInfo(int id, final int mode, final int startPosition, final int index){
        // The callback runs later, so playlist and playingPosition are read at that time, not when
        // the request is made. For index 1 and 2 the fetched item replaces the neighbouring slot of
        // playingPosition as it is then, and the position moves onto it.
        Map<String, Object> map = new HashMap<>();
        // Both values go out as strings; authorId comes from the stored user id.
        map.put("id", "" + id);
        map.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());
        RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class)
                .getVideoInfo(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<InfoResult<BaseVideoInfo>>() {
                    @Override
                    public void accept(InfoResult<BaseVideoInfo> videolistInfoResult) throws Exception {
                        // handler is null only after onDestroy, so a reply for a destroyed service
                        // is dropped.
                        if (handler == null) {
                            return;
                        }
                        BaseVideoInfo dataInfo = videolistInfoResult.getData();
                        // Only the first video in the reply is used. A missing or empty reply
                        // shows a toast and changes nothing.
                        if (dataInfo != null && dataInfo.getVideo() != null
                                && dataInfo.getVideo().size() > 0 && dataInfo.getVideo().get(0) != null) {
                            VideoInfo videoInfo = dataInfo.getVideo().get(0);
                            Log.e("音频播放出错","加载数据成功");
                            switch (index){
                                case 0:
                                    // Index 0 writes the item back into slot mode and replays it
                                    // from startPosition, so playAt checks the new address.
                                    playlist.set(mode, videoInfo);
                                    playAt(mode , startPosition);
                                    break;

                                case 1:
                                    // For example, with playingPosition 3 at reply time, slot 2 is
                                    // overwritten and playback moves to 2.
                                    playlist.set(playingPosition - 1, videoInfo);
                                    playingPosition--;
                                    playAt(playingPosition , 0);
                                    break;
                                case 2:
                                    playlist.set(playingPosition + 1, videoInfo);
                                    playingPosition++;
                                    playAt(playingPosition , 0);
                                    break;
                            }
                        }else{
                            ToastUtils.showShort("当前播放地址失效 请退出当前页面重进或检查网络");
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showShort("当前播放地址失效 请退出当前页面重进或检查网络");
                    }
                });
    }

    /**
     * Reports the course and video ids once; both the result and any error are ignored.
     */
    public void recordCourseVideo(int courseId, int videoId) {
        Map<String, Object> map = new HashMap<>();
        map.put("courseId", "" + courseId);
        map.put("videoId", "" + videoId);
        RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class)
                .addTotalStudy(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<InfoResult<String>>() {
                    @Override
                    public void accept(InfoResult<String> basicResult) throws Exception {

                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * 更新播放状态
     * @param dataInfo
     */
    public void reportWatchStatus(VideoInfo dataInfo) {
        // Maps urlStatus to a watch type: 0 gives 3, 1 gives 2, 2 gives 1, and any other value
        // gives 0. The media type is always 2.
        int watchStatus = 0;
        if (dataInfo.getUrlStatus() == 0) {
            watchStatus = 3;
        }

        if (dataInfo.getUrlStatus() == 1) {
            watchStatus = 2;
        }

        if (dataInfo.getUrlStatus() == 2) {
            watchStatus = 1;
        }
        reportWatchType(dataInfo.getId(), watchStatus, 2);
    }

    /**
     * 更新播放状态
     * @param id
     * @param type
     * @param mediaType
     */
    public void reportWatchType(int id, int type, int mediaType) {
        // The response and any error are discarded, so a failed report is not retried.
        Map<String, Object> map = new HashMap<>();
        map.put("id", "" + id);
        map.put("watchType", "" + type);
        map.put("mediaType", "" + mediaType);
        RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class)
                .addVideoWatchCount(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<InfoResult<String>>() {
                    @Override
                    public void accept(InfoResult<String> basicResult) throws Exception {

                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**开始或恢复播放*/
    public void play() {
        // Acts only from 101 or 103 with a current video, so an idle start must go through playAt.
        // If audio focus is refused, nothing changes and the state stays 101 or 103.
        if ((isPreparing() || isPaused()) && currentVideo != null) {
            if (audioFocusManager.requestAudioFocus()) {
                if(mediaPlayer != null){
                    mediaPlayer.start();
                    playState = 102;
                    // Starts the 300 ms progress loop and the 3 s report loop; pause removes both.
                    handler.sendEmptyMessage(0);
                    handler.sendEmptyMessage(1);

                    if (listener != null) {
                        listener.onPlayerStart();
                    }
                    if (secondListener != null) {
                        secondListener.onPlayerStart();
                    }
                    AudioServiceHelper.getInstance().onPlay(currentVideo, sourceType);

                    // The flag stops a second registration when play runs again after pause and
                    // resume.
                    if (!receiverRegistered) {
                        receiverRegistered = true;
                        registerReceiver(earphoneReceiver, noisyFilter);
                    }
                    notifier.updateNotification();
                }
            }
        }
    }

    /**暂停播放*/
    public void pause() {
        // playState is not checked, so the state becomes 103 whatever it was. stopPlayback relies
        // on this to send listeners, the helper and the notification a pause before it resets.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            playState = 103;
            handler.removeMessages(0);
            handler.removeMessages(1);

            if (listener != null) {
                listener.onPlayerPause();
            }
            if (secondListener != null) {
                secondListener.onPlayerPause();
            }
            AudioServiceHelper.getInstance().onPause(currentVideo, sourceType);

            if (receiverRegistered) {
                receiverRegistered = false;
                unregisterReceiver(earphoneReceiver);
            }
            notifier.updateNotification();
        }
    }

    /**停止播放并重置MediaPlayer*/
    public void stopPlayback() {
        // Skipped when the state is already 100, so repeated stops do nothing. Otherwise it ends
        // at 100 with a reset player, ready for setDataSource.
        if (!isReset()) {
            pause();
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                playState = 100;
            }
        }
    }


    /**
     * 播放列表中指定位置的音频，地址失效时先重新获取
     * @param position 列表中的位置
     * @param startPosition 开始播放的时间
     */
    public void playAt(int position, int startPosition) {
        AppPreferences.getInstance().setAudioPlaying(true);
        // An empty list or index -1 returns with no change, and so does an item with an empty
        // address.
        if (playlist.isEmpty() || playlist.size() == 0 || position == -1){
            return;
        }

        if (TextUtils.isEmpty(playlist.get(position).getAudioUrl128())) {
            return;
        }

        String audioUrl128 = playlist.get(position).getAudioUrl128();
        // When isUrlValidForPlayback returns false, the item is fetched again and the reload callback
        // (index 0) plays it from the same offset.
        if (!CommonUtils.getInstance().isUrlValidForPlayback(audioUrl128, playlist.get(position).getTotalDuration())) {
            loadVideoInfo(playlist.get(position).getId(), position, startPosition, 0);
            return ;
        }

        // sourceType is sent as the course id. Both reports go out after the address check, so
        // a reload sends them once, when playAt runs on the fetched item.
        recordCourseVideo(sourceType, playlist.get(position).getId());
        reportWatchStatus(playlist.get(position));

        if (position < 0) {
            position = playlist.size() - 1;
        } else if (position >= playlist.size()) {
            position = 0;
        }
        // Both values are stored before prepareVideo, so onPrepared seeks to the new offset and
        // listeners get the new index in onVideoChange.
        this.playingPosition = position;
        this.startPosition = startPosition;
        final VideoInfo video = playlist.get(playingPosition);
        String currentId = String.valueOf(video.getId());
        LogUtils.w("PlayService----id----"+currentId);
        // The item's id is stored as a long under "music_id" in the "yc" preferences.
        long currentMusicId= Long.parseLong(currentId);
        SPUtils.getInstance("yc").put("music_id",currentMusicId);
        prepareVideo(video);
    }

    /**拖动进度条去调整播放时间*/
    public void seekTo(int position) {
        // Allowed in states 101, 102 and 103 and ignored in 100. Listeners get the requested
        // position right away, before the seek finishes.
        if (isPlaying() || isPaused() || isPreparing()) {
            mediaPlayer.seekTo(position);
            if (listener != null) {
                listener.onProgressUpdate(position);
            }

            if (secondListener != null) {
                secondListener.onProgressUpdate(position);
            }
            notifier.updateNotification();
        }
    }

    /**准备播放*/
    public void prepareVideo(VideoInfo video) {
        // currentVideo is set first because play refuses to start without it.
        currentVideo = video;
        initMediaPlayer();
        try {
            // setDataSource is only allowed on an idle MediaPlayer, so the previous item is reset
            // away first. An IOException returns the service to idle and the listeners are told.
            mediaPlayer.reset();//把各项参数恢复到初始状态
            mediaPlayer.setDataSource(currentVideo.getAudioUrl128());
            // prepareAsync returns at once and the state becomes 101. The prepared event comes
            // back through the looper, so listeners set later in this same call still receive it.
            mediaPlayer.prepareAsync();
            playState = 101;
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);

            if (listener != null) {
                listener.onVideoChange(currentVideo, playingPosition);
            }

            if (secondListener != null) {
                secondListener.onVideoChange(currentVideo, playingPosition);
            }
            AudioServiceHelper.getInstance().onPlay(currentVideo, sourceType);
            notifier.showNotification(currentVideo);
            notifier.updateNotification();
            // Reapplies the stored AppConstants.audioSpeed to the new item without restarting it.
            setSpeed(AppConstants.audioSpeed, false);
        } catch (IOException e) {
            e.printStackTrace();
            // Mirrors pause without calling mediaPlayer.pause: the state returns to 100, both
            // loops stop and listeners receive onPlayerPause.
            playState = 100;
            handler.removeMessages(0);
            handler.removeMessages(1);
            if (receiverRegistered) {
                receiverRegistered = false;
                unregisterReceiver(earphoneReceiver);
            }
            if (listener != null) {
                listener.onPlayerPause();
            }
            if (secondListener != null) {
                secondListener.onPlayerPause();
            }
            AudioServiceHelper.getInstance().onPause(currentVideo, sourceType);
            notifier.updateNotification();
        }
    }

    /**
     * 每隔300毫秒刷新播放进度。
     */
    private void updateProgress() {
        // 如果正在播放并且开启了播放界面，则刷新播放界面
        if (isPlaying() && listener != null) {
            // Always reposts message 0 after 300 ms whatever the state, so the loop stops only
            // when pause or the failure path removes message 0.
            int curPosition = mediaPlayer.getCurrentPosition();
            listener.onProgressUpdate(curPosition);
        }

        // 如果正在播放并且开启了播放界面，则刷新播放界面
        if (isPlaying() && secondListener != null) {
            int curPosition = mediaPlayer.getCurrentPosition();
            secondListener.onProgressUpdate(curPosition);
        }

        LogUtils.w("updatePlayProgressShow");
        handler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     *  定时上报观看进度
     */
    private void reportPeriodically() {
        // Reposts message 1 only while playing and while AppPreferences has a user. Once either
        // fails, the 3 s loop ends until play sends message 1 again.
        if(isPlaying()){
            if(AppPreferences.getInstance().getUser() != null){
                if (getCurrentVideo() != null && mediaPlayer.isPlaying()) {
                    reportWatchTime(getCurrentVideo().getId(), mediaPlayer.getCurrentPosition());
                }
                handler.sendEmptyMessageDelayed(1, 3000L);
            }
        }
    }

    /**
     * 上报观看进度
     * @param id
     * @param watchTime
     */
    public void reportWatchTime(int id, int watchTime) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", "" + id);
        map.put("authorId",  "" + AppPreferences.getInstance().getUserIdLong());
        // Integer division converts milliseconds to whole seconds; for example 65432 ms is sent as
        // 65.
        map.put("watchTime", "" + watchTime / 1000);
        RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class)
                .updateVideoViewHistory(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<InfoResult<String>>() {
                    @Override
                    public void accept(InfoResult<String> basicResult) throws Exception {

                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * 当前是否正在播放
     */
    public boolean isPlaying() {
        return playState == 102;
    }

    /**
     * 当前是否暂停播放
     */
    public boolean isPaused() {
        return playState == 103;
    }

    /**
     * 是否处于准备状态
     */
    public boolean isPreparing() {
        return playState == 101;
    }

    /**
     * isIdle and isReset test the same state, 100.
     */
    public boolean isIdle() {
        return playState == 100;
    }

    /** 是否处于重置状态 */
    public boolean isReset() {
        return playState == 100;
    }

    /**
     * Stops and resets playback, cancels the countdown, then asks the system to stop the service.
     * onDestroy follows once no client is bound.
     */
    public void release() {
        stopPlayback();
        PlayCountdown.getInstance().cancel();
        stopSelf();
    }

    /**
     * Sets the index without preparing anything and without a range check. togglePlayPause from
     * idle and getCurrentVideo read it.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * Returns 0 while idle or preparing, so setSpeed with restart restarts from 0 in those states.
     */
    public long getCurrentPosition() {
        if (isPlaying() || isPaused()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public List<VideoInfo> getPlaylist() {
        return playlist;
    }

    public VideoInfo getCurrentVideo() {
        // Reads the list entry at playingPosition, not the currentVideo field set by prepareVideo.
        if(playlist != null && playlist.size() > 0 && playingPosition != -1){
            return playlist.get(playingPosition);
        }else{
            return null;
        }
    }

    /**
     * Copies into the existing list and leaves playingPosition unchanged, so callers must set a
     * valid index for the new list.
     */
    public void setVideoList(List<VideoInfo> playlist) {
        this.playlist.clear();
        this.playlist.addAll(playlist);
    }

    /**
     * Replaces the previous listener, and passing null stops its events.
     */
    public void setListener(AudioServiceCallback listener) {
        this.listener = listener;
    }

    public void setSecondListener(AudioServiceCallback secondaryListener) {
        this.secondListener = secondaryListener;
    }

    /**
     * Runs from onStartCommand on screen-off.
     */
    private void onScreenOff() {
        if (!screenLocked && isPlaying()) {
            ScreenLockManager.INSTANCE.setLocked(true);
        }
    }

}

/*
 * Ties the play service to system audio focus: it requests and abandons focus through
 * AudioManager, then pauses, resumes or lowers playback as focus is lost and regained. The
 * pausedByTransientLoss flag links a transient loss to the next gain, so only a pause made by this
 * class is undone. Volume is set directly on the service's mediaPlayer field.
 */
package com.garritia.mcollege.ui.service.manager;

import android.content.Context;
import android.media.AudioManager;

import com.blankj.utilcode.util.LogUtils;
import com.garritia.mcollege.ui.service.PlayService;

/**
 * Description：音频焦点管理。其他应用占用焦点时暂停，短暂失去焦点后重新获得时恢复播放，可降低音量时降低音量
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    private final PlayService playService;
    private final AudioManager audioManager;
    /** 是否因为短暂失去焦点而暂停，重新获得焦点时据此恢复播放 */
    private boolean pausedByTransientLoss;

    public AudioFocusManager(PlayService playService) {
        this.playService = playService;
        this.audioManager = (AudioManager) playService.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 请求音频焦点
     * @return 获得焦点时为 true，此时才能开始播放
     */
    public boolean requestAudioFocus() {
        // A missing AudioManager yields false, the same result as a refused request.
        return audioManager != null && audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * 放弃音频焦点
     */
    public void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        LogUtils.w("AudioFocusManager---onAudioFocusChange---" + focusChange);
        switch (focusChange) {
            // 重新获得焦点：恢复音量，短暂失去焦点时暂停的继续播放
            case AudioManager.AUDIOFOCUS_GAIN:
                // Full volume is restored on every gain, which also undoes the 0.5 from an earlier
                // duck.
                setVolume(1f);
                // Both checks are needed: the pause came from a transient loss and the service is
                // still paused.
                if (pausedByTransientLoss && playService.isPaused()) {
                    playService.play();
                }
                pausedByTransientLoss = false;
                break;
            // 永久失去焦点：暂停，之后不会自动恢复
            case AudioManager.AUDIOFOCUS_LOSS:
                if (playService.isPlaying()) {
                    playService.pause();
                }
                // Clearing the flag means a later gain does not resume playback after a permanent
                // loss.
                pausedByTransientLoss = false;
                break;
            // 短暂失去焦点（如来电）：暂停，重新获得焦点时恢复
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (playService.isPlaying()) {
                    playService.pause();
                    // The flag is set only when something was actually paused, so a gain after a
                    // transient loss while idle starts nothing.
                    pausedByTransientLoss = true;
                }
                break;
            // 短暂失去焦点但可以继续播放：降低音量
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (playService.isPlaying()) {
                    setVolume(0.5f);
                }
                break;
            default:
                break;
        }
    }

    private void setVolume(float volume) {
        if (playService.mediaPlayer != null) {
            playService.mediaPlayer.setVolume(volume, volume);
        }
    }
}

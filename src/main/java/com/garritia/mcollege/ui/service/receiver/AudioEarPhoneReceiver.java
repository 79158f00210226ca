/*
 * Pauses the play service when the system reports audio becoming noisy, such as headphones being
 * unplugged; the service is looked up through PlayServiceHolder.
 */
package com.garritia.mcollege.ui.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.blankj.utilcode.util.LogUtils;
import com.garritia.mcollege.ui.service.PlayService;
import com.garritia.mcollege.ui.service.holder.PlayServiceHolder;

/**
 * Description：监听耳机拔出的广播，拔出时暂停播放。PlayService 只在播放中注册它
 */
public class AudioEarPhoneReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            // The holder gives null when no service is bound, and then nothing happens; a service
            // that is not playing is left alone.
            PlayService playService = PlayServiceHolder.getInstance().getService();
            if (playService != null && playService.isPlaying()) {
                playService.pause();
                LogUtils.w("AudioEarPhoneReceiver---耳机拔出，暂停播放");
            }
        }
    }
}

package com.garritia.mcollege.jobs.course;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device's MediaPlayer keeps the playback parameters (speed) it was given, as the platform does; Robolectric's
 * ShadowMediaPlayer answers null for them, which no device does.
 */
@Implements(MediaPlayer.class)
public class MediaPlayerWithSpeed extends ShadowMediaPlayer {
    private PlaybackParams params = new PlaybackParams().setSpeed(1f);

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }
}

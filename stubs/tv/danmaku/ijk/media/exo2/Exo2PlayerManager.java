package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;

/**
 * Stands in for GSYVideoPlayer-exo2's Exo2PlayerManager (the ExoPlayer backend). ExoPlayer is not
 * part of this build, so this backend plays through android.media.MediaPlayer, exactly as
 * SystemPlayerManager does.
 */
public class Exo2PlayerManager extends SystemPlayerManager {
}

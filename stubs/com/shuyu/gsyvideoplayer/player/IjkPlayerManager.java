package com.shuyu.gsyvideoplayer.player;

/**
 * Stands in for GSYVideoPlayer's IjkPlayerManager (the ijkplayer backend). The native ijkplayer
 * decoder is not part of this build, so this backend plays through android.media.MediaPlayer,
 * exactly as SystemPlayerManager does.
 */
public class IjkPlayerManager extends SystemPlayerManager {
}

package com.tencent.rtmp;

/**
 * Stand-in for TXLiveConstants of the Tencent LiteAV SDK, which no registry serves. Plain stand-in
 * for an outside service: the player event codes, event bundle key and render settings of the
 * SDK that a player user needs.
 */
public class TXLiveConstants {
    public static final String EVT_DESCRIPTION = "EVT_MSG";

    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_GET_MESSAGE = 2012;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;
    public static final int RENDER_ROTATION_PORTRAIT = 0;
    public static final int RENDER_ROTATION_LANDSCAPE = 270;
}

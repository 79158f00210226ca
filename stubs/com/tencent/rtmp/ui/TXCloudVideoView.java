package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for TXCloudVideoView of the Tencent LiteAV/TRTC SDK, which no registry serves. Plain
 * stand-in for an outside service: the view that video is drawn into; no video ever arrives, so it
 * stays an empty frame.
 */
public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

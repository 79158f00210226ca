package com.tencent.rtmp;

import android.os.Bundle;

/**
 * Stand-in for ITXLivePlayListener of the Tencent LiteAV SDK, which no registry serves. Plain
 * stand-in for an outside service: the stand-in TXLivePlayer only ever reports
 * TXLiveConstants.PLAY_ERR_NET_DISCONNECT here.
 */
public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}

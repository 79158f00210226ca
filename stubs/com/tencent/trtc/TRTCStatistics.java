package com.tencent.trtc;

/**
 * Stand-in for TRTCStatistics of the Tencent TRTC SDK, which no registry serves. Plain stand-in for
 * an outside service: the per-second call statistics of TRTCCloudListener.onStatistics; with no
 * media flowing the stand-in never reports any.
 */
public class TRTCStatistics {
    public int appCpu;
    public int systemCpu;
    public int rtt;
    public int upLoss;
    public int downLoss;
    public long sendBytes;
    public long receiveBytes;
}

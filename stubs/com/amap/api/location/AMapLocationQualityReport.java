package com.amap.api.location;

/**
 * Stand-in for AMapLocationQualityReport of the AMap location SDK, which no registry serves. Plain
 * stand-in for an outside service: the quality report attached to a location result.
 */
public class AMapLocationQualityReport {
    private boolean wifiAble;
    private int gpsSatellites;
    private String networkType = "UNKNOWN";
    private long netUseTime;

    public boolean isWifiAble() {
        return wifiAble;
    }

    public void setWifiAble(boolean wifiAble) {
        this.wifiAble = wifiAble;
    }

    public int getGPSSatellites() {
        return gpsSatellites;
    }

    public String getNetworkType() {
        return networkType;
    }

    public long getNetUseTime() {
        return netUseTime;
    }
}

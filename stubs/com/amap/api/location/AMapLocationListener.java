package com.amap.api.location;

/**
 * Stand-in for AMapLocationListener of the AMap location SDK, which no registry serves. Plain
 * stand-in for an outside service: the stand-in client only ever passes a location carrying an
 * error code.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

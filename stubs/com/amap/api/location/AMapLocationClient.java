package com.amap.api.location;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AMapLocationClient of the AMap location SDK, which no registry serves. Plain stand-in
 * for an outside service: there is no AMap location server, so there is never a fix. Each
 * startLocation answers the listener once, on the main thread, with an AMapLocation carrying
 * ERROR_CODE_FAILURE_CONNECTION and no coordinates (the SDK would keep retrying; the stand-in
 * does not). stopLocation and onDestroy drop an answer not yet delivered.
 */
public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option;
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(noFix());
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private AMapLocation noFix() {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
        location.setErrorInfo("location server not reachable");
        location.setLocationDetail("AMap location service is not available here");
        AMapLocationQualityReport report = new AMapLocationQualityReport();
        report.setWifiAble(isWifiEnabled());
        location.setLocationQualityReport(report);
        return location;
    }

    private boolean isWifiEnabled() {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            return wifi != null && wifi.isWifiEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }
}

package com.amap.api.location;

/**
 * Stand-in for AMapLocationClientOption of the AMap location SDK, which no registry serves. Plain
 * stand-in for an outside service: the app uses the default options only, so it carries none.
 */
public class AMapLocationClientOption {
}

/*
 * Holds one rendered express ad with width, height and position values for the ad list; AdAdapter
 * reads only the ad.
 */
package com.garritia.mcollege.ui.activity.setting.test;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class AdItem {
    public TTNativeExpressAd ad;
    public int width;
    public int height;
    public int position = 0;

    public AdItem(TTNativeExpressAd ad, int width, int height) {
        this.ad = ad;
        this.width = width;
        this.height = height;
    }

    public TTNativeExpressAd getAd() {
        return ad;
    }
}

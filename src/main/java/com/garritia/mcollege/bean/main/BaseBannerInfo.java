/*
 * Payload that wraps only the list of banners.
 */
package com.garritia.mcollege.bean.main;

import java.io.Serializable;
import java.util.List;

public class BaseBannerInfo implements Serializable {

    private List<BannerInfo> bannerList;

    public List<BannerInfo> getBannerList() {
        return bannerList;
    }
}

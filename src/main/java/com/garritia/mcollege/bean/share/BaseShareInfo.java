package com.garritia.mcollege.bean.share;

import com.drarotor.library.net.retrofit.bean.CheckEarnestInfo;

import java.util.List;

/**
 * A page of share records (video) or team members (authorList). alertMessage is shown when the
 * list is empty.
 */
public class BaseShareInfo extends CheckEarnestInfo {

    private long pageTime;
    private List<ShareInfo> video;
    private List<ShareInfo> authorList;

    public long getPageTime() {
        return pageTime;
    }

    public List<ShareInfo> getVideo() {
        return video;
    }

    public List<ShareInfo> getAuthorList() {
        return authorList;
    }
}

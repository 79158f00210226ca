package com.garritia.mcollege.bean.mine.recent;

import java.io.Serializable;

public class RecentInfo implements Serializable {

    private String title;
    private String banner;

    public String getTitle() {
        return title;
    }

    public String getBanner() {
        return banner;
    }
}

/*
 * One row of a sorted listing: title, classify and nickname text, several counters and a price as
 * strings, and buyDate as a long.
 */
package com.garritia.mcollege.bean.main;

import java.io.Serializable;

public class SortTag implements Serializable {

    private String title;
    private String classify;
    private String nickname;
    /**
     * The counters are strings, so sorting or arithmetic on them needs parsing first.
     */
    private String totalView;
    private String totalPlay;
    private String totalShare;
    private String buyNum;
    private String accuratePrice;
    private long buyDate;

    public String getTitle() {
        return title;
    }

    public String getClassify() {
        return classify;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTotalView() {
        return totalView;
    }

    public String getTotalPlay() {
        return totalPlay;
    }

    public String getTotalShare() {
        return totalShare;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public String getAccuratePrice() {
        return accuratePrice;
    }

    public long getBuyDate() {
        return buyDate;
    }
}

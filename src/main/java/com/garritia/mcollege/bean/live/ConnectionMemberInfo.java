/*
 * A member entry with an id, nickname and avatar reference. The select flag is the only field that
 * can be changed, through setSelect.
 */
package com.garritia.mcollege.bean.live;

import java.io.Serializable;

public class ConnectionMemberInfo implements Serializable {

    private int uId;
    private String nickname;
    private String headimgurl;
    /**
     * False until setSelect is called.
     */
    private boolean select;

    public int getuId() {
        return uId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

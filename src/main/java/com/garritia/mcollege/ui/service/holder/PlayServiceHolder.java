/*
 * Keeps one process-wide reference to the bound audio play service so any screen can reach it; the
 * holder itself is created once, when getInstance first loads the nested Holder class.
 */
package com.garritia.mcollege.ui.service.holder;

import com.garritia.mcollege.ui.service.PlayService;

/**
 * Description：保存已绑定的音频播放服务，供所有界面通过 getPlayService() 使用
 */
public class PlayServiceHolder {

    private PlayService service;

    private PlayServiceHolder() {
    }

    public static PlayServiceHolder getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final PlayServiceHolder INSTANCE = new PlayServiceHolder();
    }

    /**
     * @return 绑定成功后的服务；未绑定或服务已销毁时为 null
     */
    public PlayService getService() {
        return service;
    }

    /**
     * 绑定成功时传入服务，服务销毁时传入 null
     */
    public void setService(PlayService service) {
        this.service = service;
    }
}

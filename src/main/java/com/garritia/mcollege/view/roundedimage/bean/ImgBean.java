package com.garritia.mcollege.view.roundedimage.bean;

/**
 * 本地图片
 * A local image file that is ready to be uploaded.
 */
public class ImgBean {

    private String path;

    public ImgBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

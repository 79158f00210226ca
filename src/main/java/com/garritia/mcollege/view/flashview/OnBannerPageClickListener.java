package com.garritia.mcollege.view.flashview;

/**
 * 轮播图点击
 * Told which banner page was tapped: its position and the banner item shown on it.
 */
public interface OnBannerPageClickListener {

    void onPageClick(int position, Object item);
}

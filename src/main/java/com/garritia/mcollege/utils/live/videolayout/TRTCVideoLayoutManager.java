/*
 * Lays out up to seven video windows as fixed children created once, with mLayoutEntityList as the
 * positions. Each entity's index must equal its place in the list, and applyLayout uses that index
 * to pick layout params from Utils.initFloatParamList. allocCloudVideoView takes the first free
 * position, so the first stream goes full screen. recyclerCloudViewView frees a position and
 * promotes a small window when the full-screen one leaves. Swapping moves entities between places
 * in the list and gives them new params; views are not moved. Mask, volume and quality updates
 * reach only a user's camera position.
 */
package com.garritia.mcollege.utils.live.videolayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：直播间的画面布局（悬浮模式）。0 号位铺满全屏，其余画面是叠在上面的小窗，位置见
 * Utils.initFloatParamList（右侧三个、左下三个）。每个位置一个画面，画面里有视频、关闭视频时的遮罩、
 * 音量条和网络质量条。点小窗把它换到 0 号位，点 0 号位的大画面回调 BigScreenListener。
 */
public class TRTCVideoLayoutManager extends RelativeLayout {

    /** 画面个数，与 Utils.initFloatParamList 的位置个数相同 */
    private static final int MAX_COUNT = 7;
    /** 网络质量：TRTCQuality 1 最好 ... 6 不可用，0 未知 */
    private static final int QUALITY_LEVELS = 5;

    /** 按位置排列，第 i 个在 i 号位；空位的 userId 为 "" */
    private final ArrayList<TRTCLayoutEntity> mLayoutEntityList = new ArrayList<>();
    /**
     * Remembered so that a position allocated later shows or hides its volume bar like the others.
     */
    private boolean audioVolumeBarShown;
    private BigScreenListener bigScreenListener;

    public TRTCVideoLayoutManager(Context context) {
        super(context);
        initView(context);
    }

    public TRTCVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TRTCVideoLayoutManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        for (int i = 0; i < MAX_COUNT; i++) {
            final TRTCLayoutEntity entity = new TRTCLayoutEntity();
            entity.index = i;
            entity.layout = new VideoItemLayout(context);
            // Every position starts hidden and free; allocation makes it visible.
            entity.layout.setVisibility(GONE);
            // The listener holds the entity, not a position number, so after swaps it still reads
            // the entity's current index.
            entity.layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(entity, v);
                }
            });
            mLayoutEntityList.add(entity);
            addView(entity.layout);
        }
    }

    public void setBigScreenListener(BigScreenListener bigScreenListener) {
        this.bigScreenListener = bigScreenListener;
    }

    /**
     * @return 所有位置，按位置排列（0 号位为全屏），空位的 userId 为 ""
     */
    public List<TRTCLayoutEntity> getmLayoutEntityList() {
        // The live list itself is returned, so reordering it from outside breaks the index rule
        // that applyLayout and the swaps rely on.
        return mLayoutEntityList;
    }

    /**
     * 给该用户的这一路画面分配第一个空位
     *
     * @return 分配到的 View；没有空位时为 null
     */
    public TXCloudVideoView allocCloudVideoView(String userId, int streamType) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        // Positions are scanned in order, so a freed position is reused before later ones: with 0
        // and 2 taken and 1 free, the next stream gets 1.
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (TextUtils.isEmpty(entity.userId)) {
                entity.userId = userId;
                entity.streamType = streamType;
                // reset clears whatever the previous holder of the position left behind.
                entity.layout.reset(audioVolumeBarShown);
                entity.layout.setVisibility(VISIBLE);
                // Params are applied again so the newly visible window gets its place and
                // stacking.
                applyLayout();
                return entity.layout.videoView;
            }
        }
        return null;
    }

    /**
     * @return 已分配给该用户这一路画面的 View，没有时为 null
     */
    public TXCloudVideoView findCloudViewView(String userId, int streamType) {
        TRTCLayoutEntity entity = findEntity(userId, streamType);
        return entity == null ? null : entity.layout.videoView;
    }

    /**
     * 回收该用户这一路画面的位置。回收的是全屏画面时，下一个有画面的小窗换到全屏
     */
    public void recyclerCloudViewView(String userId, int streamType) {
        TRTCLayoutEntity entity = findEntity(userId, streamType);
        if (entity == null) {
            return;
        }
        // Promotion runs before freeing: the swap moves the leaving entity to the promoted
        // window's old place, and the entity is then cleared there. With 0, 1 and 3 taken, freeing
        // 0 puts 1's stream full screen and leaves 1 free. With no other stream, position 0 itself
        // is freed.
        if (entity.index == 0) {
            for (int i = 1; i < mLayoutEntityList.size(); i++) {
                if (!TextUtils.isEmpty(mLayoutEntityList.get(i).userId)) {
                    makeFullVideoView(i);
                    break;
                }
            }
        }
        // An empty userId is what allocCloudVideoView and findEntity treat as free.
        entity.userId = "";
        entity.streamType = -1;
        entity.layout.setVisibility(GONE);
        applyLayout();
    }

    /**
     * 把 index 号位的画面换到全屏（0 号位），原全屏画面换到 index 号位
     */
    public void makeFullVideoView(int index) {
        // Index 0 would swap the full-screen entity with itself, and an index past the list has no
        // entity, so both do nothing.
        if (index <= 0 || index >= mLayoutEntityList.size()) {
            return;
        }
        TRTCLayoutEntity full = mLayoutEntityList.get(0);
        TRTCLayoutEntity small = mLayoutEntityList.get(index);
        // The list places and the index fields are swapped together, so every entity's index keeps
        // matching its place.
        mLayoutEntityList.set(0, small);
        mLayoutEntityList.set(index, full);
        small.index = 0;
        full.index = index;
        applyLayout();
    }

    /**
     * 该用户的摄像头画面打开（true）或关闭（false，显示遮罩）
     */
    public void updateVideoStatus(String userId, boolean available) {
        TRTCLayoutEntity entity = findEntity(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        if (entity != null) {
            // The mask was added after the video view, so when visible it covers the video.
            entity.layout.noVideoView.setVisibility(available ? GONE : VISIBLE);
        }
    }

    /**
     * @param volume 0 - 100
     */
    public void updateAudioVolume(String userId, int volume) {
        TRTCLayoutEntity entity = findEntity(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        if (entity != null) {
            // The bar's maximum is 100, so the volume is shown as given.
            entity.layout.volumeBar.setProgress(volume);
        }
    }

    /**
     * @param quality TRTCQuality：1 最好 ... 5 很差，6 不可用，0 未知（不显示）
     */
    public void updateNetworkQuality(String userId, int quality) {
        TRTCLayoutEntity entity = findEntity(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        if (entity == null) {
            return;
        }
        // Zero or below hides the bar. Above 6 the formula goes negative and is clamped to an
        // empty bar.
        if (quality <= 0) {
            entity.layout.qualityBar.setVisibility(GONE);
        } else {
            // Excellent (1) fills all five bars, Bad (5) one, Down (6) none.
            entity.layout.qualityBar.setProgress(Math.max(0, QUALITY_LEVELS + 1 - quality));
            entity.layout.qualityBar.setVisibility(VISIBLE);
        }
    }

    public void showAllAudioVolumeProgressBar() {
        audioVolumeBarShown = true;
        // Free positions are set too, though they stay hidden until allocated; reset then applies
        // the flag again.
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            entity.layout.volumeBar.setVisibility(VISIBLE);
        }
    }

    public void hideAllAudioVolumeProgressBar() {
        audioVolumeBarShown = false;
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            entity.layout.volumeBar.setVisibility(GONE);
        }
    }

    private void onItemClick(TRTCLayoutEntity entity, View v) {
        // index is the current position, kept up to date by makeFullVideoView, so clicking a
        // window that was swapped to full screen reports a big-screen click.
        if (entity.index == 0) {
            if (bigScreenListener != null) {
                bigScreenListener.onClickItem(v);
            }
        } else {
            makeFullVideoView(entity.index);
        }
    }

    /**
     * An empty userId never matches, since it marks a free position.
     */
    private TRTCLayoutEntity findEntity(String userId, int streamType) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (userId.equals(entity.userId) && entity.streamType == streamType) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Puts each position's view at that position, the full-screen one at the bottom and the small
     * windows above it in position order. The positions are read again each time, so they follow
     * the current screen orientation.
     */
    private void applyLayout() {
        // The list is rebuilt from the current context each time and must hold at least seven
        // params, one for each index.
        ArrayList<LayoutParams> params = Utils.initFloatParamList(getContext());
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            entity.layout.setLayoutParams(params.get(entity.index));
        }
        // Positions 1 to 6 are raised in order, so position 6 ends on top and position 0 stays
        // beneath all of them.
        for (int i = 1; i < mLayoutEntityList.size(); i++) {
            bringChildToFront(mLayoutEntityList.get(i).layout);
        }
        requestLayout();
        invalidate();
    }

    /**
     * 一个位置：在哪个位置、显示谁的哪一路画面
     */
    public static class TRTCLayoutEntity {
        /** 该位置显示的用户，空位为 "" */
        public String userId = "";
        /**
         * -1 on a free position; set by allocation and reset on recycling.
         */
        private int streamType = -1;
        /**
         * Current position, equal to this entity's place in mLayoutEntityList; set in initView and
         * changed only by makeFullVideoView.
         */
        private int index = -1;
        private VideoItemLayout layout;
    }

    /**
     * 一个画面：视频、关闭视频时的遮罩、音量条（底部）、网络质量条（右上角）
     */
    private static class VideoItemLayout extends FrameLayout {
        final TXCloudVideoView videoView;
        final View noVideoView;
        final ProgressBar volumeBar;
        final ProgressBar qualityBar;

        VideoItemLayout(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
            videoView = new TXCloudVideoView(context);
            // Children are added bottom to top: video, mask, then the two bars, so the bars stay
            // visible over the mask.
            addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            noVideoView = new View(context);
            noVideoView.setBackgroundColor(Color.DKGRAY);
            noVideoView.setVisibility(GONE);
            addView(noVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            volumeBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            volumeBar.setMax(100);
            volumeBar.setVisibility(GONE);
            LayoutParams volumeParams = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(context, 4));
            volumeParams.gravity = Gravity.BOTTOM;
            addView(volumeBar, volumeParams);

            qualityBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            qualityBar.setMax(QUALITY_LEVELS);
            qualityBar.setVisibility(GONE);
            LayoutParams qualityParams = new LayoutParams(Utils.dip2px(context, 30), Utils.dip2px(context, 4));
            qualityParams.gravity = Gravity.TOP | Gravity.END;
            int margin = Utils.dip2px(context, 5);
            qualityParams.topMargin = margin;
            qualityParams.rightMargin = margin;
            addView(qualityBar, qualityParams);
        }

        /**
         * A newly assigned position starts with video shown, silent, no quality yet, and the
         * volume bar as all the others.
         */
        void reset(boolean volumeBarShown) {
            noVideoView.setVisibility(GONE);
            volumeBar.setProgress(0);
            volumeBar.setVisibility(volumeBarShown ? VISIBLE : GONE);
            qualityBar.setProgress(0);
            qualityBar.setVisibility(GONE);
        }
    }

    /**
     * 点击全屏的大画面
     */
    public interface BigScreenListener {
        void onClickItem(View v);
    }
}

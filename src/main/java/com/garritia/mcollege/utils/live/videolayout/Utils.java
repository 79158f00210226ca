/*
 * Builds lists of RelativeLayout.LayoutParams that place video windows: a floating set (one
 * full-size entry plus six small windows) and 2×2 and 3×3 grids. All dp sizes go through dip2px.
 * The floating set reads screen size and orientation from ScreenUtils and BarUtils, while the grid
 * methods size cells from the width and height the caller passes. Callers get each window's place
 * by list index, so the order of the add calls is part of the contract.
 */
package com.garritia.mcollege.utils.live.videolayout;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.util.ArrayList;

public class Utils {
    /**
     * Adds 0.5 before the int cast so positive results round to the nearest pixel; e.g. 15dp at
     * density 1.5 gives 22.5 + 0.5 = 23.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static ArrayList<RelativeLayout.LayoutParams> initFloatParamList(Context context) {
        ArrayList<RelativeLayout.LayoutParams> mLayout = new ArrayList<RelativeLayout.LayoutParams>();
        // Index 0 is the full-size window, with no margins.
        mLayout.add(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        int marginH = dip2px(context, 10);
        int margin = dip2px(context, 15);
        int bottomBar = dip2px(context, 50);
        int smallW;
        int smallH;
        // The size of the small windows depends on ScreenUtils.isPortrait(). It is evaluated once here and again for
        // every right-side entry.
        if (ScreenUtils.isPortrait()){//竖屏
            smallW = dip2px(context, 160);
            smallH = dip2px(context, 90);
        }else{//横屏
            smallW = dip2px(context, 140);
            smallH = dip2px(context, 180);
        }
        // Every topMargin below is measured up from this height, so the windows follow whatever
        // ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight() yields.
        int activityH = ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight();
        // Indices 1–3. In portrait neither margin depends on i, so all three entries get the same
        // position.
        for (int i=0; i<3; ++i) {
            //右侧
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(smallW, smallH);
            if(ScreenUtils.isPortrait()){
                // In portrait the right gap is three margins; e.g. at density 1 on a 1080px-wide
                // screen, 1080 - 45 - 160 = 875.
                lp.leftMargin = ScreenUtils.getScreenWidth() - margin * 3 - smallW;
                lp.topMargin = activityH/2 + bottomBar;
                // Logs the portrait top margin at error level on every iteration.
                Log.e("屏幕",lp.topMargin+"==》竖屏");
            }else{
                lp.leftMargin = ScreenUtils.getScreenWidth() - margin - smallW;
                // Stacks windows upward from the bottom bar, with each one a further smallH +
                // marginH higher. At density 1 in landscape (margin 15, marginH 10, bottomBar 50,
                // smallH 180), i=0 gives H - 255 and i=1 gives H - 445, a step of 190.
                lp.topMargin = activityH - margin - (i + 1) * marginH - (bottomBar + i * smallH) - smallH;
            }
            mLayout.add(lp);
        }
        // Indices 4–6, placed at the left edge.
        for (int i=0; i<3; ++i) {
            //左下角，
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(smallW, smallH);
            lp.leftMargin = margin ;
            // Same stacking as the right side, but smallH is the value picked by ScreenUtils.isPortrait() above.
            lp.topMargin = activityH - margin - (i + 1) * marginH - (bottomBar + i * smallH) - smallH;
            mLayout.add(lp);
        }
        return mLayout;
    }


    /**
     * Four equal cells, added in the order top-left, top-right, bottom-left, bottom-right. Both
     * columns are pinned to the parent edges with equal margins, so they meet in the middle with
     * no gap. E.g. at density 3 with 1080×1920: smallW = (1080 - 60) / 2 = 510 and smallH = (1920
     * - 60 - 150) / 2 = 855.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid4Param(Context context, int screenWidth, int screenHeight) {
        int margin = Utils.dip2px(context, 10);
        int bottomBar = Utils.dip2px(context, 50);
        ArrayList<RelativeLayout.LayoutParams> mGrid4Layout = new ArrayList<RelativeLayout.LayoutParams>();
        int smallW = (screenWidth - margin * 2) / 2;
        int smallH = (screenHeight - margin * 2 - bottomBar) / 2;
        //左上角
        RelativeLayout.LayoutParams lpGrid4_0 = new RelativeLayout.LayoutParams(smallW, smallH);
        lpGrid4_0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpGrid4_0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpGrid4_0.topMargin = margin;
        lpGrid4_0.leftMargin = margin;
        //右上角
        RelativeLayout.LayoutParams lpGrid4_1 = new RelativeLayout.LayoutParams(smallW, smallH);
        lpGrid4_1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpGrid4_1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpGrid4_1.topMargin = margin;
        lpGrid4_1.rightMargin = margin;
        //左下角
        RelativeLayout.LayoutParams lpGrid4_2 = new RelativeLayout.LayoutParams(smallW, smallH);
        lpGrid4_2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpGrid4_2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom row sits above the bottom bar, so the bar height is added to the edge margin.
        lpGrid4_2.bottomMargin = margin + bottomBar;
        lpGrid4_2.leftMargin = margin;
        //右下角
        RelativeLayout.LayoutParams lpGrid4_3 = new RelativeLayout.LayoutParams(smallW, smallH);
        lpGrid4_3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpGrid4_3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpGrid4_3.bottomMargin = bottomBar + margin;
        lpGrid4_3.rightMargin = margin;

        mGrid4Layout.add(lpGrid4_0);
        mGrid4Layout.add(lpGrid4_1);
        mGrid4Layout.add(lpGrid4_2);
        mGrid4Layout.add(lpGrid4_3);
        return mGrid4Layout;
    }


    /**
     * Nine cells in row-major order. The middle column is centered, and the outer columns are
     * pinned to the edges, so gaps appear only from integer-division remainders. E.g. a width of
     * 1080 with margin 30 gives smallW = (1080 - 60) / 3 = 340.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid9Param(Context context, int screenWidth, int screenHeight) {
        int margin = Utils.dip2px(context, 10);
        int bottomBar = Utils.dip2px(context, 50);
        ArrayList<RelativeLayout.LayoutParams> mGridLayout = new ArrayList<RelativeLayout.LayoutParams>();
        int smallW = (screenWidth - margin * 2) / 3;
        int smallH = (screenHeight - margin * 2 - bottomBar) / 3;

        RelativeLayout.LayoutParams lpGrid_0 = new RelativeLayout.LayoutParams(smallW, smallH);
        lpGrid_0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpGrid_0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpGrid_0.topMargin = margin;
        lpGrid_0.leftMargin = margin;
        //中上
        RelativeLayout.LayoutParams lpGrid_1 = new RelativeLayout.LayoutParams(smallW, smallH);
        lpGrid_1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpGrid_1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpGrid_1.topMargin = margin;
        //右上
        RelativeLayout.LayoutParams lpGrid_2 = new RelativeLayout.LayoutParams(smallW, smallH);
        lpGrid_2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpGrid_2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpGrid_2.topMargin = margin;
        lpGrid_2.rightMargin = margin;

        //左中
        RelativeLayout.LayoutParams lpGrid_3 = new RelativeLayout.LayoutParams(smallW, smallH);
        lpGrid_3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpGrid_3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpGrid_3.leftMargin = margin;
        // The middle row is positioned as an offset from the top by one cell height, not centered
        // vertically.
        lpGrid_3.topMargin = margin + smallH;
        //中间
        RelativeLayout.LayoutParams lpGrid_4 = new RelativeLayout.LayoutParams(smallW, smallH);
        lpGrid_4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // No vertical rule is added, so this cell is laid out from the top like the other
        // middle-row cells and shifted down by margin + smallH.
        lpGrid_4.topMargin = margin + smallH;
        //右中
        RelativeLayout.LayoutParams lpGrid_5 = new RelativeLayout.LayoutParams(smallW, smallH);
        lpGrid_5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpGrid_5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpGrid_5.topMargin = margin + smallH;
        lpGrid_5.rightMargin = margin;
        //左下
        RelativeLayout.LayoutParams lpGrid_6 = new RelativeLayout.LayoutParams(smallW, smallH);
        lpGrid_6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpGrid_6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpGrid_6.bottomMargin = margin + bottomBar;
        lpGrid_6.leftMargin = margin;
        //中下
        RelativeLayout.LayoutParams lpGrid_7 = new RelativeLayout.LayoutParams(smallW, smallH);
        lpGrid_7.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpGrid_7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpGrid_7.bottomMargin = margin + bottomBar;
        //右下
        RelativeLayout.LayoutParams lpGrid_8 = new RelativeLayout.LayoutParams(smallW, smallH);
        lpGrid_8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpGrid_8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpGrid_8.bottomMargin = bottomBar + margin;
        lpGrid_8.rightMargin = margin;

        mGridLayout.add(lpGrid_0);
        mGridLayout.add(lpGrid_1);
        mGridLayout.add(lpGrid_2);
        mGridLayout.add(lpGrid_3);
        mGridLayout.add(lpGrid_4);
        mGridLayout.add(lpGrid_5);
        mGridLayout.add(lpGrid_6);
        mGridLayout.add(lpGrid_7);
        mGridLayout.add(lpGrid_8);
        return mGridLayout;
    }

}

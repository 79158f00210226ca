/*
 * A full-screen black card that holds a single cover image, sized to one screen width.
 * HJLScrollView lines three of these up side by side and later places its player overlay on top of
 * the middle one, while setCoverUrl changes the picture a card shows.
 */
package com.garritia.mcollege.view.douyin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garritia.mcollege.R;
import com.garritia.mcollege.CollegeApplication;

public class HJLDouYinView extends RelativeLayout {

    private Context context;

    private ImageView coverImage;

    public HJLDouYinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Both constructors run init(), so every card gets a cover ImageView.
     */
    public HJLDouYinView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // Exactly one screen wide, so three cards in a row match the scroll view's one-screen
        // paging offsets.
        setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), RelativeLayout.LayoutParams.MATCH_PARENT));
        setBackgroundColor(getResources().getColor(R.color.black));

        coverImage = new ImageView(context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(), LinearLayout.LayoutParams.MATCH_PARENT
        );
        coverImage.setLayoutParams(imageParams);
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(coverImage);
    }

    /**
     * Glide runs from the application context, so the load follows the app's lifecycle and not an
     * activity's. frame() asks for the still at 1,000,000 microseconds when the URL is a video,
     * and fitCenter keeps the whole frame visible.
     */
    public void setCoverUrl(String url) {
        Glide.with(CollegeApplication.getInstance().getApplicationContext())
                .setDefaultRequestOptions(new RequestOptions()
                        .frame(1000000L)
                        .fitCenter()
                )
                .load(url)
                .into(coverImage);
    }
}

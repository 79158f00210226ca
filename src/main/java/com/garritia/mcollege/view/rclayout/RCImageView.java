package com.garritia.mcollege.view.rclayout;

import android.content.Context;
import android.util.AttributeSet;

import com.garritia.mcollege.view.roundedimage.RoundedImageView;

/**
 * The rounded image view under the name the layouts and screens use; it is RoundedImageView.
 */
public class RCImageView extends RoundedImageView {

    public RCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

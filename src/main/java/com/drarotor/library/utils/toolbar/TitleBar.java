/*
 * Builds a horizontal bar in code, with two square image slots that have fixed ids on either side
 * of a title that takes the remaining width. The image views and the bar are public fields for
 * callers to configure; the title is changed only through setTitle.
 */
package com.drarotor.library.utils.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotor.library.R;

/**
 * Title bar: left image (tb_left), centred title, right image (tb_right).
 */
public class TitleBar extends LinearLayout {
    public ImageView leftImage;
    public ImageView rightImage;
    private TextView titleText;
    public LinearLayout titleLayout;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // titleLayout refers to the bar itself, not to a child view.
        titleLayout = this;
        setGravity(Gravity.CENTER_VERTICAL);
        leftImage = new ImageView(context);
        leftImage.setId(R.id.tb_left);
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        rightImage = new ImageView(context);
        rightImage.setId(R.id.tb_right);
        // Converts 48 dp to pixels, for example 144 px at density 3.0; it is used as each image's
        // side and as the row height.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(leftImage, new LayoutParams(size, size));
        // Width 0 with weight 1 makes the title fill whatever the two images leave.
        addView(titleText, new LayoutParams(0, size, 1));
        addView(rightImage, new LayoutParams(size, size));
    }

    public void setTitle(int stringRes) {
        titleText.setText(stringRes);
    }
}

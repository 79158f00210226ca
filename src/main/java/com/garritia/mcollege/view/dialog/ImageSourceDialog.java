/*
 * Builds its whole content view in code: one row per string in items, then a separate 取消 row,
 * stacked in a vertical LinearLayout. Each source row's click handler carries its own array index
 * to the listener, and the 取消 row only dismisses. The window is then stretched to full width and
 * pinned to the bottom of the screen.
 */
package com.garritia.mcollege.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.mcollege.R;

/**
 * 选择图片来源
 * Bottom sheet listing the picture sources (e.g. "从相册中选取", "拍照") above a "取消" row. A tap on
 * a source passes its position to the listener and leaves the sheet open: the caller closes it
 * once the picture is handled. "取消" or a tap outside closes it.
 */
public class ImageSourceDialog extends Dialog {

    private Context context;
    /**
     * Must not be null, because initViews reads its length; an empty array leaves only the 取消 row.
     */
    private String[] items;
    private OnImageSourceSelectedListener listener;

    public ImageSourceDialog(Context context, String[] items, OnImageSourceSelectedListener listener) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.items = items;
        this.listener = listener;
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(context.getResources().getColor(R.color.app_bg_color));

        for (int i = 0; i < items.length; i++) {
            // A final copy of the loop index for the click handler, so each row reports its own
            // index rather than the loop's last value.
            final int position = i;
            TextView itemView = createRow(items[i]);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the source rows do nothing when tapped.
                    if (listener != null) {
                        listener.onImageSourceSelected(position);
                    }
                }
            });
            // Every row is 50dp tall, converted to pixels by dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
            // A 1px line between rows, a wider gap above "取消".
            params.topMargin = i == 0 ? 0 : 1;
            rootView.addView(itemView, params);
        }

        TextView cancelView = createRow("取消");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        cancelParams.topMargin = dp(8);
        rootView.addView(cancelView, cancelParams);

        // The window is set up after setContentView, so the full-width, bottom-anchored layout and
        // the slide animation apply to the content just set.
        setContentView(rootView);

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.AnimBottom);
        }
    }

    private TextView createRow(String text) {
        TextView textView = new TextView(context);
        textView.setBackgroundColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(context.getResources().getColor(R.color.blackzi));
        textView.setText(text);
        return textView;
    }

    private int dp(float value) {
        // Truncates toward zero: 50dp at density 2.75 is 137.5 px and becomes 137.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public interface OnImageSourceSelectedListener {

        /**
         * position is the tapped row's index in the items array passed to the constructor.
         */
        void onImageSourceSelected(int position);
    }
}

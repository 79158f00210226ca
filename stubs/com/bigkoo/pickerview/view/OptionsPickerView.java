package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview), which no registry serves here: an
 * options picker over its custom layout. The layout's WheelViews, in layout order, are option wheels
 * 1 to 3; setPicker fills the first and hides the others. returnData hands the wheels' positions to
 * the OnOptionsSelectListener. It shows as a dialog (isDialog) or laid over the bottom of the
 * activity; a tap outside dismisses it when outside-cancelable.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final boolean isDialog;
    private final boolean outSideCancelable;
    private final FrameLayout rootView;
    private final View contentView;
    private final List<WheelView> wheels = new ArrayList<>();
    private Dialog dialog;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener, boolean isDialog, boolean outSideCancelable) {
        this.context = context;
        this.listener = listener;
        this.isDialog = isDialog;
        this.outSideCancelable = outSideCancelable;
        rootView = new FrameLayout(context);
        contentView = LayoutInflater.from(context).inflate(layoutRes, rootView, false);
        contentView.setClickable(true);
        findWheels(contentView);
        if (customListener != null) {
            customListener.customLayout(contentView);
        }
    }

    private void findWheels(View view) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findWheels(group.getChildAt(i));
            }
        }
    }

    /** One level of options: the first wheel shows them from the top, the other wheels are hidden. */
    public void setPicker(final List<T> optionsItems) {
        for (int i = 0; i < wheels.size(); i++) {
            WheelView wheel = wheels.get(i);
            if (i == 0) {
                wheel.setAdapter(new WheelAdapter<T>() {
                    @Override
                    public int getItemsCount() {
                        return optionsItems == null ? 0 : optionsItems.size();
                    }

                    @Override
                    public T getItem(int index) {
                        return optionsItems.get(index);
                    }
                });
                wheel.setCurrentItem(0);
                wheel.setVisibility(View.VISIBLE);
            } else {
                wheel.setVisibility(View.GONE);
            }
        }
    }

    /** Reports the wheels' current positions (0 for a wheel that is hidden or missing). */
    public void returnData() {
        if (listener == null) {
            return;
        }
        int[] options = new int[3];
        for (int i = 0; i < options.length && i < wheels.size(); i++) {
            if (wheels.get(i).getVisibility() == View.VISIBLE) {
                options[i] = wheels.get(i).getCurrentItem();
            }
        }
        listener.onOptionsSelect(options[0], options[1], options[2], contentView);
    }

    /** Shows the picker (the wallet's settlement row), which dismiss then takes away. */
    public void show() {
        if (isDialog) {
            if (dialog == null) {
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(contentView);
                dialog.setCanceledOnTouchOutside(outSideCancelable);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setGravity(Gravity.BOTTOM);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            dialog.show();
        } else if (rootView.getParent() == null && context instanceof Activity) {
            if (contentView.getParent() == null) {
                rootView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                rootView.setBackgroundColor(0x60000000);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (outSideCancelable) {
                            dismiss();
                        }
                    }
                });
            }
            ViewGroup decor = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
            decor.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}

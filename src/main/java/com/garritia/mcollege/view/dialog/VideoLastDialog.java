/*
 * Shows a confirmation prompt, three quarters of the screen wide, whose single button calls
 * VideoLastListener.onConfirm and then closes it. A static canShow flag, set through setCanShow,
 * is shared by every instance, so one call suppresses or allows all of these dialogs at once. The
 * back key never cancels it, and outside touches are switched off when cancelable is false.
 */
package com.garritia.mcollege.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garritia.mcollege.R;

public class VideoLastDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private View rootView;

    private TextView actionButton;

    private VideoLastListener listener;

    /**
     * Whether the dialog may be shown at all; show() does nothing while it is false.
     */
    private static boolean canShow = true;

    public VideoLastDialog(Context context, boolean cancelable) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        setCanceledOnTouchOutside(true);
        setCancelable(false);

        initView(cancelable);
    }

    private void initView(boolean cancelable) {
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_last_dialog, null);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(rootView);

        //设置对话框的大小
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Same three-quarter width rule as VideoEndDialog, taken from the screen width.
        lp.width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth() * 3 / 4;
        getWindow().setAttributes(lp);
        if (!cancelable) {
            setCanceledOnTouchOutside(false);
        }

        actionButton = (TextView) rootView.findViewById(R.id.button1);

        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button1) {
            // onConfirm runs before dismiss, and the dialog closes even without a listener.
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        // Because canShow is static, a false value set from anywhere turns this call into a no-op
        // for every instance, and the dialog stays hidden with no notice to the caller.
        if (canShow) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Changes the flag for all instances, including ones already built; it does not close a dialog
     * that is already showing.
     */
    public static void setCanShow(boolean show) {
        canShow = show;
    }

    public void setListener(VideoLastListener listener) {
        this.listener = listener;
    }

    public interface VideoLastListener {
        void onConfirm();
    }
}

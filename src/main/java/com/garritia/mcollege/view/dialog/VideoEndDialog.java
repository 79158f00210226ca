/*
 * Shows an end-of-preview prompt, three quarters of the screen wide, whose text line depends on
 * videoType. Tapping its action button records the current course id in the video tip map kept by
 * AppPreferences, tells the VideoEndListener to move on, and closes the dialog. The back key never
 * cancels it, and outside touches are switched off when the constructor's cancelable flag is
 * false. setCourseId lets a caller change which course the next tap records.
 */
package com.garritia.mcollege.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.mcollege.R;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class VideoEndDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private View rootView;

    private String qrUrl = "https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=";

    private TextView titleText, titleTwoText, titleThreeText;
    private TextView actionButton;
    private ImageView qrImage;


    private boolean shown = false;

    private VideoEndListener listener;

    private int retryCount = 0;

    private int courseId;
    private int videoType;

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public VideoEndDialog(Context context, int courseId, int videoType, boolean cancelable) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.courseId = courseId;
        this.videoType = videoType;
        shown = false;
        setCanceledOnTouchOutside(true);
        setCancelable(false);

        initView(cancelable);
    }

    private void initView(boolean cancelable) {
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_end_dialog, null);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(rootView);

        //设置对话框的大小
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is three quarters of ScreenUtils.getScreenWidth(). Multiplying first loses less to integer division:
        // 1082 gives 811, where dividing first would give 810.
        lp.width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth() * 3 / 4;
        getWindow().setAttributes(lp);
        // Turns off the outside-touch cancelling set in the constructor when the caller asked for
        // a non-cancelable dialog.
        if (!cancelable) {
            setCanceledOnTouchOutside(false);
        }
        titleText = (TextView) rootView.findViewById(R.id.video_end_title);
        titleTwoText = (TextView) rootView.findViewById(R.id.video_end_title_two);
        titleThreeText = (TextView) rootView.findViewById(R.id.video_end_title_three);
        qrImage = (ImageView) rootView.findViewById(R.id.video_end_ercode);
        actionButton = (TextView) rootView.findViewById(R.id.button1);

        // videoType 1 shows only the purchase line; any other value shows the longer preview-ended
        // text with two coloured runs.
        if (videoType == 1) {
            titleThreeText.setText("观看完整版请购买本课程");
        } else {
            SpannableStringBuilder style;
            style = new SpannableStringBuilder("试看已结束，观看完整版请购买本课程，转发可继续试看下一段");
            ForegroundColorSpan orderColor = new ForegroundColorSpan(context.getResources().getColor(R.color.order_tip_color));
            ForegroundColorSpan orderSizeColor = new ForegroundColorSpan(context.getResources().getColor(R.color.mian_tab_color));
            // Indices count characters of the text above: 11 to 18 covers the seven characters
            // from 请 through the comma after 课程, and 18 to 20 covers 转发, each end exclusive.
            style.setSpan(orderColor, 11, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(orderSizeColor, 18, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleThreeText.setText(style);
        }

        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button1) {
            if (listener != null) {
                // A course id is recorded only when a listener is set and the id is positive.
                if (courseId > 0) {
                    // The stored map is reused when present, otherwise a new HashMap starts it;
                    // either way the id is stored as both key and value and the map is written
                    // back.
                    if (AppPreferences.getInstance().getVideoTipMap() != null) {
                        Map<Object, Object> map = AppPreferences.getInstance().getVideoTipMap();
                        map.put(courseId, courseId);
                        AppPreferences.getInstance().setVideoTipMap(map);
                    } else {
                        Map<Object, Object> map = new HashMap<>();
                        map.put(courseId, courseId);
                        AppPreferences.getInstance().setVideoTipMap(map);
                    }
                }
                // Runs after the id is saved, so the listener sees the updated map.
                listener.onNext();
            }
            // Closes even when no listener is set.
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        shown = false;
    }

    public void setListener(VideoEndListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the caller to continue after the button tap; onNext is called before the
     * dialog dismisses.
     */
    public interface VideoEndListener {
        void onNext();
    }
}

/*
 * Hosts the audio player layout and turns vertical drags on it into music-stream volume or window
 * brightness changes, each shown in a floating dialog. The constructor inflates the layout, looks
 * up the child views that subclasses use, and caches the maximum music volume and the display
 * size. onTouch records the finger-down point and volume. On each move it sends drags that began
 * in the right half to the volume path and drags from the left half to adjustBrightness, and
 * lifting or cancelling dismisses both dialogs. showVolume and showBrightness create the dialogs
 * lazily, and the matching hide methods discard them, so each gesture builds them afresh.
 */
package com.garritia.mcollege.view.AudioController;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garritia.mcollege.R;
import com.garritia.mcollege.view.BubbleSeekBar;
import com.garritia.mcollege.view.roundedimage.RoundedImageView;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public class AudioController extends FrameLayout implements View.OnTouchListener {

    protected int screenWidth;
    protected int screenHeight;
    private AudioManager audioManager;
    /**
     * Last window brightness read by adjustBrightness; stays -1 until the first brightness
     * gesture.
     */
    protected float screenBrightness = -1;
    protected View rootView;
    /**
     * Optional drawable put on the volume progress bar when the volume dialog is built; null keeps
     * the layout's own drawable.
     */
    protected Drawable volumeProgressDrawable;
    /**
     * Y of the previous move event, compared with the current one so that move events with no
     * vertical change do nothing.
     */
    private float lastStartY;
    private float startY = 0,startX = 0,currentY = 0,currentX = 0;
    protected Context context;
    /**
     * Minimum vertical travel in pixels before a left-half drag changes brightness.
     */
    protected int threshold = 80;
    private double maxVolume;
    /**
     * Music volume at finger-down; each volume update in a drag is computed from this fixed base
     * plus the whole drag distance, not accumulated step by step.
     */
    private int gestureDownVolume;
    protected ImageView startButton;
    protected ImageView coverImage;
    protected ImageView leftBackButton;
    protected TextView titleText;
    protected ImageView shareButton;
    protected BubbleSeekBar seekBar;
    protected LinearLayout speedLayout;
    protected ImageView switchVideoButton;
    protected ImageView backButton;
    protected ImageView prevButton;
    protected ImageView nextButton;
    protected ImageView fastButton;
    protected RoundedImageView avatarImage;
    protected TextView speedText;
    protected TextView freeTipText;
    protected TextView speedOneText;
    protected TextView speedTwoText;
    protected TextView speedThreeText;
    protected TextView speedFourText;
    protected TextView speedFiveText;
    protected Dialog volumeDialog;
    protected ProgressBar volumeProgress;
    protected Dialog brightnessDialog;
    protected TextView brightnessText;

    public AudioController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater mInflate = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the layout's views become children of this
        // FrameLayout and are looked up through rootView.
        rootView = mInflate.inflate(R.layout.audio_view, this, true);
        startButton = ((ImageView) rootView.findViewById(R.id.start));
        coverImage = ((ImageView) rootView.findViewById(R.id.audio_cover_img));
        leftBackButton = ((ImageView) rootView.findViewById(R.id.audio_left_back));
        titleText = ((TextView) rootView.findViewById(R.id.audio_title));
        shareButton = ((ImageView) rootView.findViewById(R.id.audio_share));
        seekBar = ((BubbleSeekBar) rootView.findViewById(R.id.bubbleSeekBar));
        switchVideoButton = ((ImageView) rootView.findViewById(R.id.right_swith_video));
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        prevButton = ((ImageView) rootView.findViewById(R.id.audio_prev_btn));
        nextButton = ((ImageView) rootView.findViewById(R.id.audio_next_btn));
        avatarImage = ((RoundedImageView) rootView.findViewById(R.id.audio_avatar_img));
        backButton = ((ImageView) rootView.findViewById(R.id.audio_back_btn));
        speedText = ((TextView) rootView.findViewById(R.id.audio_speed_rl));
        fastButton = ((ImageView) rootView.findViewById(R.id.audio_fast_btn));
        speedLayout = ((LinearLayout) rootView.findViewById(R.id.audio_speed_ll));
        //试听提示
        freeTipText = ((TextView) rootView.findViewById(R.id.audio_free_tip));
        speedOneText = ((TextView) rootView.findViewById(R.id.audio_speed_one));
        speedTwoText = ((TextView) rootView.findViewById(R.id.audio_speed_two));
        speedThreeText = ((TextView) rootView.findViewById(R.id.audio_speed_three));
        speedFourText = ((TextView) rootView.findViewById(R.id.audio_speed_four));
        speedFiveText = ((TextView) rootView.findViewById(R.id.audio_speed_five));
        maxVolume = (double) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Display size is captured only here; onTouch picks one of these two values as the drag
        // scale, depending on orientation.
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
    }

    public ImageView getStart() {
        return startButton;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on the view with id audio_view_rl are handled, and returning false at the
        // end leaves the event unconsumed for other handlers.
        if (v.getId() == R.id.audio_view_rl) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startY = event.getY();
                    lastStartY = startY;
                    // Snapshot taken at finger-down so the volume path can add the full drag
                    // distance to a fixed base.
                    gestureDownVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    hideVolume();
                    hideBrightness();
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentY = event.getY();
                    currentX = event.getX();
                    // Local drag scale: the cached width when CommonUtil reports landscape,
                    // otherwise the cached height.
                    int screenWidth = CommonUtil.getCurrentScreenLand((Activity)context)?this.screenWidth:this.screenHeight;
                    float lengthX = x - startX;
                    float lengthY = y - startY;

                    float currentY = event.getY();
                    //停止滑动
                    if (currentY == lastStartY) {
                        Log.i("--==","滑动停止");
                    } else {
                        Log.i("--==","正在滑动");
                        //左右
                        if (startX > getWidth() / 2) {
                            //上下
                            lengthY = -lengthY;

                            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            // With max 15, a scale of 1080 and a base of 5, a 72 px upward drag
                            // gives 5 + (int)(15*72*3/1080) = 5 + 3 = 8.
                            int newVolume = (int) (gestureDownVolume + (int) (max * lengthY * 3f / screenWidth));
                            // Dialog percentage for the same drag: 72*300/1080 + 5*100/15 = 20 +
                            // 33.3, truncated to 53.
                            int newVoiceProgress = (int) (lengthY * 3f * 100f / screenWidth + gestureDownVolume * 100f / max);
                            // Flags 0 means no system volume UI appears; this view's own dialog
                            // shows the level instead.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,newVolume,0);
                            showVolume(newVoiceProgress);
                        } else if (startX <= getWidth() / 2) {
                            // Brightness moves only after the drag passes threshold, and then
                            // startY is reset to the current y, so brightness changes in steps of
                            // more than 80 px of travel rather than continuously.
                            if (Math.abs(lengthY) > threshold) {
                                // An upward drag gives a positive percent: a 108 px rise on a 1080
                                // scale gives lengthY -108 and percent 0.1, which is added to the
                                // current brightness.
                                float percent = -lengthY / screenWidth;
                                adjustBrightness(percent);
                                startY = y;
                            }
                        }
                    }
                    // Keeps this event's Y for the stationary check on the next move.
                    lastStartY = currentY;
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * 显示音量
     */
    protected void showVolume(int volumePercent) {
        // The dialog is built on the first call of a gesture and reused for later moves;
        // hideVolume nulls it, so the next gesture builds a new one.
        if (volumeDialog == null) {
            View localView = LayoutInflater.from(context).inflate(R.layout.video_volume_dialog, null);
            volumeProgress = ((ProgressBar) localView.findViewById(R.id.volume_progressbar));
            if (volumeProgressDrawable != null) {
                volumeProgress.setProgressDrawable(volumeProgressDrawable);
            }
            volumeDialog = new Dialog(context, R.style.video_style_dialog_progress);
            volumeDialog.setContentView(localView);
            // These flags keep the overlay from taking focus or touches, so the drag keeps
            // reaching the player view beneath it.
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            volumeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = volumeDialog.getWindow().getAttributes();
            localLayoutParams.gravity = 51;
            // Sized to this view and placed at its on-screen location, so the overlay covers the
            // player area.
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();
            int[] location = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];
            volumeDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!volumeDialog.isShowing()) volumeDialog.show();
        volumeProgress.setProgress(volumePercent);
    }

    /**
     * 隐藏音量
     */
    protected void hideVolume() {
        if (volumeDialog != null) {
            // Dismissed and dropped so that the next showVolume rebuilds it with the view's
            // current size and position.
            volumeDialog.dismiss();
            volumeDialog = null;
        }
    }

    protected void adjustBrightness(float percent) {
        // Reads the window's current override; a value of zero or below, such as -1 when the
        // window defers to the system setting, is treated as 0.5.
        screenBrightness = ((Activity) context).getWindow().getAttributes().screenBrightness;
        if (screenBrightness <= 0.00f) {
            screenBrightness = 0.50f;
        } else if (screenBrightness < 0.01f) {
            screenBrightness = 0.01f;
        }
        WindowManager.LayoutParams localLayoutParams = ((Activity) context).getWindow().getAttributes();
        // Adds the drag fraction and clamps the result to 0.01..1.0; for example 0.95 + 0.1
        // becomes 1.0, and 0.05 - 0.1 becomes 0.01.
        localLayoutParams.screenBrightness = screenBrightness + percent;
        if (localLayoutParams.screenBrightness > 1.0f) {
            localLayoutParams.screenBrightness = 1.0f;
        } else if (localLayoutParams.screenBrightness < 0.01f) {
            localLayoutParams.screenBrightness = 0.01f;
        }
        // The dialog shows the clamped value before the new attributes are applied to the window.
        showBrightness(localLayoutParams.screenBrightness);
        ((Activity) context).getWindow().setAttributes(localLayoutParams);
    }

    /**
     * 显示亮度条
     */
    protected void showBrightness(float percent) {
        // Built lazily like the volume dialog and discarded by hideBrightness at the end of each
        // gesture.
        if (brightnessDialog == null) {
            View localView = LayoutInflater.from(context).inflate(R.layout.video_brightness, null);
            brightnessText = ((TextView) localView.findViewById(R.id.app_video_brightness));
            brightnessDialog = new Dialog(context, R.style.video_style_dialog_progress);
            brightnessDialog.setContentView(localView);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            brightnessDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = brightnessDialog.getWindow().getAttributes();
            localLayoutParams.gravity = 53;
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();
            int[] location = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];
            brightnessDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!brightnessDialog.isShowing()) brightnessDialog.show();
        // Shown as a truncated whole percentage, for example 0.6 displays as 60%.
        if (brightnessText != null) brightnessText.setText((int) (percent * 100) + "%");
    }

    /**
     * 隐藏亮度条
     */
    protected void hideBrightness() {
        // Dropping the reference makes the next showBrightness build a fresh dialog at the view's
        // current position.
        if (brightnessDialog != null) {
            brightnessDialog.dismiss();
            brightnessDialog = null;
        }
    }
}

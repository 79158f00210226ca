/*
 * Drives two pickers used in setting up a live and reports results through PickerCallback.
 * showPhotoDialog offers album or camera and hands the chosen index to PhotoPicker. When the photo
 * library's result comes back through onPhotosPicked, the first compressed path goes to the
 * callback and the dialog closes. showTimePicker opens a date-and-time wheel limited from now to
 * the end of next year and passes the chosen Date to the callback. clearCallback drops the
 * callback, so it must come only after no further results can arrive.
 */
package com.garritia.mcollege.ui.activity.live.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.drarotor.library.ui.error.BaseRequestError;
import com.garritia.mcollege.R;
import com.garritia.mcollege.view.dialog.ImageSourceDialog;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.TImage;

/**
 * picker辅助类
 */
public class LivePickerHelper extends BaseRequestError {

    private Context context;
    private Activity activity;
    private PickerCallback callback;
    private PhotoPicker photoPicker;
    /**
     * The order matters: index 0 opens the album and index 1 the camera in PhotoPicker.openPicker.
     */
    private final String[] menuItems = new String[]{"从相册中选取", "拍照"};

    /**
     * Kept so onPhotosPicked can close the dialog after a pick.
     */
    ImageSourceDialog pickerDialog;

    public LivePickerHelper(PickerCallback callback, Context context, Activity activity) {
        this.callback = callback;
        this.context = context;
        this.activity = activity;
    }

    public void showPhotoDialog(final TakePhoto takePhoto) {
        pickerDialog = new ImageSourceDialog(context, menuItems, new ImageSourceDialog.OnImageSourceSelectedListener() {
            @Override
            public void onImageSourceSelected(int selectedPos) {
                photoPicker = PhotoPicker.getInstance();
                // A limit of 1 sends an album pick down the single-image crop path.
                photoPicker.openPicker(selectedPos, takePhoto, 1);
            }
        });
        pickerDialog.show();
    }

    public void onPhotosPicked(ArrayList<TImage> imageList) {
        List<String> picList = new ArrayList<>();
        // Only the first image is used; an empty list throws here before the callback runs.
        picList.add(imageList.get(0).getCompressPath());
        callback.onImagesSelected(picList);
        if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        }
    }

    public void showTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        //不能选择今天之前的日期
        Calendar startDate = Calendar.getInstance();
        // Setting each field to its current value keeps the start at the present minute, so
        // earlier times can't be picked.
        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), startDate.get(Calendar.HOUR_OF_DAY), startDate.get(Calendar.MINUTE));
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 11 is the last month: the range ends on the last day
        // of next year. Hour and minute keep their current values.
        endDate.set(endDate.get(Calendar.YEAR) + 1, 11, 31);
        //时间选择器
        TimePickerView pvTime = (TimePickerView) new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                callback.onDateSelected(date);
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleText("")
                .isDialog(false)//是否显示为对话框样式
                .setOutSideCancelable(true)
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(Color.BLUE)//取消按钮文字颜色
                .setBgColor(context.getResources().getColor(R.color.white))
                .setTitleBgColor(context.getResources().getColor(R.color.white))
                .setDate(selectedDate)
                .setRangeDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCyclic(false)//是否循环滚动
                .isCenterLabel(true)
                .build();
        Dialog mDialog = pvTime.getDialog();
        // This block runs only when the picker has a dialog; it then spans the full width at the
        // bottom with a slide animation.
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }

        pvTime.show();
    }

    public void clearCallback() {
        callback = null;
    }
}

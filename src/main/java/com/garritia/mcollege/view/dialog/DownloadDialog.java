/*
 * Wraps a plain Dialog that shows download progress and cannot be closed by the back key or an
 * outside touch, so only hide() closes it. The caller drives it: show(), repeated setProgress
 * calls, an optional title through getTitleView, and finally hide(). The back button only forwards
 * to DownloadBackListener.
 */
package com.garritia.mcollege.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garritia.mcollege.R;

public class DownloadDialog {
    Dialog dialog = null;

    private ProgressBar progressBar;
    private TextView scheduleText,titleText;
    DownloadBackListener  listener;

    public DownloadDialog(Activity activity){
        createDialog(activity);
    }


    public void setListener(DownloadBackListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog != null) dialog.show();
    }


    private void createDialog(Activity activity) {

        dialog = new Dialog(activity, R.style.download_dialog);
        dialog.setContentView(R.layout.download_dialog);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        //使用自定义布局 作为 要显示的布局
        progressBar = (ProgressBar)dialog.findViewById(R.id.pb_down_schedule);
        scheduleText = (TextView)dialog.findViewById(R.id.tv_down_schedule);
        titleText = (TextView)dialog.findViewById(R.id.down_dialog_title);

        Button btnBack = (Button)dialog.findViewById(R.id.btn_down_back);

        btnBack.setOnClickListener(backClickListener);

    }

    /**
     * Updates the bar and the label together; for example, 45 gives "45%". The label shows the
     * number as given, while the ProgressBar keeps the bar within its own range.
     */
    public void setProgress(int progress){
        if(progressBar!=null) {
            progressBar.setProgress(progress);
        }
        scheduleText.setText(String.valueOf(progress)+"%");

    }

    /**
     * Exposes the title view so the caller can set its text directly.
     */
    public TextView getTitleView() {
        return titleText;
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_down_back:
                    // The dialog is not dismissed here; the listener decides whether to call
                    // hide().
                    listener.onBackClick();
                    break;
                default:
                    break;
            }
        }
    };

    public void hide(){
        if (dialog != null) dialog.dismiss();

    }

    public interface DownloadBackListener{
         void onBackClick();
    }
}

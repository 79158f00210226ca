/*
 * Wraps a plain Dialog that shows a title and a text. Both back-key and outside-touch cancelling
 * are off. The close icon does not dismiss by itself; it calls OnCloseListener, which decides
 * whether to call dismiss.
 */
package com.garritia.mcollege.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.mcollege.R;

public class TipDialog {
    Dialog dialog = null;

    private String title;
    private String content;
    private TextView titleView;
    private TextView contentView;
    private ImageView closeView;
    OnCloseListener listener;

    public TipDialog(Context context, String title, String text) {
        this.title = title;
        this.content = text;

        // title and content are assigned before this call because initDialog writes them into the
        // views.
        initDialog(context);
    }

    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tip_dialog_close:
                    // There is no null check here, so setListener must have been called before the
                    // icon is tapped.
                    listener.onClose();
                    break;
                default:
                    break;
            }
        }
    };

    public void setListener(OnCloseListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void initDialog(Context context) {
        dialog = new Dialog(context, R.style.download_dialog);
        // The content view must be set before the findViewById calls below, which search it.
        dialog.setContentView(R.layout.tip_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        titleView = (TextView) dialog.findViewById(R.id.tip_dialog_title);
        closeView = (ImageView) dialog.findViewById(R.id.tip_dialog_close);
        contentView = (TextView) dialog.findViewById(R.id.tip_dialog_text);

        closeView.setOnClickListener(closeClickListener);

        titleView.setText(title);
        contentView.setText(content);
    }

    public interface OnCloseListener {
        public void onClose();
    }
}

/*
 * Shows a fixed-width prompt with a clickable title and three actions. Close dismisses, while pay
 * and share forward to ChargeClickListener and leave the dialog open. Neither the back key nor an
 * outside touch cancels it, so close or a dismiss from the listener are the ways out.
 */
package com.garritia.mcollege.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.utils.CommonUtils;

public class LiveChargeDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView payButton;
    private TextView shareButton;
    private String text;
    private ChargeClickListener listener;
    private Context context;
    private View contentView;
    private ImageView closeButton;
    public LiveChargeDialog(Context context, String text) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.text = text;
        // Turns off back-key cancel; initViews also turns off outside-touch cancel.
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.live_charge_dialog,null);
        // Clearing this flag lets the window accept keyboard focus.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(contentView);

        // Window attributes are changed after setContentView. The width is three quarters of the
        // screen, with integer division rounding down; for example, 1080 px gives 810 px.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth()*3/4;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);

        closeButton = (ImageView) contentView.findViewById(R.id.live_charge_dialog_close);
        titleView = (TextView) contentView.findViewById(R.id.live_charge_dialog_title);
        payButton = (TextView) contentView.findViewById(R.id.live_charge_dialog_pay);
        shareButton = (TextView) contentView.findViewById(R.id.live_charge_dialog_share);

        closeButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // CommonUtils.buildClickableSpan receives the text with a range from index 8 to the end of
        // the text.
        titleView.setText(CommonUtils.buildClickableSpan(text, 8, text.length()) ,TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_charge_dialog_close:
                this.dismiss();
                break;
            case R.id.live_charge_dialog_pay:
                // The listener is called directly and the dialog stays open, so closing it is up
                // to the listener.
                listener.onPayClick();
                break;
            case R.id.live_charge_dialog_share:
                listener.onShareClick();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setListener(ChargeClickListener listener) {
        this.listener = listener;
    }

    public interface ChargeClickListener {
        void onPayClick();
        void onShareClick();
    }
}

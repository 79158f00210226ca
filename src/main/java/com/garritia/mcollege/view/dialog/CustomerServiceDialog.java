/*
 * Shows a message with two text actions. text1 only dismisses, while text2 calls
 * ServiceClickListener.onServiceClick when a listener is set and then dismisses either way.
 */
package com.garritia.mcollege.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garritia.mcollege.R;

/**
 * 对话框
 */
public class CustomerServiceDialog extends Dialog implements View.OnClickListener {
    private TextView cancelView;
    private TextView confirmView;
    private TextView messageView;
    private String message;
    private ServiceClickListener listener;
    private Context context;
    private View contentView;
    public CustomerServiceDialog(Context context, String message) {
        super(context);
        this.context = context;
        // Stored before initViews, which writes it into message_text.
        this.message = message;
        setCanceledOnTouchOutside(true);
        initViews();
    }
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.customer_service_dialog,null);
        setContentView(contentView);

        // Runs after the constructor's setCanceledOnTouchOutside(true), so this later call wins
        // and an outside touch does not close the dialog; the back key still cancels it.
        setCanceledOnTouchOutside(false);
        messageView = (TextView) contentView.findViewById(R.id.message_text);
        cancelView = (TextView) contentView.findViewById(R.id.text1);
        confirmView = (TextView) contentView.findViewById(R.id.text2);

        messageView.setText(message);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text1:
                this.dismiss();
                break;
            case R.id.text2:
                if(listener!=null) {
                    // The listener runs before dismiss, while the dialog is still showing.
                    listener.onServiceClick();
                }
                this.dismiss();
                break;
        }
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }
    /**
     * Can be set at any time after construction; with no listener, text2 behaves like text1.
     */
    public void setListener(ServiceClickListener listener) {
        this.listener = listener;
    }
    public interface ServiceClickListener {
        void onServiceClick();
    }
}

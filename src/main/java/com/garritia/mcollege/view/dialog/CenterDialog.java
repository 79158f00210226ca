/*
 * Builds a centered alert with a title, either a message or an edit field, and one or two buttons,
 * all chosen once in initViews from the constructor arguments and the ButtonStyle. Callers can
 * chain setCancelButtonText, setConfirmButtonText and setListener after construction, then show
 * the dialog. Button clicks go through onClick to the ButtonClickListener; without a listener both
 * buttons just dismiss. When systemUiMode is 1, the window hides navigation at creation and
 * reapplies sticky immersive flags each time it regains focus.
 */
package com.garritia.mcollege.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.garritia.mcollege.R;

/**
 * 对话框
 */
public class CenterDialog extends Dialog implements View.OnClickListener {
    private LinearLayout topPanel;
    private TextView titleView;
    private TextView messageView;
    private Button cancelButton;
    private Button confirmButton;
    private EditText editText;
    private ButtonClickListener listener;
    private boolean pendingDismiss;
    private boolean wasShown = false;
    private int systemUiMode = 0;
    private View divisionLine;
    private Context context;
    /**
     * Read only inside initViews, so it must be assigned before initViews runs, which is why the
     * second constructor sets it first.
     */
    private ButtonStyle style = ButtonStyle.NORMAL;
    /**
     * Affects only the cancel button, and only when a listener is set; while a listener exists,
     * the confirm button never dismisses on its own.
     */
    private boolean dismissOnClick = true;
    public enum ButtonStyle {
        NORMAL, SINGLE_OK, SINGLE_OK_WITH_COUNTING_DOWN
    }
    public CenterDialog(Context context, String title,String message) {
        super(context, R.style.transparentFrameWindowStyle);
        // Assigned before initViews because inflation reads this field.
        this.context = context;
        initViews(title, message, true);
    }
    public CenterDialog(Context context, String title,String message, ButtonStyle style) {
        super(context, R.style.transparentFrameWindowStyle);
        this.style = style;
        this.context = context;
        initViews(title,message, true);
    }
    private void initViews(String title,String message, boolean cancelOnTouchOutside) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(R.layout.center_dialog,null);

        // Feature requests must come before setContentView, because Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (systemUiMode == 1) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setContentView(content);

        // A Dialog cancels on an outside touch by default, so only the false case needs a call;
        // both constructors pass true.
        if (!cancelOnTouchOutside) {
            setCanceledOnTouchOutside(false);
        }
        topPanel = (LinearLayout) content.findViewById(R.id.topPanel);
        titleView = (TextView) content.findViewById(R.id.alertTitle);
        // When StringUtils.isEmpty(title) holds, the title row is hidden. The fallback text "提示" is set but never
        // seen.
        if (StringUtils.isEmpty(title)) {
            titleView.setText("提示");
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        messageView = (TextView) content.findViewById(R.id.message);
        messageView.setText(message);
        editText = (EditText) content.findViewById(R.id.message_edit);
        // When StringUtils.isEmpty(message) holds, the message view is replaced by the edit field.
        if (StringUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
        }
        cancelButton = (Button) content.findViewById(R.id.button1);
        // Default labels; setCancelButtonText and setConfirmButtonText replace them after
        // construction.
        cancelButton.setText("取消");

        confirmButton = (Button) content.findViewById(R.id.button2);
        confirmButton.setText("确认");
        confirmButton.setVisibility(View.VISIBLE);
        divisionLine= content.findViewById(R.id.division_line);
        // SINGLE_OK leaves only the cancel button and removes the divider.
        // SINGLE_OK_WITH_COUNTING_DOWN also hides confirm but keeps the divider and gives cancel
        // the single-button background. NORMAL keeps both buttons.
        if(style == ButtonStyle.SINGLE_OK) {
            confirmButton.setVisibility(View.GONE);
            divisionLine.setVisibility(View.GONE);
        } else if (style == ButtonStyle.SINGLE_OK_WITH_COUNTING_DOWN) {
            confirmButton.setVisibility(View.GONE);
            cancelButton.setBackgroundResource(R.drawable.btn_dialog_single);
        }
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Returns this so label and listener setters can be chained on a new dialog; both label
     * setters work only after initViews has found the buttons.
     */
    public CenterDialog setCancelButtonText(String text) {
        cancelButton.setText(text);
        return this;
    }
    public CenterDialog setConfirmButtonText(String text) {
        confirmButton.setText(text);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id: button1 is cancel and button2 is confirm.
        switch (v.getId()) {
            case R.id.button1:
                if(listener!=null) {
                    listener.onCancel();
                    if(dismissOnClick) {
                        this.dismiss();
                    }
                } else {
                    this.dismiss();
                }
                break;
            case R.id.button2:
                if(listener!=null) {
                    // The dialog stays open here, so the listener has to dismiss it if it should
                    // close.
                    listener.onConfirm();
                } else {
                    this.dismiss();
                }
                break;
        }
    }
    public CenterDialog setListener(ButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ButtonClickListener {
        void onCancel();

        void onConfirm();
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        // Reapplied on every focus gain so the immersive flags hold again once the window is back
        // in front.
        if (hasFocus && systemUiMode == 1) {
            applyImmersiveMode();
        }
    }

    private void applyImmersiveMode() {
        final View decorView = getWindow().getDecorView();
        // The LAYOUT_ flags lay content out as if the bars were hidden, so it does not jump when
        // they appear. IMMERSIVE_STICKY makes a swipe reveal the bars only for a while.
        final int flags =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(flags);

        // Whenever the fullscreen bit is cleared, for example after the user pulls the bars into
        // view, the same flag set is written back.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });
    }
}

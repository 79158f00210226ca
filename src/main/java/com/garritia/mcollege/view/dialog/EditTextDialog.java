/*
 * Asks the user to edit one labeled value. The old text is prefilled or used as a hint, the
 * keyboard opens shortly after creation, and the two buttons report to an EditResultListener.
 * Confirm checks the input first, as an 18-digit ID number when checkName is set or as at most 100
 * characters otherwise, and passes it on only if it passes. dismiss is overridden to close the
 * soft keyboard before the window goes away.
 */
package com.garritia.mcollege.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.garritia.mcollege.R;
import com.blankj.utilcode.util.RegexUtils;

/**
 * 输入框对话框
 */
public class EditTextDialog extends Dialog implements View.OnClickListener {
    private LinearLayout topPanel;
    private EditText editText;
    private TextView titleView;
    private Button confirmButton;
    private Button rethinkButton;
    private EditResultListener listener;
    private Context context;
    private View contentView;
    private String label;
    private String originalText;
    /**
     * When true, confirm uses the ID-number check instead of the length check.
     */
    private boolean checkName;
    public EditTextDialog(Context context, String label, String originalText, boolean checkName, boolean isFullScreen) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.checkName = checkName;
        this.originalText = originalText;
        this.label = label;
        // Stays in force when isFullScreen is true; initViews turns it off otherwise.
        setCanceledOnTouchOutside(true);
        initViews(isFullScreen);
    }

    private void initViews(boolean isFullScreen) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.edittext_dialog, null);

        // Clearing this flag lets the dialog window take keyboard input, so the EditText can
        // receive focus and the soft keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(contentView);

        if (!isFullScreen) {
            setCanceledOnTouchOutside(false);
        }
        topPanel = (LinearLayout) contentView.findViewById(R.id.topPanel);
        titleView = (TextView) contentView.findViewById(R.id.alertTitle);
        titleView.setText("修改"+label);

        editText = (EditText) contentView.findViewById(R.id.message_edit);
        rethinkButton = (Button) contentView.findViewById(R.id.button1);
        confirmButton = (Button) contentView.findViewById(R.id.button2);

        // originalText must not be null. Text containing "请输入" is shown as a hint and the field
        // stays empty. Any other text is prefilled with the cursor at its end; for example, "abc"
        // puts the cursor at 3.
        if(originalText.contains("请输入")) {
            editText.setHint(originalText);
        } else {
            editText.setText(originalText);
            editText.setSelection(originalText.length());
        }
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 100);
        // button1 is the rethink button and button2 the confirm button; onClick dispatches by id.
        rethinkButton.setText("再想想");
        confirmButton.setText("确认修改");
        rethinkButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                if (listener != null) {
                    // Rethink notifies the listener first and then always dismisses, with or
                    // without a listener.
                    listener.onRethink();
                }
                this.dismiss();
                break;
            case R.id.button2:
                // Empty text never reaches the listener; ToastUtils.showShort is called with the label's "cannot be
                // empty" message instead.
                if(TextUtils.isEmpty(editText.getText())){
                    ToastUtils.showShort(label+"不能为空");
                }else {
                    if (listener != null) {
                        // When a listener is set, confirm never dismisses the dialog, so the
                        // listener must close it. Text rejected by RegexUtils.isIDCard18Exact simply leaves
                        // the dialog open.
                        if (checkName) {
                            if (RegexUtils.isIDCard18Exact(editText.getText().toString())) {
                                listener.onConfirm(editText.getText().toString());
                            }
                        }else {
                            // The limit is checked on the String length. 100 characters pass; 101
                            // go to ToastUtils.showShort with "名称过长".
                            if (editText.getText().toString().length() > 100) {
                                ToastUtils.showShort("名称过长");
                            }else {
                                listener.onConfirm(editText.getText().toString());
                            }
                        }
                    } else {
                        // With no listener, confirm closes on any non-empty text and skips both
                        // the ID check and the length check.
                        this.dismiss();
                    }
                }

                break;
        }
    }


    @Override
    public void dismiss() {
        // The focused view is read before super.dismiss, while its window token is still valid for
        // hiding the keyboard; an EditText passes the TextView check.
        View view = getCurrentFocus();
        if (view instanceof TextView) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.dismiss();
    }
    /**
     * Without a listener, confirm only dismisses; with one, the listener has to close the dialog
     * after onConfirm.
     */
    public void setListener(EditResultListener listener) {
        this.listener = listener;
    }

    public interface EditResultListener {
        void onRethink();

        void onConfirm(String result);
    }
}

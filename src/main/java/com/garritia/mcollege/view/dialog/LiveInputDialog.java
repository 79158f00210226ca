/*
 * Presents a one-line input that sits above the soft keyboard and submits trimmed text to
 * InputSubmitListener from the confirm icon or the Enter key. A global layout listener measures
 * the keyboard height on every layout pass, moves the caller-supplied contentView up by that
 * height through bottom padding, and dismisses the dialog once the keyboard closes. Unsent text is
 * kept in a static field shared by every instance, restored on the next show, and cleared after a
 * non-empty submit.
 */
package com.garritia.mcollege.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garritia.mcollege.R;

import java.util.Timer;
import java.util.TimerTask;

public class LiveInputDialog extends Dialog {

    private EditText inputView;
    private ImageView confirmButton;
    InputSubmitListener  listener;
    /**
     * Static, so draft text outlives this dialog and is shared by every LiveInputDialog in the
     * process.
     */
    private static String lastInput = "";
    private InputMethodManager inputMethodManager;
    private Context context;
    /**
     * Keyboard height from the previous layout pass; a drop from above 0 to 0 or less means the
     * keyboard has just closed.
     */
    private int keyboardHeight = 0;
    /**
     * True while the keyboard padding is on contentView; it stops repeated layout passes from
     * adding the padding again.
     */
    private boolean paddingApplied = false;
    /**
     * Pixels currently added to contentView's bottom padding, or 0 when none are added.
     */
    private int appliedPadding = 0;
    /**
     * Belongs to the caller, not to this dialog's layout, and its padding is what moves.
     */
    private View contentView;

    public LiveInputDialog(Context context, int theme, View contentView) {
        super(context, theme);
        this.context = context;
        this.contentView = contentView;
        setContentView(R.layout.live_input_text_dialog);
        inputView = (EditText) findViewById(R.id.input_message);
        confirmButton = (ImageView) findViewById(R.id.confrim_btn);
        inputMethodManager = (InputMethodManager) this.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateInput()) {
                    inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
                    // The saved draft is cleared before submitting, so a reopened dialog starts
                    // empty.
                    clearSavedText(inputView.getText().toString().trim());
                    listener.onSubmit(inputView.getText().toString().trim());
                }
            }
        });

        // Enter is consumed on key-up even when the input is empty. It hides the keyboard,
        // clears the saved text and calls onSubmit, like the confirm button.
        inputView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            if(validateInput()) {
                                inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
                                clearSavedText(inputView.getText().toString().trim());
                                listener.onSubmit(inputView.getText().toString().trim());
                            }
                            handled = true;
                            break;
                        default:
                            break;
                    }
                }
                return handled;
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit overwrites the saved draft, including one that deletes all the text.
                lastInput = s.toString();
            }
        });

        LinearLayout inputDialogView = (LinearLayout) findViewById(R.id.rl_inputdlg_view);
        inputDialogView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Root view height minus the bottom of the visible frame gives the part covered by
                // the keyboard; for example, a 1920 px root with a visible bottom of 1200 px gives
                // 720.
                int heightDiff = getWindow().getDecorView().getRootView().getHeight() - r.bottom;
                // 收起软键盘，关闭对话框
                if(heightDiff <= 0 && keyboardHeight > 0) {
                    inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
                    dismiss();
                }
                // 键盘焦点，设置输入框样式
                if (heightDiff > 0) {
                    // Called on every layout pass while the keyboard is up, but adjustPadding adds
                    // the height only once.
                    adjustPadding(heightDiff);
                } else {
                    // The negative value undoes the padding added while the keyboard was up.
                    // appliedPadding holds the amount that was added when the keyboard appeared.
                    adjustPadding(-appliedPadding);
                }
                LogUtils.d("XIAO", heightDiff + "/" + keyboardHeight);
                // Saved after both checks, so the next pass compares against this one.
                keyboardHeight = heightDiff;
            }
        });

        inputDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the keyboard here means the next layout pass sees it closed and dismisses
                // the dialog.
                inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
            }
        });
        // Requests the keyboard at construction; show() asks again after a delay.
        focusAndShowKeyboard(inputView);
    }

    public boolean validateInput() {
        String inputText = inputView.getText().toString().trim();
        boolean isValidate = true;
        // The trimmed text is checked, so "   " fails and shows the live_input_hint_text toast.
        if(inputText == null || TextUtils.isEmpty(inputText)) {
            ToastUtils.showShort(R.string.live_input_hint_text);
            isValidate = false;
        }
        return isValidate;
    }

    /**
     * With 720, the bottom padding grows by 720 and appliedPadding becomes 720. Later positive
     * calls return early, even if the height changes to 800. A call with -720 subtracts that
     * amount and resets the guard, and with nothing applied a call adds 0.
     */
    private void adjustPadding(int heightInfo) {
        boolean isPadding = false;
        if(heightInfo > 0) {
            isPadding = true;
        }

        if(paddingApplied && isPadding) {
            return;
        } else {
            paddingApplied = isPadding;
        }

        int paddingTop = contentView.getPaddingTop();
        int paddingBottom = contentView.getPaddingBottom();
        int paddingRight = contentView.getPaddingRight();
        int paddingLeft = contentView.getPaddingLeft();
        paddingBottom += heightInfo;
        // Remembers the added height so the later undo subtracts exactly that amount.
        appliedPadding = isPadding ? heightInfo : 0;
        contentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
    @Override
    public void cancel() {
        super.cancel();
    }

    private void clearSavedText(String text) {
        // Only non-empty submitted text clears the draft.
        if(text.length() != 0) {
            lastInput = "";
        }
    }

    @Override
    public void show() {
        super.show();
        // Refills the field with the draft left by this dialog or an earlier instance.
        if(!TextUtils.isEmpty(lastInput)) {
            inputView.setText(lastInput);
        }

        // Each show creates a new java.util.Timer that makes the keyboard request after 300 ms on
        // the timer's own thread, giving the window time to appear.
        new Timer().schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                InputMethodManager inputManager = (InputMethodManager) inputView
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputView, 0);
            }
        }, 300);
    }

    public void setListener(InputSubmitListener listener) {
        this.listener = listener;
    }

    public void focusAndShowKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public interface InputSubmitListener {
        void onSubmit(String inputMessage);
    }
}

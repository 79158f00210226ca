/*
 * Builds a one-line input row from user_edit_item: an optional leading icon, an EditText, a
 * right-hand TextView that clears the text, and a divider. The XML constructors read the EditItem
 * attributes into fields first, and initViews then applies them; the one-argument constructor
 * skips reading attributes. The clear control stays hidden until the text is non-empty, and always
 * stays hidden when rightVisible is false. Callers reach the inner views through the two getters.
 */
package com.garritia.mcollege.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.mcollege.R;

public class UserEditItem extends LinearLayout{

    private ImageView iconFirst;
    private EditText editContent;
    private TextView rightTv;
    private View divider;

    private int iconRes;
    private boolean rightVisible;
    private String hint;
    private boolean numericInput;
    private boolean dividerVisible;
    private boolean initialized;

    public UserEditItem(Context context) {
        super(context);
        // Without attributes only rightVisible is set here. The icon stays hidden because iconRes
        // is 0, input is not numeric, and the divider is hidden because dividerVisible defaults to
        // false.
        rightVisible = true;
        initViews();
    }

    public UserEditItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initViews();
    }

    public UserEditItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserEditItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
        initViews();
    }

    /**
     * 读取EditItem的相关属性
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.EditItem);
        try {
            // Values are read by position in R.styleable.EditItem, so indexes 0 to 4 must match
            // that array's order; the given defaults apply when an attribute is absent.
            iconRes = array.getResourceId(2, 0);
            rightVisible = array.getBoolean(4, true);
            hint = array.getString(0);
            numericInput = array.getBoolean(1, false);
            dividerVisible = array.getBoolean(3, true);
        } finally {
            array.recycle();
        }
    }

    /**
     * 初始化UI控件
     */
    private void initViews() {
        // The flag makes inflation run only once per instance, even if initViews is called again.
        if (!initialized) {
            initialized = true;
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with this as root, so the row's views are added directly as children.
            View view = inflater.inflate(R.layout.user_edit_item, this);
            iconFirst = (ImageView) view.findViewById(R.id.iv_first);
            editContent = (EditText) view.findViewById(R.id.et_content);
            rightTv = (TextView) view.findViewById(R.id.tv_right);
            divider = view.findViewById(R.id.line_user_edititem);

            //取出设置的资源
            if (iconRes == 0) {
                iconFirst.setVisibility(GONE);
            } else {
                iconFirst.setImageResource(iconRes);
                iconFirst.setVisibility(VISIBLE);
            }
            if (numericInput) {
                // Replaces the layout's input type with plain numeric input, and only when the
                // attribute asks for it.
                editContent.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            // A missing hint becomes an empty string.
            editContent.setHint(hint != null ? hint : "");
            rightTv.setVisibility(rightVisible ? VISIBLE : GONE);
            divider.setVisibility(dividerVisible ? VISIBLE : GONE);

            //设置监听
            rightTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires the watcher below, which hides this control again.
                    editContent.setText("");
                }
            });
            //刚开始没有文字内容，右侧按钮是隐藏着的
            rightTv.setVisibility(View.GONE);
            editContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Shown only when the control is enabled and the text is non-empty; for
                    // example, typing one character with rightVisible false keeps it hidden.
                    if (rightVisible && s.length() > 0) {
                        rightTv.setVisibility(View.VISIBLE);
                    } else {
                        rightTv.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public TextView getRightTvShow(){
        return rightTv;
    }

    /**
     * 获取编辑框对象
     */
    public EditText getEditTextView() {
        return editContent;
    }

}

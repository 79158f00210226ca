/*
 * Validates phone numbers and verification codes typed by the user, and focuses an EditText or
 * shows an error on it.
 */
package com.garritia.mcollege.utils;

import android.text.TextUtils;
import android.widget.EditText;

import com.blankj.utilcode.util.RegexUtils;

/**
 * 输入校验：手机号、验证码
 */
public class InputValidator {

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && RegexUtils.isMobileSimple(phone.trim());
    }

    /**
     * 验证码：4到6位数字
     */
    public static boolean isPhoneCode(String code) {
        // Trimmed before matching, so a code with surrounding spaces passes; whitespace-only input
        // trims to empty and fails the pattern.
        return !TextUtils.isEmpty(code) && code.trim().matches("\\d{4,6}");
    }

    /**
     * 输入框获取焦点，光标移到末尾
     */
    public static void focusInput(EditText editText) {
        editText.requestFocus();
        // Selecting at the text length puts the cursor after the last character, e.g. index 3 for
        // abc.
        editText.setSelection(editText.getText().length());
    }

    /**
     * 在输入框上显示错误提示
     */
    public static void showError(EditText editText, int msgRes) {
        editText.setError(editText.getContext().getString(msgRes));
    }

}

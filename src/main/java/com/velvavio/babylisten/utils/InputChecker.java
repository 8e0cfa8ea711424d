/*
 * Checks that text is blank once leading and trailing whitespace is trimmed, for single strings,
 * single input boxes or several input boxes at once.
 */
package com.velvavio.babylisten.utils;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * 输入内容的空值检查
 */
public class InputChecker {

    /**
     * 输入框去掉首尾空白后是否为空
     */
    public static boolean isEmpty(EditText editText) {
        // A null EditText counts as empty, so a missing view fails the check instead of throwing.
        return editText == null || isEmpty(editText.getText().toString());
    }

    /**
     * 字符串去掉首尾空白后是否为空
     */
    public static boolean isEmpty(String text) {
        // For example "   " trims to "" and counts as empty.
        return text == null || TextUtils.isEmpty(text.trim());
    }

    /**
     * 任意一个输入框为空即返回 true
     */
    public static boolean isAnyEmpty(EditText... editTexts) {
        // With no arguments the loop never runs and the result is false.
        for (EditText editText : editTexts) {
            if (isEmpty(editText)) {
                return true;
            }
        }
        return false;
    }

    private InputChecker() {
    }
}

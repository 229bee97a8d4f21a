/*
 * Enforces a character limit on one EditText by trimming the text after each change, moving the
 * cursor and showing a toast.
 */
package com.oblanor.minions.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入长度，超出的部分被删掉并提示
 */
public class MaxLengthWatcher implements TextWatcher {

    private Context context;
    private int maxLength;
    private EditText editText;

    public MaxLengthWatcher(Context context, int maxLength, EditText editText) {
        this.context = context;
        this.maxLength = maxLength;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // Pasting 12 characters with maxLength 10 keeps the first 10. The delete fires
            // afterTextChanged again, and that call stops at the length check.
            s.delete(maxLength, s.length());
            // The cursor is set to the new end, because the deleted range may have held it.
            editText.setSelection(s.length());
            ToastUtil.showToast(context, "最多只能输入" + maxLength + "个字符");
        }
    }
}

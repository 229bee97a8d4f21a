/*
 * Strips everything except ASCII letters and digits from an EditText's text as it is typed or
 * pasted.
 */
package com.oblanor.minions.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 只允许输入字母和数字，其它字符被删掉
 */
public class AlphanumericWatcher implements TextWatcher {

    private EditText editText;

    public AlphanumericWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Letters are the ASCII letters A-Z and a-z, digits 0-9.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String cleaned = text.replaceAll("[^A-Za-z0-9]", "");
        if (!cleaned.equals(text)) {
            // Replacing the text fires afterTextChanged again, but the cleaned text then equals
            // itself, so the second pass changes nothing and the recursion stops.
            s.replace(0, s.length(), cleaned);
            // The caret moves to the end after a removal.
            editText.setSelection(s.length());
        }
    }
}

package com.oblanor.minions.util;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 密码明文/密文切换
 */
public class PasswordToggle {

    /**
     * Switches from the given state to the other one: shows the password when it was hidden and
     * hides it when it was shown. The cursor goes to the end, the image is selected while the
     * password is shown, and the new state is returned.
     */
    public static boolean togglePasswordVisibility(boolean visible, EditText editText, ImageView imageView) {
        boolean newVisible = !visible;
        if (newVisible) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.setSelection(editText.getText().length());
        imageView.setSelected(newVisible);
        return newVisible;
    }
}

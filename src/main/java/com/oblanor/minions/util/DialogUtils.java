/*
 * Builds and shows a two-button AlertDialog. The buttons call back into a ConfirmListener, and a
 * button with empty text is left out.
 */
package com.oblanor.minions.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 对话框
 */
public class DialogUtils {

    public interface ConfirmListener {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * 显示有左右两个按钮的确认对话框，按钮文字为空时不显示该按钮
     */
    public static void showConfirmDialog(Context context, String title, String message, String leftText,
                                         String rightText, final ConfirmListener listener) {
        // The dialog is shown at once and not returned, so the caller cannot dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        if (!TextUtils.isEmpty(leftText)) {
            // The left button is the negative button and the right one the positive; the dialog
            // closes after either is tapped.
            builder.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // listener must be non-null whenever a button is shown.
                    listener.onLeftClick();
                }
            });
        }
        if (!TextUtils.isEmpty(rightText)) {
            builder.setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onRightClick();
                }
            });
        }
        builder.show();
    }
}

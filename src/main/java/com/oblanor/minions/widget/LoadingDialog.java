/*
 * Creates, fills and shows a loading dialog through the static showLoading entry point, putting
 * the given message in its text view; the constructor only applies a theme.
 */
package com.oblanor.minions.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.oblanor.minions.R;

public class LoadingDialog extends Dialog {
    private TextView messageText;
    private String message;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Returns the shown dialog, or null when the context is null, when it is an Activity that is
     * already finishing, or when any step throws. Callers must therefore check for null before
     * dismissing it.
     */
    public static LoadingDialog showLoading(Context context, String msg) {
        if (context == null) {
            return null;
        }
        LoadingDialog loading = null;
        try {
            if (context instanceof Activity && ((Activity) context).isFinishing())
                return null;
            loading = new LoadingDialog(context, R.style.lyndonding_Dialog_None);
            loading.setContentView(R.layout.item_loading_dialog);
            loading.setCanceledOnTouchOutside(false);
            loading.message = msg;
            loading.messageText = (TextView) loading.findViewById(R.id.tv_info_msg);
            loading.messageText.setText(loading.message);
            loading.show();
            return loading;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}

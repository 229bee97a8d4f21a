// Stand-in for the Umeng push SDK: what happens when the user taps a push notification.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public abstract class UmengNotificationClickHandler {

    public abstract void dealWithCustomAction(Context context, UMessage msg);

    /**
     * Opens the app's launcher activity in a new task.
     */
    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

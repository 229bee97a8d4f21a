// Stand-in for the Umeng push SDK: registers at once with a device token it makes up, and keeps the notification click handler so a tap can be delivered to it.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String deviceToken = UUID.randomUUID().toString().replace("-", "");
    private UmengNotificationClickHandler notificationClickHandler;

    /**
     * One agent per process.
     */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDisplayNotificationNumber(int number) {
        // The stand-in shows no notifications.
    }

    public void setDebugMode(boolean debugMode) {
        // The stand-in has no debug output.
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /**
     * The handler a tap on a push notification goes to, as the push service would deliver it.
     */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    /**
     * Answers onSuccess on the main thread with this agent's device token.
     */
    public void register(final IUmengRegisterCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }
}

package com.oblanor.minions.NetWork;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Refreshes the stored refresh token (TokenRefresher "REFRESH") and stops when it is done.
 */
public class TokenService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TokenRefresher.refresh(this, "REFRESH", new TokenRefresher.RefreshCallback() {
            @Override
            public void onFinished() {
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }
}

/*
 * Downloads an apk on a worker thread and hands it to the package installer. Builder is the entry
 * point: it puts the url into the start intent under EXTRA_URL. onStartCommand reads that url and
 * runs download then install on a new thread. It calls stopSelf with its own startId whether the
 * download worked or not. Every run writes to the same file name, so a newer download replaces the
 * previous apk.
 */
package com.oblanor.minions.NetWork;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.oblanor.minions.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the apk at the given url into FileUtil.APK_DIR, opens it with the package installer
 * (from Android 7 as a content Uri of the manifest's FileProvider) and stops.
 */
public class UpdateService extends Service {

    /**
     * Intent extra key shared by Builder.start and onStartCommand; both sides must use this
     * constant.
     */
    private static final String EXTRA_URL = "url";
    /**
     * Fixed file name, so each download overwrites the apk from the previous one.
     */
    private static final String APK_NAME = "update.apk";

    public static class Builder {
        private String url;

        private Builder(String url) {
            this.url = url;
        }

        public static Builder create(String url) {
            return new Builder(url);
        }

        /**
         * Starts the service with the url as an extra; a null url is passed on as-is and makes the
         * download fail.
         */
        public void start(Context context) {
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra(EXTRA_URL, url);
            context.startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A missing intent or extra gives a null url; new URL(null) then throws inside download,
        // which returns null, so nothing is installed and the service still stops.
        final String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        // The download runs off the main thread because Android forbids network access there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = download(url);
                if (apk != null) {
                    install(apk);
                }
                // stopSelf(startId) stops the service only if no later start request has arrived,
                // so a second update started meanwhile keeps it alive.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private File download(String url) {
        File apk = new File(FileUtil.ensureDirectory(FileUtil.APK_DIR) + APK_NAME);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new URL(url).openStream();
            out = new FileOutputStream(apk);
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 at end of stream; only the count bytes actually read are written
            // each pass.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
            return apk;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed whether the copy succeeded or not.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(FileProvider.getUriForFile(this, "com.oblanor.minions.fileprovider", apk),
                    "application/vnd.android.package-archive");
            // The installer reads the apk through the content Uri, so it needs this read grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // A Service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}

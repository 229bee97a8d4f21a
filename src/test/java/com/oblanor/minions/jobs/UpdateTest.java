/*
 * Follows an app update from the bridge to the installer. The updateApp command starts an activity
 * that finishes at once after starting UpdateService. The test then runs that service by hand, and
 * the activity it starts must be a package-installer view intent. The downloaded bytes are read
 * back through the intent's content Uri and compared with what the stub server served.
 */
package com.oblanor.minions.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.StrictMode;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.NetWork.UpdateService;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.util.StreamUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 26: updateApp downloads the new version and starts the installer. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpdateTest extends AppHarness {

    @Test
    public void updateAppDownloadsAndInstalls() throws Exception {
        WebActivity screen = launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/more/index.html"));
        send(webFragment(screen), "Common:1/updateApp?{\"downloadUrl\":\"" + server.getDownloadUrl() + "\"}");
        // The started activity is launched so its own code runs; it hands off to the service and
        // finishes.
        Activity down = launch(shadowOf(screen).getNextStartedActivity());
        assertTrue(down.isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

        // As the platform does for an app that targets Android 7 or later: a file:// Uri handed on throws.
        StrictMode.enableDeathOnFileUriExposure();
        try {
            // create() followed by startCommand runs the service's onCreate and onStartCommand
            // with no flags and start id 1, as the platform would after startService.
            Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
            // The download completes asynchronously, so the test waits until the installer start
            // appears.
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        } finally {
            StrictMode.disableDeathOnFileUriExposure();
        }
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // A content scheme shows the file is shared through a provider; a file Uri would already
        // have thrown above.
        assertEquals("content", installer.getData().getScheme());
        // Without the read grant the installer could not open the provider's Uri.
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream apk = app.getContentResolver().openInputStream(installer.getData())) {
            assertArrayEquals(server.downloadBytes(), StreamUtil.readAll(apk));
        }
    }
}

package com.oblanor.minions.jobs;

import android.app.Activity;
import android.content.Intent;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.NetWork.UpdateService;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.file.Files;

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
        Activity down = launch(shadowOf(screen).getNextStartedActivity());
        assertTrue(down.isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(installer.getData().getPath());
        assertEquals(new File(FileUtil.APK_DIR), apk.getParentFile());
        assertArrayEquals(server.downloadBytes(), Files.readAllBytes(apk.toPath()));
    }
}

/*
 * Drives a page's file input through the WebChromeClient: onShowFileChooser opens a popup with two
 * choices, and a click starts an activity for result. The result delivered back reaches the
 * callback held in chosen. One page is reused for three rounds (photo, camera, cancelled camera),
 * so each round also shows that the popup can be opened again.
 */
package com.oblanor.minions.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ListView;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: a page's file input offers local photo or camera and hands the choice back. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FileChooserTest extends AppHarness {

    /**
     * One-slot holder so the callback lambda can store the Uri array it is handed; each round
     * overwrites slot 0.
     */
    private final Uri[][] chosen = new Uri[1][];

    /**
     * Shows the chooser with null FileChooserParams, checks both list entries and clicks position
     * item. It returns the intent the screen started for result, which the caller then answers
     * with receiveResult.
     */
    private Intent pick(WebActivity screen, WebFragment page, int item) {
        WebView web = webView(page);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> chosen[0] = value, null);
        assertTrue(page.chooserPopup.isShowing());
        ListView list = (ListView) page.chooserPopup.getContentView().findViewById(R.id.listView);
        assertEquals("选择本地照片", list.getAdapter().getItem(0));
        assertEquals("选择照相机", list.getAdapter().getItem(1));
        list.performItemClick(null, item, item);
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** A local photo comes back as its Uri; a camera shot as the file it was saved to; a cancelled shot as nothing. */
    @Test
    public void photoOrCameraHandedBack() {
        // Camera permission is granted up front, so choosing the camera leads straight to the
        // capture intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        WebActivity screen = launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/index/newIndex.html"));
        WebFragment page = webFragment(screen);
        Intent chooser = pick(screen, page, 0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/5");
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
        assertFalse(page.chooserPopup.isShowing());
        assertArrayEquals(new Uri[]{photo}, chosen[0]);

        Intent camera = pick(screen, page, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data Intent; the Uri handed back is a file-scheme path to
        // the saved .jpg.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        assertEquals("file", chosen[0][0].getScheme());
        assertTrue(chosen[0][0].getPath(), chosen[0][0].getPath().endsWith(".jpg"));

        camera = pick(screen, page, 1);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_CANCELED, null);
        idle();
        // A cancelled shot hands back an empty array rather than null, so its length is 0.
        assertEquals(0, chosen[0].length);
    }
}

/*
 * Drives the photo-browser bridge command end to end. A web screen receives a Common photoBrowser
 * message with a start position and three picture addresses. The activity it starts is launched,
 * and its index label is checked before and after the pager moves. The label counts from one, so
 * position 1 of 3 reads 2/3 and page 2 reads 3/3.
 */
package com.oblanor.minions.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.ImageViewPagerAct_;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.config.ServerUrls;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: the photo browser. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PhotoBrowserTest extends AppHarness {

    @Test
    public void photoBrowserShowsPictureNumberOfTotal() throws Exception {
        WebActivity screen = launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/goods/1.html"));
        String pic = ServerUrls.mobileUrl + "/img/p";
        // The position in the payload counts from zero, so 1 picks the second of the three
        // pictures.
        send(webFragment(screen), "Common:1/photoBrowser?{\"position\":1,\"data\":[\"" + pic + "1.jpg\",\"" + pic + "2.jpg\",\"" + pic + "3.jpg\"]}");
        Activity photos = launch(shadowOf(screen).getNextStartedActivity());
        assertEquals(ImageViewPagerAct_.class, photos.getClass());
        TextView index = photos.findViewById(R.id.TV_index);
        assertEquals("2/3", index.getText().toString());

        ((ViewPager) photos.findViewById(R.id.VPE_attachment)).setCurrentItem(2);
        // Lets queued main-thread work run, so the label shows the new page before it is read.
        idle();
        assertEquals("3/3", index.getText().toString());
    }
}

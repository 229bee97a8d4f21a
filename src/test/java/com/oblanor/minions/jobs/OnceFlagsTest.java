/*
 * Checks once-only flags answered through onNativeCall. The first ask for a name answers code 0
 * and later asks answer 100. showOnlyOnceView and showGuideMask send no new answer after their
 * first.
 */
package com.oblanor.minions.jobs;

import android.content.Intent;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;

/** Job 12: once-only flags. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OnceFlagsTest extends AppHarness {

    private WebFragment page;

    /**
     * Builds the expected call: show gives {"code":0,"data":"需要展示"} and not gives code 100 with
     * its own text.
     */
    private void answers(String message, String id, String data) {
        send(page, message);
        assertEquals("javascript:BrBridge.onNativeCall(" + id + ",{\"code\":" + data + "\"})", lastUrl(page));
    }

    @Test
    public void onceFlagsAnswerOnceThenNotAgain() {
        page = webFragment(launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/a.html")));
        String show = "0,\"data\":\"需要展示";
        String not = "100,\"data\":\"不需要展示";
        answers("Bind:1/showOnceView?{\"name\":\"a\"}", "1", show);
        // showOnceView and showOnceDialog share names. "a" asked by the dialog after the view and
        // "b" asked by the view after the dialog both answer 100.
        answers("Bind:2/showOnceView?{\"name\":\"a\"}", "2", not);
        answers("Bind:3/showOnceDialog?{\"name\":\"a\"}", "3", not);
        answers("Bind:4/showOnceDialog?{\"name\":\"b\"}", "4", show);
        answers("Bind:5/showOnceView?{\"name\":\"b\"}", "5", not);

        answers("Bind:6/showOnlyOnceView?{\"name\":\"c\"}", "6", show);
        // The expected id stays 6 because the repeat call leaves the last loaded URL unchanged; id
        // 8 below works the same way.
        answers("Bind:7/showOnlyOnceView?{\"name\":\"c\"}", "6", show);
        answers("Bind:8/showGuideMask?{\"guideType\":\"home\"}", "8", show + "蒙版");
        answers("Bind:9/showGuideMask?{\"guideType\":\"home\"}", "8", show + "蒙版");
    }
}

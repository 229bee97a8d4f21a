/*
 * Checks the toast, dialog, netError and copy bridge calls on one page. The dialog helper sends a
 * two-button dialog, clicks one button and expects the page to be answered under that callback id.
 */
package com.oblanor.minions.jobs;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Job 11: dialogs and messages. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PageDialogsTest extends AppHarness {

    /**
     * Shared tail of each expected answer: code 200, with data given as the string "{}".
     */
    private static final String OK = ",{\"code\":200,\"data\":\"{}\"})";

    private WebFragment page;

    /**
     * Needs page to be set first. idle lets the click's answer reach the page before lastUrl is
     * read.
     */
    private void answer(String id, int button, String call) {
        send(page, "Common:" + id + "/dialog?{\"title\":\"T\",\"content\":\"Sure?\","
                + "\"leftBtn\":{\"content\":\"No\"},\"rightBtn\":{\"content\":\"Yes\"}}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
        assertEquals("javascript:BrBridge." + call + "(\"" + id + "\"" + OK, lastUrl(page));
    }

    @Test
    public void toastDialogNetErrorAndCopy() {
        page = webFragment(launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/a.html")));
        send(page, "Common:1/toast?{\"content\":\"Saved\"}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:BrBridge.onSuccess(\"1\"" + OK, lastUrl(page));

        // The left button, BUTTON_NEGATIVE, answers onSuccess; the right one, BUTTON_POSITIVE,
        // answers onFailure.
        answer("2", AlertDialog.BUTTON_NEGATIVE, "onSuccess");
        answer("3", AlertDialog.BUTTON_POSITIVE, "onFailure");

        // netError takes plain text, not JSON, and shows it in the third child of the lv_loading
        // view.
        send(page, "Common:4/netError?No network");
        ViewGroup error = (ViewGroup) page.getView().findViewById(R.id.lv_loading);
        assertEquals("No network", ((TextView) error.getChildAt(2)).getText().toString());

        // The title is trimmed before it is copied, so "  code 42 " becomes "code 42".
        send(page, "Common:5/copy?{\"title\":\"  code 42 \"}");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 42", clipboard.getText().toString());
        assertEquals("javascript:BrBridge.onSuccess(\"5\"" + OK, lastUrl(page));
    }
}

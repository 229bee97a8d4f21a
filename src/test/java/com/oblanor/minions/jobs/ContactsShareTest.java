/*
 * Tests the web page's device commands: chooseAddressList starts a contact pick and answers with
 * the contact's name and phone, read from a stub provider registered under the contacts authority;
 * makePhoneCall, sendMail and openUrlWithLocalBrowser start dial, sendto and view intents with the
 * given data. share first checks that a messaging app's package is installed and, once it is,
 * starts ShareActivity; customerShare starts CustomerShareActivity. In both panels shareTypeArray
 * decides which share rows are visible, and tapping one finishes the panel and answers the page.
 */
package com.oblanor.minions.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.CustomerShareActivity;
import com.oblanor.minions.UI.ShareActivity;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19 and 20: contacts, phone, mail and browser; the share panels. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ContactsShareTest extends AppHarness {

    /**
     * Base64 image data sent as base64QRCode; the test only checks that the panel's image view
     * ends up with a drawable.
     */
    private static final String QR = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /**
     * Answers by URI: a path starting with /contacts/7 gives an id and name row; any other query
     * gives the phone when the first selection argument is "7", else a "0" row. Each row must have
     * as many values as the requested columns, or MatrixCursor throws.
     */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(uri.getPath().startsWith("/contacts/7") ? new Object[]{"7", "Li Lei"}
                    : "7".equals(args[0]) ? new Object[]{"13900000000"} : new Object[]{"0"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    private WebActivity open() {
        return launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/index/newIndex.html"));
    }

    /** chooseAddressList answers the picked contact; phone, mail and browser start their intents. */
    @Test
    public void contactPhoneMailBrowser() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registering under ContactsContract.AUTHORITY routes the screen's contact queries to the
        // stub.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        WebActivity screen = open();
        WebFragment page = webFragment(screen);
        send(page, "Bind:9/chooseAddressList?{}");
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Id 7 matches the stub, so both the name query and the phone query find data.
        Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        idle();
        // The name comes from the contact row and the phone from the second query, joined into one
        // reply.
        assertEquals("javascript:BrBridge.onSuccess(\"9\",{\"username\":\"Li Lei\",\"phone\":\"13900000000\"})", lastUrl(page));

        send(page, "Common:10/makePhoneCall?{\"phoneNumber\":\"4008001234\"}");
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());
        send(page, "Common:11/sendMail?{\"mailAddress\":\"mailto:help@example.com\"}");
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());
        send(page, "Common:12/openUrlWithLocalBrowser?{\"url\":\"https://example.com/a.html\"}");
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a.html", view.getDataString());
    }

    /** share needs WeChat, then opens the panel with the QR code and types; a WeChat share answers the page. */
    @Test
    public void shareOpensPanelAndAnswers() throws Exception {
        WebActivity screen = open();
        WebFragment page = webFragment(screen);
        String data = "{\"type\":\"text\",\"title\":\"Hi\",\"base64QRCode\":\"" + QR + "\",\"shareTypeArray\":[\"weChatSession\"]}";
        send(page, "Common:13/share?" + data);
        // Without the package installed, share shows a toast and starts nothing.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A PackageInfo with just the package name is enough for the install check to pass.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        send(page, "Common:14/share?" + data);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        Activity panel = launch(intent);
        assertNotNull(((ImageView) panel.findViewById(R.id.IV_base64QRCode)).getDrawable());
        // A weChatSession entry shows only the friend row; the timeline row stays hidden.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_wechat_friend).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.ll_wechat_friend_circle).getVisibility());
        panel.findViewById(R.id.ll_wechat_friend).performClick();
        idle();
        assertTrue(panel.isFinishing());
        // Tapping the friend row finishes the panel and answers onSuccess with the command's id
        // 14.
        assertTrue(lastUrl(page), lastUrl(page).startsWith("javascript:BrBridge.onSuccess(\"14\","));
    }

    /** customerShare opens the same panel for its data; a share WeChat refuses answers a failure. */
    @Test
    public void customerShareOpensPanel() throws Exception {
        WebActivity screen = open();
        WebFragment page = webFragment(screen);
        send(page, "Common:15/customerShare?{\"type\":\"text\",\"title\":\"Hi\",\"shareTypeArray\":[\"wechatTimeline\"]}");
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomerShareActivity.class.getName(), intent.getComponent().getClassName());
        Activity panel = launch(intent);
        assertEquals(View.GONE, panel.findViewById(R.id.ll_wechat_friend).getVisibility());
        // wechatTimeline shows only the timeline row, the reverse of share's panel.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_wechat_friend_circle).getVisibility());
        panel.findViewById(R.id.ll_wechat_friend_circle).performClick();
        idle();
        // The failure reply has code 201 and data holding the text "{}".
        assertEquals("javascript:BrBridge.onFailure(\"15\",{\"code\":201,\"data\":\"{}\"})", lastUrl(page));
    }
}

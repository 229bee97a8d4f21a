/*
 * Robolectric tests that drive the account screens against the harness's fake server: a test seeds
 * a user with server.addUser where it needs one, types into fields, clicks buttons, then checks
 * toasts, the next started activity and what the server stored. The helpers build on each other:
 * type only sets text, click performs the click and then calls idle() so posted work runs, and
 * waitForToast hands a toast check to waitFor for replies that come later. The bridge test sends
 * command strings through send and hands the login screen's result back to the web screen with
 * receiveResult.
 */
package com.oblanor.minions.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.R;
import com.oblanor.minions.UI.ChangePwdActivity;
import com.oblanor.minions.UI.LoginActivity;
import com.oblanor.minions.UI.MainActivity;
import com.oblanor.minions.UI.RegistActivity;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;
import com.oblanor.minions.guider.GuideVersion;
import com.oblanor.minions.model.AppContext;
import com.oblanor.minions.sign.SignUtil;
import com.oblanor.minions.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 4, 5 and 9: login, register, reset password and the bridge's account commands. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountTest extends AppHarness {

    /**
     * One number for every test; server.addUser, server.user and server.smsCode are all keyed by
     * it.
     */
    private static final String PHONE = "13800000001";

    /**
     * Only sets text, with no click or idle, so any validation runs on the next click.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * idle() after the click lets work the click posted run before the caller asserts; replies
     * from the server may still need waitFor.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /**
     * Compares only the latest toast, so if the previous toast already had this text the wait ends
     * at once.
     */
    private static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Each call takes one entry off the screen's started-activity queue; if nothing was started
     * the result is null and getComponent throws NullPointerException.
     */
    private static String startedClass(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Takes the intent from the caller so the bridge test can reuse the one started for result; an
     * empty password still clicks, which the first test uses to reach the empty-field check.
     */
    private LoginActivity login(Intent intent, String password) throws Exception {
        GuideVersion.saveVersion(app);
        LoginActivity login = (LoginActivity) launch(intent);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_pwd, password);
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void loginOpensMainShowsServerMessageAndRefusesEmptyFields() throws Exception {
        // The password is stored in SignUtil's signed form, the same form the register test finds
        // on the server.
        server.addUser(PHONE, SignUtil.buildSignature("secret1"));
        LoginActivity login = login(new Intent(app, LoginActivity.class), "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "");
        click(login, R.id.btn_login);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reached the server: there is no recorded request to the login
        // path.
        assertNull(server.lastRequest("/user/login.do"));

        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_pwd, "wrong1");
        click(login, R.id.btn_login);
        waitForToast("手机号或密码错误");
        // A wrong password gets the server's message as a toast and the screen stays open.
        assertFalse(login.isFinishing());

        type(login, R.id.et_pwd, "secret1");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), startedClass(login));
        // On success the screen finishes, starts MainActivity, and AppContext holds the access
        // token the server issued this user.
        assertEquals(server.user(PHONE).getAccessToken(), AppContext.getAccessToken());
    }

    @Test
    public void registerSendsCodeAndRegistersWithIt() throws Exception {
        RegistActivity regist = launch(RegistActivity.class, new Intent(app, RegistActivity.class));
        type(regist, R.id.et_phone, PHONE);
        click(regist, R.id.tv_get_code);
        waitForToast("验证码发送成功");
        TextView getCode = (TextView) regist.findViewById(R.id.tv_get_code);
        assertFalse(getCode.isEnabled());
        // After a send the get-code button is disabled and its text is digits followed by "s".
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("\\d+s"));

        String code = server.smsCode(PHONE);
        // Makes a wrong code of the same length: "123456" becomes "123457", and "999999" wraps to
        // "000000" because of the modulo and %06d.
        type(regist, R.id.et_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        type(regist, R.id.et_pwd, "secret1");
        click(regist, R.id.btn_regist);
        waitForToast("您还没有同意服务协议哦");
        // The first register click is refused before the code is checked; only after fl_checkbox
        // is ticked does the wrong code reach the server and get its error.
        click(regist, R.id.fl_checkbox);
        click(regist, R.id.btn_regist);
        waitForToast("验证码错误");
        assertFalse(regist.isFinishing());

        type(regist, R.id.et_code, code);
        click(regist, R.id.btn_regist);
        waitFor(regist::isFinishing);
        assertEquals(MainActivity.class.getName(), startedClass(regist));
        // Registration stored the password in signed form, which is what the login test seeds.
        assertEquals(SignUtil.buildSignature("secret1"), server.user(PHONE).getPassword());
    }

    @Test
    public void resetPasswordThenLoginWithIt() throws Exception {
        server.addUser(PHONE, SignUtil.buildSignature("secret1"));
        // No phone is typed on this screen, so the phone is set in AppContext beforehand.
        AppContext.setPhone(PHONE);
        ChangePwdActivity reset = launch(ChangePwdActivity.class, new Intent(app, ChangePwdActivity.class));
        click(reset, R.id.tv_get_code);
        waitForToast("验证码发送成功");
        type(reset, R.id.et_code, server.smsCode(PHONE));
        type(reset, R.id.et_new_pwd, "newpass2");
        click(reset, R.id.fl_checkbox);
        click(reset, R.id.btn_ok);
        waitFor(reset::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        // Logging in with the new password shows the reset changed the password the server checks.
        LoginActivity login = login(new Intent(app, LoginActivity.class), "newpass2");
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), startedClass(login));
    }

    @Test
    public void bridgeLoginModifyPassAndLogout() throws Exception {
        server.addUser(PHONE, SignUtil.buildSignature("secret1"));
        WebActivity screen = launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/index/newIndex.html"));
        WebFragment page = webFragment(screen);
        // Commands read Module:id/method?json; the id comes back as the first argument of
        // BrBridge.onSuccess or onFailure.
        send(page, "System:2/login?{}");
        Intent cancelled = shadowOf(screen).getNextStartedActivityForResult().intent;
        GuideVersion.saveVersion(app);
        LoginActivity back = (LoginActivity) launch(cancelled);
        // Backing out of login without signing in; its result is then passed to the web screen by
        // hand, and the page gets a failure with code 201.
        back.onBackPressed();
        shadowOf(screen).receiveResult(cancelled, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        idle();
        assertTrue(lastUrl(page), lastUrl(page).startsWith("javascript:BrBridge.onFailure(\"2\",{\"code\":201"));

        send(page, "System:3/login?{}");
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Reuses the intent started for result so the login screen's result goes back to the web
        // screen.
        LoginActivity login = login(started, "secret1");
        waitFor(login::isFinishing);
        shadowOf(screen).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle();
        assertTrue(lastUrl(page), lastUrl(page).startsWith("javascript:BrBridge.onSuccess(\"3\""));
        assertTrue(lastUrl(page).contains(server.user(PHONE).getAccessToken()));

        // modifyPass starts ChangePwdActivity without any page reply being checked.
        send(page, "System:4/modifyPass?{}");
        assertEquals(ChangePwdActivity.class.getName(), startedClass(screen));

        send(page, "System:5/logout?{}");
        assertEquals(LoginActivity.class.getName(), startedClass(screen));
        // Logout starts LoginActivity, empties the access token and the stored refreshToken, and
        // finishes the web screen.
        assertEquals("", AppContext.getAccessToken());
        assertEquals("", PreferenceUtils.getStringPreference(app, "refreshToken"));
        assertTrue(screen.isFinishing());
    }
}

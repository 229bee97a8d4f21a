/*
 * Checks how bridge messages of the form Name:id/command?params are parsed and routed.
 * MethodInfo.parse splits a message at its first colon, slash and question mark.
 * EventDispatcher.dispatch then sends known commands of the System, Bind and Common groups to the
 * matching onX method of that group's listener. The listener helper builds recording proxies, so
 * calls lists the listener methods that ran, in order. On a real page, unknown commands and
 * malformed text are answered with onFailure.
 */
package com.oblanor.minions.rules;

import android.content.Intent;

import com.oblanor.minions.AppHarness;
import com.oblanor.minions.UI.WebActivity;
import com.oblanor.minions.UI.WebFragment;
import com.oblanor.minions.bridge.router.EventDispatcher;
import com.oblanor.minions.listeners.BindListener;
import com.oblanor.minions.listeners.CommonListener;
import com.oblanor.minions.listeners.SystemListener;
import com.oblanor.minions.message.MethodInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Rules: MethodInfo.parse and the bridge routers. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BridgeRoutingTest extends AppHarness {

    /**
     * Filled by every proxy made by listener(), in dispatch order.
     */
    private final List<String> calls = new ArrayList<>();

    private <T> T listener(Class<T> type) {
        // A dynamic proxy stands in for each listener interface: any call appends the method name
        // and returns null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        }));
    }

    private void dispatch(String message, boolean withListeners) {
        // When withListeners is false, null is passed for all three listeners, to check that
        // routing neither fails nor reports when a listener is missing.
        EventDispatcher.dispatch(null, MethodInfo.parse(message), withListeners ? listener(SystemListener.class) : null,
                withListeners ? listener(BindListener.class) : null, withListeners ? listener(CommonListener.class) : null);
    }

    @After
    public void dropReporter() {
        // reporter is static, so it is cleared after each test to keep one test's hook out of the
        // next.
        EventDispatcher.reporter = null;
    }

    @Test
    public void parseSplitsAtFirstSeparatorsAndRejectsMalformed() {
        // Example: the first colon gives System, the first slash gives 1 and the first question
        // mark gives info. Everything after that mark, with its own ?, : and /, stays in the
        // params.
        MethodInfo info = MethodInfo.parse("System:1/info?a=b?c:d/e");
        assertEquals("System|1|info|a=b?c:d/e", info.mFirstName + "|" + info.mFirstNameId + "|" + info.mSecondName + "|" + info.mMethodParams);
        assertNull(MethodInfo.parse(null));
        // A message without a question mark, with the slash before the colon, or without a colon
        // is rejected with null.
        assertNull(MethodInfo.parse("System:1/info"));
        assertNull(MethodInfo.parse("System/1:info?x"));
        assertNull(MethodInfo.parse("Common7/openWindow?{\"a\":1}"));
    }

    @Test
    public void routersPairCommandsAndReportOnlyUnknownNames() {
        List<String> reports = new ArrayList<>();
        EventDispatcher.reporter = (id, desc) -> reports.add(id + ":" + desc);
        dispatch("Bind:1/getLocation?{}", true);
        dispatch("Bind:2/getAddress?{}", true);
        dispatch("Bind:3/selectCity?{}", true);
        dispatch("Common:4/checkPushSwitch?{}", true);
        dispatch("System:5/login?{}", true);
        assertEquals("[onGetLocation, onGetAddress, onSelectCity, onCheckPushSwitch, onLogin]", calls.toString());

        dispatch("Bind:8/getLocation?{}", false);
        dispatch("Common:9/toast?{}", false);
        dispatch("System:10/logout?{}", false);
        // An empty command name and a lower-case group reach no listener and produce no report.
        dispatch("System:11/?{}", true);
        dispatch("system:12/login?{}", true);
        // The count is still the five calls from above, so the null-listener dispatches and
        // unmatched names added none.
        assertEquals(5, calls.size());
        assertEquals("[]", reports.toString());
    }

    @Test
    public void unknownNamesAndMalformedMessagesAnswerTheSendingPage() {
        WebFragment page = webFragment(launch(WebActivity.class, new Intent(app, WebActivity.class).putExtra("webUrl", "/index/city.html")));
        String[][] tries = {{"Common:26/noSuchCommand?{}", "26", "noSuchCommand"}, {"System:91/payLater?{}", "91", "payLater"},
                {"Bind:32/getWeather?{}", "32", "getWeather"}};
        for (String[] sent : tries) {
            send(page, sent[0]);
            // Example: Common:26/noSuchCommand is answered with onFailure for id 26 and code 201,
            // with the name followed directly by the fixed text.
            assertEquals("javascript:BrBridge.onFailure(\"" + sent[1] + "\",{\"code\":201,\"data\":\"" + sent[2]
                    + "is not supported in this version\"})", lastUrl(page));
        }
        // Text that does not parse has no id, so the failure uses a fixed event id and message
        // instead.
        send(page, "broken");
        assertEquals("javascript:BrBridge.onFailure(\"InvalideEventId\",{\"code\":201,\"data\":\"is not a valide data\"})", lastUrl(page));
    }
}

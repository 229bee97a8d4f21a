package com.oblanor.minions.rules;

import com.oblanor.minions.bridge.router.EventDispatcher;
import com.oblanor.minions.listeners.BindListener;
import com.oblanor.minions.listeners.CommonListener;
import com.oblanor.minions.listeners.SystemListener;
import com.oblanor.minions.message.MethodInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Rules: MethodInfo.parse and the bridge routers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BridgeRoutingTest {

    private final List<String> calls = new ArrayList<>();

    private <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        }));
    }

    private void dispatch(String message, boolean withListeners) {
        EventDispatcher.dispatch(null, MethodInfo.parse(message), withListeners ? listener(SystemListener.class) : null,
                withListeners ? listener(BindListener.class) : null, withListeners ? listener(CommonListener.class) : null);
    }

    @After
    public void dropReporter() {
        EventDispatcher.reporter = null;
    }

    @Test
    public void parseSplitsAtFirstSeparatorsAndRejectsMalformed() {
        MethodInfo info = MethodInfo.parse("System:1/info?a=b?c:d/e");
        assertEquals("System|1|info|a=b?c:d/e", info.mFirstName + "|" + info.mFirstNameId + "|" + info.mSecondName + "|" + info.mMethodParams);
        assertNull(MethodInfo.parse(null));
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
        assertEquals("[onCommonRequest, onCommonRespond, onCommonPermission, onBindSync, onSystemInfo]", calls.toString());

        dispatch("Bind:8/getLocation?{}", false);
        dispatch("Common:9/toast?{}", false);
        dispatch("System:10/logout?{}", false);
        dispatch("System:11/?{}", true);
        dispatch("system:12/login?{}", true);
        assertEquals(5, calls.size());
        assertEquals("[]", reports.toString());

        dispatch("Bind:13/getPlace?{}", true);
        dispatch("Common:14/nope?{}", false);
        dispatch("System:15/pay?{}", true);
        dispatch("broken", true);
        assertEquals("[13:getPlaceis not supported in this version, 14:nopeis not supported in this version, "
                + "15:payis not supported in this version, InvalideEventId:is not a valide data]", reports.toString());
        assertEquals(5, calls.size());
    }
}

package com.oblanor.minions;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.oblanor.minions.NetWork.HostManager;
import com.oblanor.minions.UI.WebFragment;
import com.oblanor.minions.config.ServerUrls;
import com.oblanor.minions.model.AppContext;
import com.oblanor.minions.model.PrefsStore;
import com.oblanor.minions.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the tests: the API server stand-in on 127.0.0.1, ServerUrls pointed at it
 * before the application (BRApplication_) is created, and helpers to start screens, send bridge
 * messages to a page and wait for background requests. Test classes add
 * {@code @LazyApplication(LazyApplication.LazyLoad.ON)} so the application starts after the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected ApiServer server;
    protected Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        ServerUrls.apiUrl = server.baseUrl();
        ServerUrls.mobileUrl = "http://127.0.0.1:" + server.port();
        AppContext.setAccessToken("");
        AppContext.setRefreshToken("");
        AppContext.setUserId("");
        AppContext.setPhone(null);
        MinionsApplication.userSession = new PrefsStore();
        MinionsApplication.activityStack.clear();
        HostManager.hostConfig = null;
        app = RuntimeEnvironment.getApplication();
        idle();
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the test
            }
        }
        server.stop();
        System.clearProperty("amap.location");
    }

    /** Points the AMap location stand-in at a fix (its properties lines) and grants the location permission. */
    protected void locateAt(String fix) throws IOException {
        File file = tmp.newFile();
        Files.write(file.toPath(), fix.getBytes(StandardCharsets.UTF_8));
        System.setProperty("amap.location", file.getPath());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Starts a screen as the system would, through its whole start-up. */
    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Starts the screen an intent names (for example one another screen started). */
    protected Activity launch(Intent intent) throws ClassNotFoundException {
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Runs what is queued on the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background tasks (requests to the server) finish and deliver, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static WebFragment webFragment(FragmentActivity activity) {
        return (WebFragment) activity.getSupportFragmentManager().findFragmentByTag("WebFragment");
    }

    protected static WebView webView(WebFragment fragment) {
        return (WebView) fragment.getView().findViewById(R.id.wb_main);
    }

    /** A page's bridge message, as the page sends it through a link (WebViewClient). */
    protected static void send(WebFragment fragment, String message) {
        WebView webView = webView(fragment);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "brminions://" + message);
        idle();
    }

    /** The last url the page loaded: a javascript:BrBridge... call is the answer the page got. */
    protected static String lastUrl(WebFragment fragment) {
        return shadowOf(webView(fragment)).getLastLoadedUrl();
    }
}

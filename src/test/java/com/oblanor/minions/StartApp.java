/*
 * Starts a local ApiServer on a free port and points ServerUrls at it before the lazily created
 * application exists. It then starts the launcher and, if the launcher started another screen,
 * follows it. If the screen shown has a pager, the test goes to the last page, clicks the visible
 * start button and shows the screen that click started. Each started intent is turned back into a
 * built activity and then idled. The server is stopped in finally whatever fails.
 */
package com.oblanor.minions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblanor.minions.config.ServerUrls;
import com.oblanor.minions.stubs.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * The start: runs the app under Robolectric against the API server stand-in on 127.0.0.1,
 * launches it as the system would (the manifest's launcher intent, through BRApplication_),
 * prints the texts the screen shows and saves a PNG of each screen under target/.
 * Run: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick a free port. The urls are set before getApplication, because
        // under LazyApplication that call creates the application.
        ApiServer server = ApiServer.start(0);
        ServerUrls.apiUrl = server.baseUrl();
        ServerUrls.mobileUrl = "http://127.0.0.1:" + server.port();
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity launcher = start(launch);
            Activity screen = launcher;
            // Takes the intent the launcher started, or null if it started none.
            Intent next = shadowOf(launcher).getNextStartedActivity();
            if (next != null) {
                // First launch: the launcher hands over to the guide.
                screen = start(next);
            }
            show(screen, "target/start-1.png");
            // Null when the current screen has no such pager; the second screenshot is then
            // skipped.
            ViewPager pager = (ViewPager) screen.findViewById(R.id.sigle_pager);
            if (pager != null) {
                // Jumps to the last page without animation; idle lets the change reach layout.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                idle();
                // The pager's children are the pages kept loaded, neighbours included, so each one
                // is searched and only a visible start button is clicked.
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View button = pager.getChildAt(i).findViewById(R.id.start_button);
                    if (button != null && button.getVisibility() == View.VISIBLE) {
                        button.performClick();
                    }
                }
                // getNextStartedActivity removes the intent the click started and returns it; it
                // is then started and shown.
                show(start(shadowOf(screen).getNextStartedActivity()), "target/start-2.png");
            }
        } finally {
            server.stop();
        }
    }

    private static Activity start(Intent intent) throws Exception {
        // The class comes from the intent's component name; asSubclass throws ClassCastException
        // if it is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the whole start-up (create, start, postCreate, resume) and makes the activity
        // visible.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() throws InterruptedException {
        // Lets background requests answer and their results reach the main thread.
        Thread.sleep(300);
        // Runs everything queued on the main looper, including results posted by the background
        // work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; a width or height of 0 would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png);
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint. A null hint turns into "null", which the next
            // check drops, along with any text that is literally "null".
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            if (!"null".equals(shown)) {
                System.out.println("  " + shown);
            }
        }
        // Children are visited depth first, in the order the group holds them.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

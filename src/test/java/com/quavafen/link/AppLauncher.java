package com.quavafen.link;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.data.DbAdapter;
import com.tencent.smtt.sdk.WebView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does: the launcher activity that the manifest names, then the screen
 * it opens.
 */
public final class AppLauncher {

    private AppLauncher() {
    }

    /**
     * Two steps: the manifest's launcher activity, then the screen it started. That intent is
     * consumed, so tests see only later starts.
     */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application application = RuntimeEnvironment.getApplication();
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        start(launcher);
        Intent next = shadowOf(application).getNextStartedActivity();
        return start(next);
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The intent must name its component; the class is loaded from that name.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the screen through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Runs the main looper until the condition holds, while other threads (the network) work.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds. It returns without error on timeout, and
        // the caller's asserts then fail.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling each round runs the callbacks that network threads posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The statistics events in the Sensors SDK's local store, once the event has reached it (it
     * stores on a thread of its own).
     */
    public static String storedStatistics(String event) throws InterruptedException {
        String stored = "";
        // At most 200 rounds of 20 ms, about 4 seconds. It matches the JSON "event" field exactly.
        for (int i = 0; i < 200 && !stored.contains("\"event\":\"" + event + "\""); i++) {
            Thread.sleep(20);
            // Reads at most 50 stored events. Null means an empty store; element 1 is the text
            // searched.
            String[] events = DbAdapter.getInstance().generateDataString("events", 50);
            stored = events == null ? "" : events[1];
        }
        return stored;
    }

    /**
     * Depth-first in child order; the first match wins, and null means none was found.
     */
    public static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The address that the screen's web page loaded last, or null.
     */
    public static String webUrl(Activity activity) {
        WebView webView = findView(activity.getWindow().getDecorView(), WebView.class);
        return webView == null ? null : webView.getUrl();
    }
}

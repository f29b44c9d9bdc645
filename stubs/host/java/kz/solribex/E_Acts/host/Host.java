// Stands in for Android's activity manager on this machine: starts the app's activities under Robolectric, follows
// the screens they open, and lets the main looper run while the app's background tasks talk to the stand-in servers.
package kz.solribex.E_Acts.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

public class Host {
    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Launches an activity as the system would: created, started, resumed and shown. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        T activity = controller.get();
        controllers.put(activity, controller);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits until the activity starts another of the app's screens and launches that one (system requests such as
     *  the permission dialog are passed over). */
    public static Activity follow(Activity from) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        try {
            return launch(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(next[0].toString(), e);
        }
    }

    /** The screen as it is now: a screen that recreated itself is a new instance. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T current(T shown) {
        ActivityController<?> controller = controllers.get(shown);
        T now = (T) controller.get();
        controllers.put(now, controller);
        return now;
    }
}

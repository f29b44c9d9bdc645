// Stand-in for Android's activity manager on this machine: starts the app's activities under Robolectric, follows
// the screens they open, and lets the main looper run while the app's background tasks talk to the stand-in servers.
package kz.solribex.E_Acts.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class Host {
    // The screens of the current task: each one's controller, and the controller of the screen it was opened from.
    private static final Map<ActivityController<?>, ActivityController<?>> opener = new IdentityHashMap<>();
    // Each screen as first launched, since the app may recreate one while a test still holds it.
    private static final Map<Activity, ActivityController<?>> launched = new IdentityHashMap<>();

    /** Runs the main looper, its clock going on with real time so that screens lay out and draw, until the
     *  condition holds; fails after 20 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Launches an activity as the system would: created, started, resumed and shown (in a new task). */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        opener.clear();
        launched.clear();
        return start(type, intent, null);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent, ActivityController<?> from) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opener.put(controller, from);
        launched.put(controller.get(), controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Waits until the activity starts another of the app's screens and launches that one (system requests such as
     *  the permission dialog are passed over). */
    public static Activity follow(Activity from) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        try {
            return start(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0], controllerOf(from));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(next[0].toString(), e);
        }
    }

    /** After Back has finished the screen: it is paused, the screen it was opened from comes to the front again, and
     *  the finished one is stopped and destroyed. Gives the screen now in front. */
    public static Activity close(Activity finished) {
        await(finished::isFinishing);
        ActivityController<?> top = controllerOf(finished), under = opener.remove(top);
        top.pause();
        if (under != null)
            under.pause().stop().restart().resume().postResume();
        top.stop().destroy();
        ShadowLooper.idleMainLooper();
        return under != null ? under.get() : null;
    }

    /** The screen as it is now: a screen that recreated itself is a new instance. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T current(T shown) {
        ActivityController<?> controller = controllerOf(shown);
        launched.put(controller.get(), controller);
        return (T) controller.get();
    }

    // A recreated screen keeps its controller, which then holds the new instance.
    private static ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : opener.keySet())
            if (controller.get() == activity) return controller;
        return launched.get(activity);
    }
}

package kz.solribex.E_Acts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import kz.solribex.E_Acts.activities.MainActivity;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.host.Host;
import kz.solribex.E_Acts.host.Servers;

/** Base of the job tests: the stand-in servers, and the user's way from the launcher to each screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFlow {

    @Before
    public void servers() throws Exception {
        Servers.start();
        Servers.reset();
    }

    /** Launcher → project-code screen. */
    protected Activity startApp() {
        return Host.follow(Host.launch(MainActivity.class, new Intent()));
    }

    /** Launcher → project code entered → login screen. */
    protected Activity enterProject(String code) {
        Activity start = startApp();
        type(start, R.id.project_edittext, code);
        click(start, R.id.enter_project);
        return Host.follow(start);
    }

    /** Launcher → project "demo" → logged in and synced → work-order list. */
    protected Activity login(String user, String password) {
        Activity auth = enterProject("demo");
        type(auth, R.id.passRes_username_editText, user);
        type(auth, R.id.auth_password_editText, password);
        click(auth, R.id.log_in_button);
        return Host.follow(auth);
    }

    /** Logged in as "inspector" → the first work order's "left" count → its task list. */
    protected Activity openWorkOrder() {
        Activity list = login("inspector", "1234");
        ViewGroup orders = list.findViewById(R.id.requisition_recyclerView);
        orders.getChildAt(0).findViewById(R.id.item_left).performClick();
        return Host.follow(list);
    }

    /** The task list's row at that position → its action menu → "create act" → the act editor. */
    protected Activity openAct(Activity orderActivity, int row) {
        ViewGroup tasks = orderActivity.findViewById(R.id.order_recyclerView);
        tasks.getChildAt(row).findViewById(R.id.action).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.create_act));
        return Host.follow(orderActivity);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        Host.await(() -> true);
    }

    /** Waits for a toast and gives its text. */
    protected static String awaitToast() {
        Host.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        Host.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static final Map<Class<?>, Activity> created = new HashMap<>();

    /** Each test is a new start of the app's process: no static state is left from the last one, and the
     *  screens it creates are tracked. */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(MyApplication.class, "editor", null);
        ReflectionHelpers.setStaticField(AppCompatDelegate.class, "defaultNightMode", 0);
        created.clear();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { created.put(a.getClass(), a); }
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
    }

    /** The screen as it is now: recreate() puts a new instance in place of the given one. */
    protected static <T extends Activity> T now(T activity) {
        return (T) created.get(activity.getClass());
    }
}

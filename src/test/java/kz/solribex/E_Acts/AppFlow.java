package kz.solribex.E_Acts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import kz.solribex.E_Acts.activities.MainActivity;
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

    /** The app keeps one preferences editor per process; here each test gets a new application and new preferences. */
    @Before
    public void freshEditor() throws Exception {
        java.lang.reflect.Field editor = kz.solribex.E_Acts.core.MyApplication.class.getDeclaredField("editor");
        editor.setAccessible(true);
        editor.set(null, null);
    }

    /** No screen was opened (system requests such as the permission dialog aside) and this one is not closing. */
    protected static void assertStays(Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) org.junit.Assert.assertNull(next.getComponent());
        org.junit.Assert.assertFalse(activity.isFinishing());
    }
}

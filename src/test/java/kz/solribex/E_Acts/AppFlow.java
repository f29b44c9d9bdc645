package kz.solribex.E_Acts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.MainActivity;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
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

    /** The act of that task row with its measuring complex checked (MCN status set) → the second title bar. */
    protected Activity openActSecondBar(int row) {
        Activity act = openAct(openWorkOrder(), row);
        click(act, R.id.measuring_complex);
        click(act, R.id.MCN_Status_ID_2);
        act = CreatingActs.fragmentMain.getActivity();
        click(act, R.id.radioButton2);
        return act;
    }

    /** A tap on that signature button → the signature screen: a stroke drawn and saved → Back, confirmed → the act. */
    protected static Activity sign(Activity act, View button) {
        button.performClick();
        Activity screen = Host.follow(act);
        draw(screen.findViewById(R.id.signatureView));
        click(screen, R.id.saveButton);
        screen.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return Host.close(screen);
    }

    protected static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 200, 0));
        for (int i = 1; i <= 6; i++)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60 + i * 35, 200 + i % 2 * 80, 0));
    }

    /** The first column of the first row the query finds in the app's database, or null. */
    protected static String query(String sql, String... args) {
        try (Cursor c = RepositoryHelper.executeCursor(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}

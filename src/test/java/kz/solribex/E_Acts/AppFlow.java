package kz.solribex.E_Acts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import kz.solribex.E_Acts.activities.MainActivity;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.OrderActivity;
import kz.solribex.E_Acts.async.SendDataTask;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.host.Host;
import kz.solribex.E_Acts.host.Servers;

/** Base of the job tests: the stand-in servers, and the user's way from the launcher to each screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w560dp-h2000dp")     // a large screen: the lists lay out every row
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
        pickMenu(tasks.getChildAt(row).findViewById(R.id.action), R.id.create_act);
        Activity act = Host.follow(orderActivity);
        Host.await(orderActivity::isDestroyed);                 // the crew reload (EmployeeReloadTask) recreates the list
        return act;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        view.performClick();
        Host.await(() -> true);
    }

    /** The list once it shows its data: laid out, with no change pending and no row moving. */
    protected static ViewGroup settled(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        Host.await(() -> !list.hasPendingAdapterUpdates() && !list.isLayoutRequested() && !list.isAnimating());
        return list;
    }

    /** The work-order screen's tab at that position. */
    protected static TabLayout.Tab tab(Activity order, int position) {
        return ((TabLayout) order.findViewById(R.id.tabLayout)).getTabAt(position);
    }

    private static Toast awaited;

    /** Waits for a toast that no earlier call gave and gives its text. */
    protected static String awaitToast() {
        Host.await(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != awaited);
        awaited = ShadowToast.getLatestToast();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        Host.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** No screen was opened (system requests such as the permission dialog aside) and this one is not closing. */
    protected static void assertStays(Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) org.junit.Assert.assertNull(next.getComponent());
        org.junit.Assert.assertFalse(activity.isFinishing());
    }

    /** Clicks the view that opens a popup menu and picks that item. */
    protected static void pickMenu(View button, int itemId) {
        button.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        Host.await(() -> true);
    }

    /** Picks the item with that text in the list of the dialog shown last. */
    protected static void pickDialogItem(String text) {
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (text.equals(list.getAdapter().getItem(i).toString())) list.performItemClick(null, i, i);
        Host.await(() -> true);
    }

    /** Each test is a fresh install with new preferences, but Robolectric keeps the app's classes: forget the
     *  process's cached preferences editor and work order, AppCompat's screens and night mode, FileProvider's paths,
     *  the running upload, the list reload and the version last checked. */
    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(MyApplication.class, "editor", null);
        ReflectionHelpers.setStaticField(MyApplication.class, "currentWorkOrder", null);
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        ReflectionHelpers.setStaticField(AppCompatDelegate.class, "sDefaultNightMode", AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        SendDataTask.is_in_work = false;
        OrderActivity.is_need_to_reload = false;
        Settings.newVersion = "";
    }

    /** The first column of the query's first row in the app's database, or null. */
    protected static String dbValue(String sql, String... args) {
        try (Cursor cursor = RepositoryHelper.executeCursor(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Hands the finished screen's result to the screen that started it for a result; gives that screen as it is then. */
    protected static <T extends Activity> T returnResult(T parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Host.await(() -> true);
        return Host.current(parent);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the row of the list that shows that text. */
    protected static void pick(Activity activity, int listId, String item) {
        pick((ViewGroup) activity.findViewById(listId), item);
    }

    protected static void pick(ViewGroup list, String item) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                list.getChildAt(i).performClick();
                Host.await(() -> true);
                return;
            }
        }
        throw new AssertionError(item + " is not in the list");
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

    /** A zigzag stroke in the middle of the pad, inside the signing zone it centres (the preview shows only that zone). */
    protected static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        float x = pad.getWidth() / 2f - 105, y = pad.getHeight() / 2f - 40;
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + i * 35, y + i % 2 * 80, 0));
    }

    /** The row's shown views lie side by side: each has room and none covers another. */
    protected static void assertApart(ViewGroup row) {
        Rect a = new Rect(), b = new Rect();
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).getHitRect(a);
            org.junit.Assert.assertFalse(a.isEmpty());
            for (int j = i + 1; j < row.getChildCount(); j++) {
                row.getChildAt(j).getHitRect(b);
                org.junit.Assert.assertFalse(Rect.intersects(a, b));
            }
        }
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The screen that recreated itself, as it is now. */
    protected static <T extends Activity> T recreated(T shown) {
        Host.await(shown::isDestroyed);
        return Host.current(shown);
    }
}

/*
 * Drives the work-order screen to mark tasks as having no opportunity with a chosen reason, once
 * from a single row's menu and once for every listed task from the settings menu. Each test checks
 * the status and cause stored in RequisitionTasks first, then recreates the activity to check the
 * tab counts. The first test also checks whether the "mark all" item is offered.
 */
package kz.solribex.E_Acts.activities.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;

/** Marking tasks "no opportunity" with a reason. */
public class ActionDialogFragmentTest extends AppFlow {

    /** Task_Status_ID and Cause_ID stored for the task. */
    private static String stored(int taskId) {
        // The status and cause are joined with "/", and a null Cause_ID reads as 0, so a task with
        // no reason gives a value such as "2970/0".
        return dbValue("SELECT Task_Status_ID || '/' || ifnull(Cause_ID, 0) FROM RequisitionTasks WHERE RequisitionTask_ID = ?", String.valueOf(taskId));
    }

    @Test
    public void oneTaskFromItsRowMovesToNoOpportunityAndHidesTheMarkAllItem() {
        Activity order = openWorkOrder();
        ViewGroup rows = order.findViewById(R.id.order_recyclerView);
        pickMenu(rows.getChildAt(0).findViewById(R.id.action), R.id.no_opportunity);
        pickDialogItem("Отказ потребителя");

        // Only the first row's task, 90001, takes the reason's cause; 90002 is expected at 2970
        // with no cause.
        assertEquals("2999/3101", stored(90001));
        assertEquals("2970/0", stored(90002));
        // Counts and rows are read from the recreated activity, so they must come from the stored
        // data rather than from the old screen's state.
        order = recreated(order);
        assertEquals("Осталось: 1", tab(order, 0).getText().toString());
        assertEquals("Нет возможности: 2", tab(order, 1).getText().toString());
        // The second tab lists the no-opportunity tasks, and its first row must show the reason's
        // text.
        click(tab(order, 1).view);
        rows = order.findViewById(R.id.order_recyclerView);
        assertEquals("Отказ потребителя", text(rows.getChildAt(0), R.id.no_opportunity));

        // With a single task left, "mark all" is not offered.
        order.findViewById(R.id.setting_btn).performClick();
        // The popup is fetched through Robolectric's shadow because the menu is not part of the
        // activity's view tree.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertFalse(popup.getMenu().findItem(R.id.activity_order_make_all_no_opportunity_menu).isVisible());
    }

    @Test
    public void allIssuedTasksFromTheMenu() {
        Activity order = openWorkOrder();
        order.findViewById(R.id.setting_btn).performClick();
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.activity_order_make_all_no_opportunity_menu).isVisible());
        pickMenu(order.findViewById(R.id.setting_btn), R.id.activity_order_make_all_no_opportunity_menu);
        pickDialogItem("Объект не найден");

        // Tasks 90001 and 90002 take the picked cause, 90003 is expected at cause 3100, and 90004
        // keeps status 2971 with no cause, so not every task of the order is expected to change.
        assertEquals("2999/3102", stored(90001));
        assertEquals("2999/3102", stored(90002));
        assertEquals("2999/3100", stored(90003));
        assertEquals("2971/0", stored(90004));
        order = recreated(order);
        assertEquals("Осталось: 0", tab(order, 0).getText().toString());
        assertEquals("Нет возможности: 3", tab(order, 1).getText().toString());
    }
}

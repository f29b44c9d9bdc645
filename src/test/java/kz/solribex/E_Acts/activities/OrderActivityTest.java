/*
 * Opens a work order and walks its three tabs: left, no opportunity and done. For each tab it
 * checks the counter caption, the rows listed and the contents of a row. It then checks that the
 * chosen tab survives recreation and that the back button finishes the screen.
 */
package kz.solribex.E_Acts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;

/** The work order's task lists in three tabs. */
public class OrderActivityTest extends AppFlow {

    /**
     * The task rows sit in order_recyclerView, so the child counts below count the rows laid out
     * in that list.
     */
    static ViewGroup rows(Activity order) {
        return order.findViewById(R.id.order_recyclerView);
    }

    @Test
    public void tabsListTasksOfTheirStatus() {
        Activity order = openWorkOrder();
        // Each tab caption carries its count, here 2, 1 and 1. The first tab is shown on open, so
        // the list starts with its 2 rows.
        assertEquals("Осталось: 2", tab(order, 0).getText().toString());
        assertEquals("Нет возможности: 1", tab(order, 1).getText().toString());
        assertEquals("Выполнено: 1", tab(order, 2).getText().toString());
        assertEquals(2, rows(order).getChildCount());
        View row = rows(order).getChildAt(0);
        assertEquals("Д-100200 ТОО «Береке Агро»", text(row, R.id.dealNum_subjectName));
        assertEquals("Производственный цех", text(row, R.id.pointName));
        // Options show district and town in the list, not the region.
        assertEquals("Илийский район, пос. Отеген батыра, ул. Абая д. 12", text(row, R.id.address));
        assertEquals("75 кВт", text(row, R.id.point_permittablepower_value));
        // Trimmed, so only the serial number and model are compared and the whitespace around them
        // is not.
        assertEquals("01234567 СЭТ-4ТМ.03М", text(row, R.id.aboutMeter).trim());
        assertEquals("Контрольная проверка", text(row, R.id.taskTypeCode));

        // Selecting the second tab swaps the list to its single task, whose row shows the
        // no-opportunity reason.
        click(tab(order, 1).view);
        assertEquals(1, rows(order).getChildCount());
        row = rows(order).getChildAt(0);
        assertEquals("Л/с 100200302 Омарова Айгуль Сериковна", text(row, R.id.dealNum_subjectName));
        assertEquals("Отсутствие доступа", text(row, R.id.no_opportunity));

        click(tab(order, 2).view);
        row = rows(order).getChildAt(0);
        assertEquals("Л/с 100200303 Нуртаев Марат Кайратович", text(row, R.id.dealNum_subjectName));
        assertEquals(View.VISIBLE, row.findViewById(R.id.task_act_layout).getVisibility());
        assertApart(row.findViewById(R.id.task_act_layout));
        // The server sends no act data: the act info says so instead of opening the act.
        row.findViewById(R.id.task_act_info).performClick();
        assertEquals("Данные акта не загружены!", awaitToast());

        // The activity returned by recreated must still have the done tab selected and must show
        // that tab's row.
        order.recreate();
        Activity again = recreated(order);
        assertTrue(tab(again, 2).isSelected());
        assertEquals("Л/с 100200303 Нуртаев Марат Кайратович", text(rows(again).getChildAt(0), R.id.dealNum_subjectName));

        click(again, R.id.back_btn);
        assertTrue(again.isFinishing());
    }
}

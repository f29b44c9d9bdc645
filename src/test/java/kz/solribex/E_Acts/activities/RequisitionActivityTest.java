/*
 * Logs in and checks the work-order list: the project title, and one row per order with its
 * number, date and four counts. Tapping each of a row's three status counts must open
 * OrderActivity for that order with the matching tab selected.
 */
package kz.solribex.E_Acts.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.host.Host;

/** The work-order list. */
public class RequisitionActivityTest extends AppFlow {

    @Test
    public void listsWorkOrdersWithTheirCountsAndEachCountOpensItsTab() {
        Activity list = login("inspector", "1234");
        assertEquals("Демо-проект: электронные акты", text(list, R.id.activity_requisition_title));
        ViewGroup orders = list.findViewById(R.id.requisition_recyclerView);
        assertEquals(2, orders.getChildCount());
        // Format as built by row(): number, date, then left, no opportunity, made and in billing.
        // For example, НР-0001 has 2, 1, 1 and 1.
        assertEquals("НР-0001 14.05.24 2 1 1 1", row(orders.getChildAt(0)));
        assertEquals("НР-0002 15.05.24 1 0 1 1", row(orders.getChildAt(1)));

        // The index into this array is the expected tab position: left opens tab 0, no opportunity
        // opens tab 1, and made opens tab 2.
        int[] counts = {R.id.item_left, R.id.item_no_opportunity, R.id.item_made};
        for (int tab = 0; tab < counts.length; tab++) {
            orders.getChildAt(1).findViewById(counts[tab]).performClick();
            Activity order = Host.follow(list);
            assertEquals(OrderActivity.class, order.getClass());
            assertEquals(order.getString(R.string.order) + " НР-0002", text(order, R.id.workOrderNum));
            assertEquals(tab, ((TabLayout) order.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        }
    }

    /** A row's number, date and counts left / no opportunity / made / in billing, as shown. */
    private static String row(View row) {
        // Each field gets a leading space and the result is trimmed, so fields end up joined by
        // single spaces; an empty field leaves a double space.
        String s = "";
        for (int id : new int[]{R.id.item_workOrderNum, R.id.workOrderDate, R.id.item_left, R.id.item_no_opportunity, R.id.item_made, R.id.item_in_billing})
            s += " " + text(row, id);
        return s.trim();
    }
}

package kz.solribex.E_Acts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.host.Host;

/** J6: the work-order list. */
public class RequisitionActivityTest extends AppFlow {

    @Test
    public void listsWorkOrdersWithTheirCountsAndEachCountOpensItsTab() {
        Activity list = login("inspector", "1234");
        assertEquals("Демо-проект: электронные акты", text(list, R.id.activity_requisition_title));
        ViewGroup orders = list.findViewById(R.id.requisition_recyclerView);
        assertEquals(2, orders.getChildCount());
        assertEquals("НР-0001 14.05.24 2 1 1 1", row(orders.getChildAt(0)));
        assertEquals("НР-0002 15.05.24 1 0 1 1", row(orders.getChildAt(1)));

        int[] counts = {R.id.item_left, R.id.item_no_opportunity, R.id.item_made};
        for (int tab = 0; tab < counts.length; tab++) {
            orders.getChildAt(1).findViewById(counts[tab]).performClick();
            Activity order = Host.follow(list);
            assertEquals(OrderActivity.class, order.getClass());
            assertEquals(order.getString(R.string.order) + " НР-0002", text(order, R.id.workOrderNum));
            assertEquals(tab, ((TabLayout) order.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        }
    }

    @Test
    public void kazakhLanguageShowsKazakhTitle() {
        MyApplication.getEditor().putString("language", "kk").commit();
        assertEquals("Демо-жоба: электрондық актілер", text(login("inspector", "1234"), R.id.activity_requisition_title));
    }

    @Test
    public void settingsButtonOpensMenuWithSendDatabaseAndSettings() {
        Activity list = login("inspector", "1234");
        click(list, R.id.setting_btn);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        Menu menu = popup.getMenu();
        assertEquals(2, menu.size());
        assertEquals(list.getString(R.string.send_SQLite), menu.findItem(R.id.send_SQLite_menu).getTitle().toString());
        assertEquals(list.getString(R.string.setting), menu.findItem(R.id.setting_menu).getTitle().toString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.setting_menu));
        assertEquals(SettingActivity.class.getName(), awaitStarted(list).getComponent().getClassName());
    }

    /** A row's number, date and counts left / no opportunity / made / in billing, as shown. */
    private static String row(View row) {
        String s = "";
        for (int id : new int[]{R.id.item_workOrderNum, R.id.workOrderDate, R.id.item_left, R.id.item_no_opportunity, R.id.item_made, R.id.item_in_billing})
            s += " " + ((TextView) row.findViewById(id)).getText();
        return s.trim();
    }
}

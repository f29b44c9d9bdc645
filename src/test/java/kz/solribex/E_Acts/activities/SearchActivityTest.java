/*
 * Opens the search screen from a work order's menu, picks deal-number or serial-number search, and
 * checks the title and the matching rows. search() runs the whole path, from opening the order to
 * pressing search. subject() reads the deal caption of one row.
 */
package kz.solribex.E_Acts.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.host.Host;

/** Searching the work order's tasks by deal number and by meter serial number. */
public class SearchActivityTest extends AppFlow {

    /**
     * menuItem chooses the kind of search. Each call opens the work order afresh and returns the
     * search activity after its first search has run.
     */
    private Activity search(int menuItem, String text) {
        Activity order = openWorkOrder();
        pickMenu(order.findViewById(R.id.setting_btn), menuItem);
        Activity search = Host.follow(order);
        type(search, R.id.search_editT, text);
        click(search, R.id.search_btn);
        return search;
    }

    private static String subject(Activity search, int row) {
        ViewGroup rows = search.findViewById(R.id.order_recyclerView);
        return text(rows.getChildAt(row), R.id.dealNum_subjectName);
    }

    @Test
    public void byDealNumberListsMatchesOfEveryStatusWithRowActions() {
        // The prefix 10020030 matches the order's three tasks whatever their tab, so left,
        // no-opportunity and done tasks all appear together.
        Activity search = search(R.id.search_deal_num_menu, "10020030");
        assertEquals("Поиск по номеру договора", text(search, R.id.title_search));
        assertEquals(3, ((ViewGroup) search.findViewById(R.id.order_recyclerView)).getChildCount());
        assertEquals("Л/с 100200301 Ахметов Серик Болатович", subject(search, 0));
        assertEquals("Л/с 100200302 Омарова Айгуль Сериковна", subject(search, 1));
        assertEquals("Л/с 100200303 Нуртаев Марат Кайратович", subject(search, 2));

        // Opening the act from the first row must show that same subject.
        assertEquals("Л/с 100200301 Ахметов Серик Болатович", text(openAct(search, 0), R.id.deal_num_subject_name));
    }

    @Test
    public void bySerialNumber() {
        Activity search = search(R.id.search_serial_num_menu, "11223345");
        assertEquals("Поиск по заводскому номеру", text(search, R.id.title_search));
        assertEquals(1, ((ViewGroup) search.findViewById(R.id.order_recyclerView)).getChildCount());
        assertEquals("Л/с 100200302 Омарова Айгуль Сериковна", subject(search, 0));
    }

    @Test
    public void noMatchListsNothingAndEmptyInputKeepsTheList() {
        // Д-100 matches one row. The empty query that follows leaves that row in place, and 999
        // then matches nothing.
        Activity search = search(R.id.search_deal_num_menu, "Д-100");
        assertEquals(1, ((ViewGroup) search.findViewById(R.id.order_recyclerView)).getChildCount());
        type(search, R.id.search_editT, "");
        click(search, R.id.search_btn);
        assertEquals(1, ((ViewGroup) search.findViewById(R.id.order_recyclerView)).getChildCount());
        type(search, R.id.search_editT, "999");
        click(search, R.id.search_btn);
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.order_recyclerView)).getChildCount());
    }
}

/*
 * Exercises the on/off step of the first act: the substation's state and action, the point's
 * status, the main-abonent flag with its remark and text, the step comment, and the disconnection
 * whose place and cause must both be set before moving on to seals. Values are read back from
 * RequisitionTasks row 90001 through the TASK template and from RequisitionTask_Comments by
 * operation type. Some values are stored on the click itself, others only when the step is left
 * through another step's button. The first test also checks that turning the main-abonent flag off
 * clears its text and deletes its remark.
 */
package kz.solribex.E_Acts.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.CreatingActs;

/** Switching the supply on and off. */
public class OnOff_FragmentTest extends AppFlow {
    /**
     * Filled by String.format with the column to read from row 90001.
     */
    private static final String TASK = "select %s from RequisitionTasks where RequisitionTask_ID = 90001";
    /**
     * Expected text of the remark stored with operation type 1 while the main-abonent flag is on;
     * compared exactly.
     */
    private static final String CRITICAL = "Точка учёта является основным абонентом или субабонентом";

    private Activity openStep() {
        Activity act = openAct(openWorkOrder(), 0);
        click(act, R.id.on_off);
        return act;
    }

    @Test
    public void supplyIsSwitchedAndAbonentNoted() {
        Activity act = openStep();
        assertEquals("ТП-1234", text(act, R.id.Substation_Name));
        assertEquals("(Ф-5)", text(act, R.id.Bay_Name));
        assertEquals("Балансовая принадлежность", text(act, R.id.BoundaryType_ID));
        assertEquals("Автоматический выключатель", text(act, R.id.SwitchingDeviceType_ID));

        // Substation: switched off, then the action offered becomes "switch on".
        assertEquals("Включено", text(act, R.id.power_transformer_on_off_btn1));
        // The first button shows the current state; clicking it reveals a second button with the
        // other state, and clicking that stores the substation status.
        click(act, R.id.power_transformer_on_off_btn1);
        assertEquals("Отключено", text(act, R.id.power_transformer_on_off_btn2));
        click(act, R.id.power_transformer_on_off_btn2);
        assertEquals("3202", dbValue(String.format(TASK, "Substation_Status_ID")));
        // The action offered follows the stored status; clicking it stores the substation
        // operation.
        assertEquals("Включить", text(act, R.id.power_transformer_action_btn));
        click(act, R.id.power_transformer_action_btn);
        assertEquals("3300", dbValue(String.format(TASK, "Substation_Operation_ID")));

        // Point status: "off" is stored at once (a status that needs a violation: ViolationActivityTest).
        click(act, R.id.electrical_installation_status_btn);
        pick(act, R.id.electrical_installation_status_recyclerView, "Отключено");
        assertEquals("3202", dbValue(String.format(TASK, "Point_Status_ID")));

        // The point is a main abonent: a critical remark comes with it, and goes with it.
        click(act, R.id.on_off_point_abonent_type_main_btn);
        // Turning the flag on shows the extra field and inserts the remark row at once.
        assertEquals(View.VISIBLE, act.findViewById(R.id.on_off_point_abonent_type_main_view).getVisibility());
        assertEquals(CRITICAL, dbValue("select Comments from RequisitionTask_Comments where RequisitionTask_ID = 90001 and OperationType_ID = 1"));
        type(act, R.id.on_off_point_abonent_type_main_edit, "ТОО «Альфа», договор 17");
        type(act, R.id.on_off_comment, "Щит опломбирован");
        // The main text and the step comment (operation type 2) are checked only after leaving for
        // seals, so both are written by then.
        click(act, R.id.seals);
        assertTrue(CreatingActs.fragmentMain instanceof Seals_Fragment);
        assertEquals("ТОО «Альфа», договор 17", dbValue(String.format(TASK, "Point_MainText")));
        assertEquals("Щит опломбирован", dbValue("select Comments from RequisitionTask_Comments where RequisitionTask_ID = 90001 and OperationType_ID = 2"));

        // Coming back and clicking the flag again turns it off: Point_MainText becomes an empty
        // string, not null, and the remark row is deleted.
        click(act, R.id.on_off);
        click(act, R.id.on_off_point_abonent_type_main_btn);
        assertEquals("", dbValue(String.format(TASK, "Point_MainText")));
        assertNull(dbValue("select Comments from RequisitionTask_Comments where RequisitionTask_ID = 90001 and OperationType_ID = 1"));
    }

    @Test
    public void disconnectionNeedsPlaceAndCause() {
        Activity act = openStep();
        assertEquals("Отключить", text(act, R.id.electrical_installation_action_btn));
        // Clicking the disconnect action shows the block holding the place and cause choosers.
        click(act, R.id.electrical_installation_action_btn);
        assertEquals(View.VISIBLE, act.findViewById(R.id.on_off_disconect_LL).getVisibility());

        click(act, R.id.seals);
        // With neither place nor cause chosen, leaving is refused with a toast.
        assertEquals("Выберите место и причину отключения", awaitToast());
        assertTrue(CreatingActs.fragmentMain instanceof OnOff_Fragment);

        click(act, R.id.place_disconnection);
        pick(act, R.id.recyclerview_place_disconnection, "В щите учета");
        // With only the place chosen, leaving is still refused and Point_Operation_ID stays null,
        // so no part of the disconnection is stored yet.
        click(act, R.id.seals);
        assertTrue(CreatingActs.fragmentMain instanceof OnOff_Fragment);
        assertNull(dbValue(String.format(TASK, "Point_Operation_ID")));

        click(act, R.id.on_off_reason);
        pick(act, R.id.recyclerview_reason, "Задолженность");
        // With both chosen, leaving succeeds and the operation, place and cause are all in the
        // row.
        click(act, R.id.seals);
        assertTrue(CreatingActs.fragmentMain instanceof Seals_Fragment);
        assertEquals("3301", dbValue(String.format(TASK, "Point_Operation_ID")));
        assertEquals("3401", dbValue(String.format(TASK, "Point_DisconnectionPlace_ID")));
        assertEquals("3500", dbValue(String.format(TASK, "Point_DisconnectionCause_ID")));
    }
}

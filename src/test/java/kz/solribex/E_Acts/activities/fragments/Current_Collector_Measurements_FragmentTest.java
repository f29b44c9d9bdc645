/*
 * Opens the act's current-collector measurement step and types phase loads, cos φ and the voltage
 * choice. It checks the derived average and power, the saving and deleting of current receivers,
 * and the values written to RequisitionTasks on moving to the details step. Leaving through
 * details_act succeeds only with all three phases filled and every receiver row saved. Otherwise
 * CreatingActs.fragmentMain stays on this fragment.
 */
package kz.solribex.E_Acts.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.host.Host;

/** Load measured by phases and the connected current receivers. */
public class Current_Collector_Measurements_FragmentTest extends AppFlow {
    /**
     * %s takes a column expression, and the query always reads task 90001.
     */
    private static final String TASK = "select %s from RequisitionTasks where RequisitionTask_ID = 90001";

    private Activity openStep() {
        Activity act = openAct(openWorkOrder(), 0);
        click(act, R.id.current_collector_measurements);
        return act;
    }

    /**
     * Adds a receiver row and treats the last child as the new one. It picks the second spinner
     * entry and fills power 2,5 with a decimal comma, count 4 and hours 10, without saving the
     * row.
     */
    private static View addReceiver(Activity act) {
        click(act, R.id.btn_add_CurrentReceiver);
        ViewGroup receivers = act.findViewById(R.id.recyclerview_CurrentReceiver);
        View row = receivers.getChildAt(receivers.getChildCount() - 1);
        ((Spinner) row.findViewById(R.id.spiner_CurrentReceiverType_ID)).setSelection(1);
        // Lets the main-thread work caused by the selection run before the fields are filled.
        Host.await(() -> true);
        ((EditText) row.findViewById(R.id.Power_Value)).setText("2,5");
        ((EditText) row.findViewById(R.id.Count_Value)).setText("4");
        ((EditText) row.findViewById(R.id.ServiceHours_Count)).setText("10");
        return row;
    }

    @Test
    public void loadAndReceiversAreMeasured() {
        Activity act = openStep();
        type(act, R.id.Point_PL_A, "10");
        type(act, R.id.Point_PL_B, "12");
        type(act, R.id.Point_PL_C, "14");
        // The average of 10, 12 and 14 is 12, shown with a comma as 12,0.
        assertEquals("12,0", text(act, R.id.Point_PL_I));
        type(act, R.id.Point_PL_CosF, "0.9");
        assertEquals("7,10", text(act, R.id.Point_PL_P));          // 12 A × 1.73 × 0.38 kV × 0.9
        // Choosing 10 kV gives 12 × 1.73 × 10 × 0.9 = 186.84.
        click(act, R.id.U_10);
        assertEquals("186,84", text(act, R.id.Point_PL_P));

        View receiver = addReceiver(act);
        // The row total is 2.5 × 4 = 10.0; the 10 hours are not multiplied in.
        assertEquals("10.0", text(receiver, R.id.total_tv));
        receiver.findViewById(R.id.btn_save).performClick();
        Host.await(() -> true);
        assertEquals("Сохранено", awaitToast());
        // The comma input is stored as 2.5, and the second spinner entry as type 4900.
        assertEquals("4900", dbValue("select CurrentReceiverType_ID from RequisitionTask_CurrentReceivers where RequisitionTask_ID = 90001 and Power_Value = 2.5 and Count_Value = 4 and ServiceHours_Count = 10"));
        assertEquals("10.0", text(act, R.id.total_power));
        addReceiver(act).findViewById(R.id.btn_save).performClick();
        Host.await(() -> true);
        ((ViewGroup) act.findViewById(R.id.recyclerview_CurrentReceiver)).getChildAt(0).findViewById(R.id.delete_button).performClick();
        Host.await(() -> true);
        assertEquals(1, ((ViewGroup) act.findViewById(R.id.recyclerview_CurrentReceiver)).getChildCount());
        assertEquals("1", dbValue("select count(*) from RequisitionTask_CurrentReceivers where RequisitionTask_ID = 90001"));

        type(act, R.id.current_collector_measurements_comment, "Замер клещами");
        click(act, R.id.details_act);
        assertTrue(CreatingActs.fragmentMain instanceof DetailsAct_Fragment);
        // The values are stored with dot decimals, and U holds 10.0 after the 10 kV choice.
        assertEquals("10.0|12.0|14.0|12.0|0.9|10.0|3", dbValue(String.format(TASK,
                "Point_PL_A||'|'||Point_PL_B||'|'||Point_PL_C||'|'||Point_PL_I||'|'||Point_PL_CosF||'|'||Point_PL_U||'|'||Point_PL_Cnt")));
        assertEquals("Замер клещами", dbValue("select Comments from RequisitionTask_Comments where RequisitionTask_ID = 90001 and OperationType_ID = 5"));
    }

    @Test
    public void leavingNeedsAllPhasesAndSavedReceivers() {
        Activity act = openStep();
        type(act, R.id.Point_PL_A, "10");
        click(act, R.id.details_act);
        assertTrue(CreatingActs.fragmentMain instanceof Current_Collector_Measurements_Fragment);
        type(act, R.id.Point_PL_A, "");
        // Clearing the only typed phase empties the average instead of showing zero.
        assertEquals("", text(act, R.id.Point_PL_I));            // no phase left, no average
        type(act, R.id.Point_PL_A, "10");
        type(act, R.id.Point_PL_B, "12");
        type(act, R.id.Point_PL_C, "14");

        EditText power = addReceiver(act).findViewById(R.id.Power_Value);
        // A lone separator typed first must not break the field before the real value is set.
        power.setText(",");                                       // a separator typed first
        power.setText("2,5");
        // An unsaved receiver blocks leaving the step even with all phases filled.
        click(act, R.id.details_act);
        assertTrue(CreatingActs.fragmentMain instanceof Current_Collector_Measurements_Fragment);

        ((ViewGroup) act.findViewById(R.id.recyclerview_CurrentReceiver)).getChildAt(0).findViewById(R.id.btn_save).performClick();
        Host.await(() -> true);
        click(act, R.id.details_act);
        assertTrue(CreatingActs.fragmentMain instanceof DetailsAct_Fragment);
    }
}

/*
 * Drives the measuring-complex step of the work order's first act through its views and checks
 * what lands in RequisitionTasks row 90001. Each test opens the step with openStep, acts on views
 * by id, and reads columns back through dbValue with the TASK template. The first test walks a
 * full inspection: preset meter and transformer data, three statuses, a status that starts the
 * violation form, three readings with a photo, a conclusion, and moving on to the next step. The
 * second test checks that leaving is refused without a status and again with only one reading
 * filled.
 */
package kz.solribex.E_Acts.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.activities.ViolationActivity;
import kz.solribex.E_Acts.host.Camera;
import kz.solribex.E_Acts.host.Host;

/** The measuring complex (meter, current and voltage transformers, connection, conclusion). */
public class Measuring_Complex_FragmentTest extends AppFlow {
    /**
     * Filled by String.format with one column or an SQL || concatenation, so several columns come
     * back as one pipe-separated string, e.g. "3800|4203|4203" for three status ids.
     */
    private static final String TASK = "select %s from RequisitionTasks where RequisitionTask_ID = 90001";

    /**
     * Opens act 0 of the work order and switches to this step; later clicks and reads go to the
     * returned activity.
     */
    private Activity openStep() {
        Activity act = openAct(openWorkOrder(), 0);
        click(act, R.id.measuring_complex);
        return act;
    }

    /**
     * Opens a status list with its button, then picks an item by its text; the list id must be the
     * one that button shows.
     */
    private static void status(Activity act, int button, int list, String item) {
        click(act, button);
        pick(act, list, item);
    }

    @Test
    public void complexIsInspectedWithReadingsAndConcluded() throws Exception {
        Activity act = openStep();
        assertEquals("01234567", text(act, R.id.Serial_Number));
        assertEquals("СЭТ-4ТМ.03М", text(act, R.id.AssetModel_Name));
        assertEquals("200/5", text(act, R.id.CT_Valve));
        assertEquals("10кВ/100В", text(act, R.id.VT_Valve));

        status(act, R.id.Meter_Status, R.id.Meter_Status_recyclerView, "Исправен");
        status(act, R.id.CT_A_Status_ID, R.id.CT_A_Status_ID_recyclerView, "Исправен");
        status(act, R.id.VT_Status_ID, R.id.VT_Status_recyclerView, "Исправен");
        // The three statuses are already stored here, right after picking and before the step is
        // left.
        assertEquals("3800|4203|4203", dbValue(String.format(TASK, "Meter_Status_ID||'|'||CT_A_Status_ID||'|'||VT_Status_ID")));
        // Picking this status for the phase-B transformer also starts ViolationActivity for a
        // result, with operation type 115 in the intent.
        status(act, R.id.CT_B_Status_ID, R.id.CT_B_Status_ID_recyclerView, "Вмешательство в работу ТТ");
        Intent violation = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(ViolationActivity.class.getName(), violation.getComponent().getClassName());
        assertEquals(115, violation.getIntExtra("OperationType_ID", 0));

        type(act, R.id.Meter_CheckValue_D, "1234.5");
        type(act, R.id.Meter_CheckValue_E, "234.5");
        type(act, R.id.Meter_CheckValue_N, "34.5");
        for (int row : new int[]{R.id.D_CL, R.id.E_CL, R.id.N_CL}) assertApart(act.findViewById(row));
        // The camera is installed before the click so that Camera.answer can reply to the request
        // the click makes.
        Camera.install(act);
        click(act, R.id.camera_D);
        Camera.answer(act);
        assertEquals("Фото сохранено", awaitToast());
        // The activity is taken again from Host.current, because every later view read goes
        // through it.
        act = Host.current(act);
        // Exactly one photo row is expected for the task with operation type 313, the type this
        // test ties to the camera_D button.
        assertEquals("1", dbValue("select count(*) from RequisitionTask_Photos where RequisitionTask_ID = 90001 and OperationType_ID = 313"));
        // The typed reading is still in its field after the photo round trip.
        assertEquals("1234.5", text(act, R.id.Meter_CheckValue_D));

        click(act, R.id.MCN_Status_ID_1);
        act = Host.current(act);
        // The conclusion is stored as soon as its button is clicked.
        assertEquals("4601", dbValue(String.format(TASK, "MCN_Status_ID")));
        click(act, R.id.current_collector_measurements);
        assertTrue(CreatingActs.fragmentMain instanceof Current_Collector_Measurements_Fragment);
        // The readings are only checked after the step is left, so they must be written by the
        // time the next fragment is shown.
        assertEquals("1234.5|234.5|34.5", dbValue(String.format(TASK, "Meter_CheckValue_D||'|'||Meter_CheckValue_E||'|'||Meter_CheckValue_N")));
    }

    @Test
    public void leavingNeedsReadingsAndConclusion() {
        Activity act = openStep();
        click(act, R.id.current_collector_measurements);
        // With no status picked, leaving shows a toast and the main fragment stays this step.
        assertEquals("Выберите состояние ИК", awaitToast());
        assertTrue(CreatingActs.fragmentMain instanceof Measuring_Complex_Fragment);

        status(act, R.id.Meter_Status, R.id.Meter_Status_recyclerView, "Отсутствует");
        assertNull(CreatingActs.taskItem.getMCN_Status_ID());     // no conclusion picked, so signing stays closed
        status(act, R.id.Meter_Status, R.id.Meter_Status_recyclerView, "Исправен");
        type(act, R.id.Meter_CheckValue_D, "1234.5");
        // One reading of three is not enough: leaving is refused with a second toast.
        click(act, R.id.current_collector_measurements);
        assertEquals("Заполните показания", awaitToast());
        assertTrue(CreatingActs.fragmentMain instanceof Measuring_Complex_Fragment);
    }
}

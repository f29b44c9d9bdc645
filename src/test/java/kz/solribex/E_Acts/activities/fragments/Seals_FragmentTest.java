/*
 * Drives the seals step of the first act. Earlier seals can be removed for a reason or given a new
 * status, and the damaged status opens a violation form whose choice is then shown in the seal's
 * row; new seals are added to a second list, given a number and a seat, and deleted. Stored values
 * are checked in RequisitionTask_Seals through the SEAL template, with the seal id bound as a
 * query argument. The field act holds the current step activity and is replaced after each return
 * from the violation form, and list and damage always read from it. The other tests check that a
 * seal's violation photos stay with that seal, that a seal set back to intact stays so, and that
 * leaving is refused until number, seat and removal reason are set.
 */
package kz.solribex.E_Acts.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import kz.solribex.E_Acts.host.Camera;
import kz.solribex.E_Acts.host.Host;

/** Earlier and new seals. */
public class Seals_FragmentTest extends AppFlow {
    /**
     * The ? is bound to the seal id passed as dbValue's second argument, e.g. "700001".
     */
    private static final String SEAL = "select %s from RequisitionTask_Seals where RequisitionTask_ID = 90001 and Seal_ID = ?";

    /**
     * Set by openStep and replaced after each returnResult, so it always names the activity that
     * holds the step.
     */
    private Activity act;

    private void openStep() {
        act = openAct(openWorkOrder(), 0);
        click(act, R.id.seals);
    }

    /**
     * Looks the list up on the current act each time, so rows are never read from an activity that
     * has been replaced.
     */
    private ViewGroup list(int id) {
        return settled(act, id);
    }

    /**
     * Host.await runs after the selection and before callers check stored values.
     */
    private static void select(View row, int spinnerId, int position) {
        ((Spinner) row.findViewById(spinnerId)).setSelection(position);
        Host.await(() -> true);
    }

    @Test
    public void sealsAreRemovedDamagedAndInstalled() {
        openStep();
        ViewGroup old = list(R.id.seals_recyclerView_old);
        // The point has three earlier seals in the list.
        assertEquals(3, old.getChildCount());
        assertEquals("А123456", text(old.getChildAt(0), R.id.Seal_Number));
        assertEquals("Вводной автомат", text(old.getChildAt(0), R.id.SealSeat_ID));
        assertEquals("Целая", text(old.getChildAt(0), R.id.Seal_Status_ID));

        // An earlier seal removed for a reason.
        old.getChildAt(0).findViewById(R.id.Seal_Operation_ID).performClick();
        select(old.getChildAt(0), R.id.spinner_seal_reason, 2);
        assertEquals("5201", dbValue(String.format(SEAL, "Seal_Operation_ID"), "700001"));
        assertEquals("5301", dbValue(String.format(SEAL, "Seal_Cause_ID"), "700001"));

        // An earlier seal found damaged: its violation is described and shown with it.
        click(old.getChildAt(1).findViewById(R.id.Seal_Status_ID));
        pick((ViewGroup) old.getChildAt(1).findViewById(R.id.Seal_Status_ID_RecyclerView), "Повреждена");
        Activity violation = Host.follow(act);
        assertEquals("Пломба", text(violation, R.id.Title_Violation));
        click(violation, R.id.Select_Violation);
        pick(violation, R.id.Violation_recyclerView, "Срыв пломбы");
        // Choosing the violation and radioButton1, then going back, returns the result that
        // returnResult hands to the step.
        click(violation, R.id.radioButton1);
        violation.onBackPressed();
        act = returnResult(act, violation);
        assertEquals("5101", dbValue(String.format(SEAL, "Seal_Status_ID"), "700002"));
        // The row is read from a freshly looked-up list, because act was replaced by returnResult.
        View damaged = list(R.id.seals_recyclerView_old).getChildAt(1);
        assertEquals("Повреждена", text(damaged, R.id.Seal_Status_ID));
        assertEquals("Срыв пломбы", text(damaged, R.id.type_violation));

        // A new seal from the crew's free seals, with its seat; a second one added and removed.
        click(act, R.id.btn_add_seals1);
        View seal = list(R.id.seals_recyclerView_new).getChildAt(0);
        ((EditText) seal.findViewById(R.id.seal_number_new)).setText("Б000102");
        select(seal, R.id.spinner_seal_seat, 1);
        // Once the number is typed, it is stored on the seal with id 800002 and Status_ID 3, and
        // seat position 1 then stores seat 5000 on it.
        assertEquals("Б000102", dbValue("select Seal_Number from RequisitionTask_Seals where Seal_ID = 800002 and Status_ID = 3"));
        assertEquals("5000", dbValue(String.format(SEAL, "SealSeat_ID"), "800002"));
        // The second add button also adds a row; deleting that row leaves one new seal both in the
        // list and among the Status_ID 3 rows.
        click(act, R.id.btn_add_seals2);
        assertEquals(2, list(R.id.seals_recyclerView_new).getChildCount());
        click(list(R.id.seals_recyclerView_new).getChildAt(1).findViewById(R.id.btn_seal_del));
        assertEquals(1, list(R.id.seals_recyclerView_new).getChildCount());
        assertEquals("1", dbValue("select count(*) from RequisitionTask_Seals where RequisitionTask_ID = 90001 and Status_ID = 3"));

        EditText comment = act.findViewById(R.id.seals_comment);
        // Focusing first makes clearFocus a real loss of focus, and that loss is what stores the
        // comment (operation type 3).
        comment.requestFocus();
        comment.setText("Пломбы сверены");
        comment.clearFocus();
        assertEquals("Пломбы сверены", dbValue("select Comments from RequisitionTask_Comments where RequisitionTask_ID = 90001 and OperationType_ID = 3"));
        comment.requestFocus();
        comment.setText("");
        comment.clearFocus();                                                   // cleared again: the row goes
        assertNull(dbValue("select Comments from RequisitionTask_Comments where RequisitionTask_ID = 90001 and OperationType_ID = 3"));

        click(act, R.id.details_act);
        // With everything set, leaving goes on to the details fragment.
        assertTrue(CreatingActs.fragmentMain instanceof DetailsAct_Fragment);
    }

    /** Marks the earlier seal in that row damaged, which opens its violation form. */
    private Activity damage(int row) {
        // The row comes from a fresh lookup on act, so this works again after an earlier return
        // has replaced the activity.
        View seal = list(R.id.seals_recyclerView_old).getChildAt(row);
        click(seal.findViewById(R.id.Seal_Status_ID));
        pick((ViewGroup) seal.findViewById(R.id.Seal_Status_ID_RecyclerView), "Повреждена");
        return Host.follow(act);
    }

    @Test
    public void aSealsViolationHasThatSealsPhotosOnly() throws Exception {
        openStep();
        Activity violation = damage(1);
        // The camera is installed on the violation form, and a photo is taken there.
        Camera.install(violation);
        click(violation, R.id.camera);
        Camera.answer(violation);
        // The form is recreated before counting, so the photo must still be listed after the
        // rebuild.
        violation = recreated(violation);
        assertEquals(1, ((ViewGroup) violation.findViewById(R.id.recyclerViewPhoto)).getChildCount());
        click(violation, R.id.Select_Violation);
        pick(violation, R.id.Violation_recyclerView, "Срыв пломбы");
        click(violation, R.id.radioButton1);
        violation.onBackPressed();
        act = returnResult(act, violation);

        // Seal 2's violation form starts with no photos, so the photo taken for seal 1 is not
        // shown there.
        assertEquals(0, ((ViewGroup) damage(2).findViewById(R.id.recyclerViewPhoto)).getChildCount());
    }

    @Test
    public void aSealSetBackToIntactStaysIntact() {
        openStep();
        Activity violation = damage(1);
        click(violation, R.id.Select_Violation);
        pick(violation, R.id.Violation_recyclerView, "Срыв пломбы");
        click(violation, R.id.radioButton1);
        violation.onBackPressed();
        act = returnResult(act, violation);
        View seal = list(R.id.seals_recyclerView_old).getChildAt(1);
        click(seal.findViewById(R.id.Seal_Status_ID));
        // Seal 1 is set back to the intact status after its violation was recorded.
        pick((ViewGroup) seal.findViewById(R.id.Seal_Status_ID_RecyclerView), "Целая");

        // Leaving and reopening the step rebuilds the list, and both the row and the stored status
        // (5103) are still intact.
        click(act, R.id.details_act);
        click(act, R.id.seals);
        assertEquals("Целая", text(list(R.id.seals_recyclerView_old).getChildAt(1), R.id.Seal_Status_ID));
        assertEquals("5103", dbValue(String.format(SEAL, "Seal_Status_ID"), "700002"));
    }

    @Test
    public void leavingNeedsSealSeatAndReason() {
        openStep();
        // An empty new-seal row blocks leaving until a seal is chosen.
        click(act, R.id.btn_add_seals1);
        click(act, R.id.details_act);
        assertEquals("Выберите пломбу", awaitToast());
        assertTrue(CreatingActs.fragmentMain instanceof Seals_Fragment);

        View seal = list(R.id.seals_recyclerView_new).getChildAt(0);
        ((EditText) seal.findViewById(R.id.seal_number_new)).setText("Б000101");
        click(act, R.id.details_act);
        assertEquals("Выберите место установки пломбы", awaitToast());
        select(list(R.id.seals_recyclerView_new).getChildAt(0), R.id.spinner_seal_seat, 3);

        // Marking seal 3 for removal without a reason blocks leaving again.
        list(R.id.seals_recyclerView_old).getChildAt(2).findViewById(R.id.Seal_Operation_ID).performClick();
        click(act, R.id.details_act);
        assertEquals("Выберите причину снятия пломбы", awaitToast());
        assertTrue(CreatingActs.fragmentMain instanceof Seals_Fragment);

        // With the reason set, leaving goes through, and no row with a negative Seal_ID is left
        // for the task.
        select(list(R.id.seals_recyclerView_old).getChildAt(2), R.id.spinner_seal_reason, 1);
        click(act, R.id.details_act);
        assertTrue(CreatingActs.fragmentMain instanceof DetailsAct_Fragment);
        assertNull(dbValue("select Seal_ID from RequisitionTask_Seals where RequisitionTask_ID = 90001 and Seal_ID < 0"));
    }
}

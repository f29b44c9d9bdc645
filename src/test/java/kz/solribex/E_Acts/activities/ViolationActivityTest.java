/*
 * Opens the first task's act, turns on the supply step and picks an unauthorised-connection point
 * status, which opens ViolationActivity. The tests fill the form and attach up to five photos.
 * They then check what the act screen and the database hold after the form is saved or cancelled.
 * The act field keeps the act activity so that returnResult can pass the violation's result back
 * to it.
 */
package kz.solribex.E_Acts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.host.Camera;
import kz.solribex.E_Acts.host.Host;

/** The violation form, opened from the point status of the supply step. */
public class ViolationActivityTest extends AppFlow {
    /**
     * Counts the photos of task 90001 stored under operation type 111, the rows the violation
     * photos are checked against.
     */
    private static final String PHOTOS = "select count(*) from RequisitionTask_Photos where RequisitionTask_ID = 90001 and OperationType_ID = 111";

    /**
     * Set by openViolation and replaced by returnResult, because the act instance can change when
     * the result comes back.
     */
    private Activity act;

    private Activity openViolation() {
        // The SQL checks address task 90001, the first task of the work order opened here.
        act = openAct(openWorkOrder(), 0);
        click(act, R.id.on_off);
        click(act, R.id.electrical_installation_status_btn);
        pick(act, R.id.electrical_installation_status_recyclerView, "Самовольное подключение");
        return Host.follow(act);
    }

    /**
     * Each photo goes through the camera stub, and the screen is recreated on return, so callers
     * must go on with the returned activity.
     */
    private static Activity takePhoto(Activity violation) throws Exception {
        Camera.install(violation);
        click(violation, R.id.camera);
        Camera.answer(violation);
        return recreated(violation);
    }

    @Test
    public void violationIsDescribedWithPhotosAndStored() throws Exception {
        Activity violation = openViolation();
        assertEquals("Электроустановка", text(violation, R.id.Title_Violation));
        assertEquals("Самовольное подключение", text(violation, R.id.Status_ID));

        // Five photos reach the limit; a sixth camera tap is refused with a toast.
        for (int i = 0; i < 5; i++)
            violation = takePhoto(violation);
        assertEquals("5", dbValue(PHOTOS));
        click(violation, R.id.camera);
        assertEquals("Можно добавить не более 5 фото", awaitToast());
        ViewGroup photos = violation.findViewById(R.id.recyclerViewPhoto);
        // Deleting the first photo removes it from both the list and the table, taking the count
        // from 5 to 4.
        click(photos.getChildAt(0).findViewById(R.id.delete_button));
        assertEquals(4, settled(violation, R.id.recyclerViewPhoto).getChildCount());
        assertEquals("4", dbValue(PHOTOS));

        click(violation, R.id.Select_Violation);
        pick(violation, R.id.Violation_recyclerView, "Подключение помимо ПУ");
        assertEquals("Подключение помимо ПУ", text(violation, R.id.Select_Violation));
        click(violation, R.id.radioButton1);
        type(violation, R.id.violation_comment, "Провод в обход щита");
        violation.onBackPressed();
        assertTrue(violation.isFinishing());

        // Once back on the act, the task holds status 3204 and violation type 5601 with consumer
        // guilt. The act shows the chosen type, Да for radioButton1, the comment and the four
        // photos.
        act = returnResult(act, violation);
        assertEquals("3204", dbValue("select Point_Status_ID from RequisitionTasks where RequisitionTask_ID = 90001"));
        assertEquals("5601", dbValue("select ViolationType_ID from RequisitionTask_Violations where RequisitionTask_ID = 90001 and OperationType_ID = 111 and IsConsumerGuilt = 1"));
        assertEquals("Подключение помимо ПУ", text(act, R.id.on_off_type_violation));
        assertEquals("Да", text(act, R.id.on_off_consumer_fault));
        assertEquals("Провод в обход щита", text(act, R.id.on_off_violation_comment));
        assertEquals(4, ((ViewGroup) act.findViewById(R.id.requisition_recyclerViewPhoto)).getChildCount());
    }

    @Test
    public void unfinishedViolationAsksBeforeLeaving() throws Exception {
        Activity violation = takePhoto(openViolation());
        click(violation, R.id.radioButton2);
        violation.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.await(() -> true);
        assertTrue(!violation.isFinishing());

        violation.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(() -> true);
        assertTrue(violation.isFinishing());
        act = returnResult(act, violation);
        assertEquals("Операция отменена", awaitToast());
        assertEquals("3201", dbValue("select Point_Status_ID from RequisitionTasks where RequisitionTask_ID = 90001"));
        assertNull(dbValue("select Violation_ID from RequisitionTask_Violations where RequisitionTask_ID = 90001"));
    }
}

package kz.solribex.E_Acts.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.RequisitionActivity;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.host.Camera;
import kz.solribex.E_Acts.host.Host;
import kz.solribex.E_Acts.host.Servers;

/** Upload of made acts (PDF, photos, XML) to the Web API. */
public class SendDataTaskTest extends AppFlow {

    @Test
    public void exportButtonUploadsTheMadeAct() throws Exception {
        Activity list = login("inspector", "1234");
        ((ViewGroup) list.findViewById(R.id.requisition_recyclerView)).getChildAt(1).findViewById(R.id.item_left).performClick();
        Activity act = openAct(Host.follow(list), 0);                          // НР-0002, task 90005
        click(act, R.id.current_collector_measurements);                       // a note on the load, no readings
        type(act, R.id.current_collector_measurements_comment, "Нагрузки нет");
        act = makeAct(act);

        click(act, R.id.action_task_export);
        recreated(act);                                                        // recreated when uploaded

        String xml = assertUploaded(90005);
        assertTrue(xml, xml.contains(" Comments=\"Нагрузки нет\">"));                 // the load note, with no current measured
    }

    @Test
    public void uploadIconSendsTheWorkOrderAndRefusesASecondRun() throws Exception {
        makeAct(openAct(openWorkOrder(), 1));                                  // НР-0001, task 90002
        Activity list = Host.launch(RequisitionActivity.class, new Intent());  // back on the list, built anew

        clickRow(list, R.id.wo_action_upload);
        // The second click comes before the first upload has finished, so it is answered with the
        // "not completed" toast instead of a second upload.
        clickRow(list, R.id.wo_action_upload);
        assertEquals(list.getString(R.string.process_has_not_been_completed), ShadowToast.getTextOfLatestToast());
        Activity shown = recreated(list);                                      // recreated when uploaded

        assertUploaded(90002);
        View row = ((ViewGroup) shown.findViewById(R.id.requisition_recyclerView)).getChildAt(0);
        // Once uploaded, the row's billing count reads 3 and its upload icon is hidden.
        assertEquals("3", text(row, R.id.item_in_billing));
        assertEquals(View.GONE, row.findViewById(R.id.wo_action_upload).getVisibility());
    }

    /** The PDF, the meter photo and the XML reached the server; the files got server ids; the task is uploaded. */
    private static String assertUploaded(int task) {
        // causes collects the Cause_ID of each CollectedBlobFile for the task. Any other upload
        // for the same task is kept as the act XML text, and a later one replaces an earlier one.
        List<Integer> causes = new ArrayList<>();
        String xml = null;
        for (Servers.Received r : Servers.received())
            if (Objects.equals(r.taskId, task) && r.endpoint.equals("CollectedBlobFile")) causes.add(r.causeId);
            else if (Objects.equals(r.taskId, task)) xml = new String(r.bytes, StandardCharsets.UTF_8);
        // Both kinds, 1001 and 313, must appear among the file uploads; the list is printed when
        // they do not.
        assertTrue(causes.toString(), causes.contains(1001) && causes.contains(313));
        assertNotNull(xml);
        List<Integer> rows = new ArrayList<>();
        // Each local photo row of the two kinds must now carry a File_ID and Status_ID 2. The
        // File_ID of the 1001 row must also appear in the act XML.
        Cursor c = RepositoryHelper.executeCursor("SELECT OperationType_ID, File_ID, Status_ID FROM RequisitionTask_Photos WHERE RequisitionTask_ID = ? AND OperationType_ID IN (1001, 313)", new String[]{String.valueOf(task)});
        while (c.moveToNext()) {
            rows.add(c.getInt(0));
            assertFalse(c.isNull(1));
            assertEquals(2, c.getInt(2));
            if (c.getInt(0) == 1001) assertTrue(xml, xml.contains("File_ID=\"" + c.getInt(1) + "\""));
        }
        c.close();
        assertTrue(rows.toString(), rows.contains(1001) && rows.contains(313));
        // The task row itself must be at Status_ID 2 once the upload is done.
        assertEquals("2", dbValue("SELECT Status_ID FROM RequisitionTasks WHERE RequisitionTask_ID = ?", String.valueOf(task)));
        return xml;
    }

    /**
     * Acts on the first row only, which in the upload test is the work order whose act was just
     * made.
     */
    private static void clickRow(Activity list, int id) {
        ((ViewGroup) list.findViewById(R.id.requisition_recyclerView)).getChildAt(0).findViewById(id).performClick();
    }

    /** In the act editor: a meter photo, MCN status "no", every crew member and the consumer sign, so the step's check makes it Made. */
    private static Activity makeAct(Activity act) throws Exception {
        // Camera.install must come before the camera_D click, since the app starts the capture
        // request only when an activity resolves it. Camera.answer then writes the photo and
        // delivers RESULT_OK.
        click(act, R.id.measuring_complex);
        Camera.install(act);
        click(act, R.id.camera_D);
        Camera.answer(act);                                                    // saved; recreates the editor
        click(Host.current(act), R.id.MCN_Status_ID_2);                                 // recreates the editor
        // Both the photo result and the status click recreate the editor, so every later step must
        // act on the instance that Host.current returns.
        Activity editor = Host.current(act);
        click(editor, R.id.radioButton2);
        click(editor, R.id.signature);
        // The crew count is read once. The list itself is looked up again, on each pass, from the
        // editor that sign returns.
        int crew = ((ViewGroup) editor.findViewById(R.id.employee_sign_list)).getChildCount();
        for (int i = 0; i < crew; i++)
            editor = sign(editor, ((ViewGroup) editor.findViewById(R.id.employee_sign_list)).getChildAt(i).findViewById(R.id.tab_signature));
        type(editor, R.id.Person_SubjectName, "Бекова Д. М.");
        editor = sign(editor, editor.findViewById(R.id.tab_signature));
        click(editor, R.id.signature);
        return editor;
    }
}

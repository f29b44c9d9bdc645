/*
 * Opens the comments dialog three ways: from the first work-order row, again after the activity is
 * recreated with the dialog open, and from the act editor. Each time the message must hold the
 * comment and the task's phone, joined by a newline. shownComments waits for the dialog, reads it
 * and clears Robolectric's record, so each check sees only the dialog it opened.
 */
package kz.solribex.E_Acts.activities.utils.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.host.Host;

/** The task's comments (and the task's own phones) from a task row and from the act editor. */
public class CommentsDialogFragmentTest extends AppFlow {

    /**
     * The dialog is dismissed and the record cleared after reading, so the next wait cannot return
     * this same dialog.
     */
    private static String shownComments() {
        Host.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        dialog.dismiss();
        ShadowDialog.reset();
        return shown;
    }

    @Test
    public void fromTheRowAndFromTheActEditor() {
        Activity order = openWorkOrder();
        ViewGroup rows = order.findViewById(R.id.order_recyclerView);
        // The second row offers no comments button at all.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.comments).getVisibility());
        rows.getChildAt(0).findViewById(R.id.comments).performClick();
        assertEquals("Доступ к щиту учета со двора, ключ у охраны.\n+7 705 555 66 77", shownComments());
        rows.getChildAt(0).findViewById(R.id.comments).performClick();
        // Clearing the record before the recreate means shownComments can succeed only on a dialog
        // that the recreated activity shows again.
        Host.await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.reset();
        order.recreate();                                   // turned with the dialog open
        order = recreated(order);
        assertEquals("Доступ к щиту учета со двора, ключ у охраны.\n+7 705 555 66 77", shownComments());

        // The act editor of the first task must show the same text as the row.
        Activity act = openAct(order, 0);
        click(act, R.id.comments);
        assertEquals("Доступ к щиту учета со двора, ключ у охраны.\n+7 705 555 66 77", shownComments());
    }
}

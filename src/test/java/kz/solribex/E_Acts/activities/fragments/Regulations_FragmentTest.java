/*
 * Walks the instructions step of the first act. It checks the point's two earlier instructions,
 * sets a status on the first and checks it in ActDirections. It then adds a new instruction with
 * type, date and text, saves it, deletes it, and checks that the step comment is stored once the
 * act is closed. The new instruction is looked up by a negative ActDirection_ID, so the checks
 * expect it to be stored with an id below zero.
 */
package kz.solribex.E_Acts.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.activities.CreatingActs;
import kz.solribex.E_Acts.host.Host;

/** The instructions of an act's point: earlier ones get their status, new ones are written and deleted. */
public class Regulations_FragmentTest extends AppFlow {

    @Test
    public void earlierInstructionsGetStatusNewOneIsSavedAndDeletedCommentKept() {
        Activity act = openAct(openWorkOrder(), 0);
        click(act, R.id.radioButton2);
        click(act, R.id.regulations);
        ViewGroup earlier = act.findViewById(R.id.oldRegulations);
        assertEquals("Заменить прибор учета с истекшим сроком поверки", text(earlier.getChildAt(0), R.id.ActDirection_Description));
        assertEquals("Опломбировать вводной автомат", text(earlier.getChildAt(1), R.id.ActDirection_Description));

        // The status button of the first earlier instruction writes the status of instruction 9101
        // straight away.
        earlier.getChildAt(0).findViewById(R.id.Status_1).performClick();
        Host.await(() -> true);
        assertEquals("5501", dbValue("select ActDirection_Status_ID from ActDirections where ActDirection_ID = 9101"));
        // Later clicks go to the activity that holds the current main fragment.
        act = CreatingActs.fragmentMain.getActivity();

        click(act, R.id.btn_add_Regulations);
        View item = ((ViewGroup) act.findViewById(R.id.newRegulations)).getChildAt(0);
        ((Spinner) item.findViewById(R.id.spiner_ActDirectionType)).setSelection(1);
        item.findViewById(R.id.ActDirection_Date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Next year keeps the date in the future on any run; for a year Y the row holds "Y-03-15",
        // with the month zero-padded.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        picker.updateDate(year, Calendar.MARCH, 15);
        // Confirming the picker writes the date into the item before it is saved.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(() -> true);
        ((TextView) item.findViewById(R.id.ActDirection_Description)).setText("Установить щит учета");
        item.findViewById(R.id.btn_save).performClick();
        Host.await(() -> true);
        assertEquals(act.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        // Type, date, text and point id come back as one pipe-separated string, e.g.
        // "5400|Y-03-15|text|6001".
        assertEquals("5400|" + year + "-03-15|Установить щит учета|6001", dbValue(
                "select ActDirectionType_ID || '|' || ActDirection_Date || '|' || ActDirection_Description || '|' || Point_ID from ActDirections where ActDirection_ID < 0"));

        // The item is looked up again after saving, and its text is still the saved one.
        item = ((ViewGroup) act.findViewById(R.id.newRegulations)).getChildAt(0);
        assertEquals("Установить щит учета", text(item, R.id.ActDirection_Description));
        // Deleting removes both the stored row and the item from the list.
        item.findViewById(R.id.delete_button).performClick();
        Host.await(() -> true);
        assertNull(dbValue("select ActDirection_ID from ActDirections where ActDirection_ID < 0"));
        assertEquals(0, ((ViewGroup) act.findViewById(R.id.newRegulations)).getChildCount());

        type(act, R.id.Regulations_comment, "Потребитель уведомлен");
        // The comment is only checked after the act is closed, so it must be stored by then.
        click(act, R.id.back_btn);
        Host.close(act);
        assertEquals("Потребитель уведомлен", dbValue("select Comments from RequisitionTask_Comments where RequisitionTask_ID = 90001 and OperationType_ID = 6"));
    }
}

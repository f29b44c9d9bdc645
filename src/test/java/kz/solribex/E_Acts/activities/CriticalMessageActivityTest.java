/*
 * Drives the critical-remarks screen opened from an act, for the first task of the first work
 * order. The remarks are saved when the user goes Back. The test then checks the stored comment in
 * RequisitionTask_Comments and the button's drawable: blue with no remark, red with one. The
 * second test closes and reopens the act to show that the remark and the red button persist.
 */
package kz.solribex.E_Acts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.host.Host;

/** An act's critical remarks. */
public class CriticalMessageActivityTest extends AppFlow {

    @Test
    public void remarksAddedEditedDeletedAndKeptWhileTheButtonIsRed() {
        Activity act = openAct(openWorkOrder(), 0);
        // The button's drawable is identified by the resource id it was created from, not by
        // comparing images.
        assertEquals(R.drawable.button_critical_message_blue, button(act));
        Activity remarks = openRemarks(act);
        add(remarks, "Щит не опломбирован");
        add(remarks, "Нет доступа к щиту");
        add(remarks, "Нет света");
        // Deleting the first of three rows shifts the other two up.
        click(row(remarks, 0).findViewById(R.id.delete_button));
        // The rows below a deleted one keep their views: each acts on the remark it shows now.
        View first = row(remarks, 0);
        ((EditText) first.findViewById(R.id.todo_text)).setText("Нет доступа к щиту учета");
        // The done button appears only once a row's text has been edited.
        assertEquals(View.VISIBLE, first.findViewById(R.id.done_button).getVisibility());
        click(first.findViewById(R.id.done_button));
        // Row 1 now shows the third remark, so deleting it leaves only the edited one.
        click(row(remarks, 1).findViewById(R.id.delete_button));
        assertEquals(List.of("Нет доступа к щиту учета"), texts(remarks));

        act = back(remarks);
        // With a single remark, the stored comment for task 90001 with OperationType_ID 1 is
        // exactly that remark's text.
        assertEquals("Нет доступа к щиту учета", remark());
        assertEquals(R.drawable.button_critical_message_red, button(act));

        remarks = openRemarks(act);
        assertEquals(List.of("Нет доступа к щиту учета"), texts(remarks));
        click(row(remarks, 0).findViewById(R.id.delete_button));
        act = back(remarks);
        // Deleting the last remark removes the stored row, so the query finds no row and gives
        // null.
        assertNull(remark());
        assertEquals(R.drawable.button_critical_message_blue, button(act));
    }

    @Test
    public void remarkKeptAcrossReopeningTheAct() {
        Activity act = openAct(openWorkOrder(), 0);
        Activity remarks = openRemarks(act);
        add(remarks, "Нет доступа к щиту");
        act = back(remarks);
        click(act, R.id.back_btn);
        // Host.close gives the task list that the act returned to, and the act is opened from it
        // again.
        act = openAct(Host.close(act), 0);
        assertEquals(R.drawable.button_critical_message_red, button(act));
        assertEquals(List.of("Нет доступа к щиту"), texts(openRemarks(act)));
    }

    private static Activity openRemarks(Activity act) {
        click(act, R.id.critical_message);
        return Host.follow(act);
    }

    private static void add(Activity remarks, String text) {
        type(remarks, R.id.todo_input, text);
        click(remarks, R.id.add_button);
    }

    private static Activity back(Activity remarks) {
        remarks.onBackPressed();
        return Host.close(remarks);
    }

    private static View row(Activity remarks, int position) {
        // settled waits until no adapter change, layout or animation is pending, so child
        // positions match the current remarks.
        return settled(remarks, R.id.todo_list).getChildAt(position);
    }

    private static List<String> texts(Activity remarks) {
        List<String> texts = new ArrayList<>();
        ViewGroup list = settled(remarks, R.id.todo_list);
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((EditText) list.getChildAt(i).findViewById(R.id.todo_text)).getText().toString());
        return texts;
    }

    private static String remark() {
        // dbValue gives null when the task has no such comment row.
        return dbValue("select Comments from RequisitionTask_Comments where RequisitionTask_ID = 90001 and OperationType_ID = 1");
    }

    private static int button(Activity act) {
        // The shadow records the resource id the drawable was loaded from, which is compared with
        // R.drawable values.
        return shadowOf(((ImageView) act.findViewById(R.id.critical_message)).getDrawable()).getCreatedFromResId();
    }
}

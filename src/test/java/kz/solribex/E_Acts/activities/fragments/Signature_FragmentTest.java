/*
 * Covers the signing step of the second act, task 90002: the consumer's name, the three crew rows,
 * and a signature pad that can be cleared and saved blank. The task status becomes Made once all
 * three crew have signed and the consumer has refused, is absent or has signed, and it goes back
 * to Issued when the refusal or absence flag is cleared. Status is read from Task_Status_ID and
 * compared with StatusFlags constants; signatures are PNG blobs in Subjects, decoded and tested
 * for any pixel that is not fully transparent. The comment is stored on focus loss or on leaving
 * the step, and its row is deleted once it is emptied; the second test checks that a missing crew
 * signature keeps the task Issued and refuses export.
 */
package kz.solribex.E_Acts.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.entities.StatusFlags;
import kz.solribex.E_Acts.host.Host;

/** The crew and the consumer sign the act, and the signatures decide whether its task is made. */
public class Signature_FragmentTest extends AppFlow {

    @Test
    public void crewAndConsumerSignAndTheTaskIsMadeWhileAllSignaturesAreThere() {
        Activity act = openActSecondBar(1);
        click(act, R.id.signature);
        assertEquals("Ахметов Серик Болатович", text(act, R.id.Subject_Name));
        // The crew rows appear in this order, and crewRow indexes them the same way.
        assertEquals(List.of("Иванов Иван Иванович", "Серікбаев Нұрлан Асқарұлы", "Ким Олег Викторович"), crew(act, R.id.todo_text));

        crewRow(act, 0).findViewById(R.id.tab_signature).performClick();
        // The pad is a separate activity; drawing, clearing and then saving stores a signature
        // with no visible pixels for subject 1501.
        Activity pad = Host.follow(act);
        draw(pad.findViewById(R.id.signatureView));
        click(pad, R.id.clearButton);
        click(pad, R.id.saveButton);
        assertEquals(pad.getString(R.string.successfully_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(blank(signature("1501")));
        // Going back asks for confirmation; its positive button closes the pad, and Host.close
        // gives the step activity back.
        pad.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        act = Host.close(pad);

        for (int i = 0; i < 3; i++)
            act = sign(act, crewRow(act, i).findViewById(R.id.tab_signature));
        assertTrue(!blank(signature("1501")) && !blank(signature("1511")) && !blank(signature("1512")));
        // Each row's signature view is shown: "0" is View.VISIBLE as returned by crew.
        assertEquals(List.of("0", "0", "0"), crew(act, R.id.signature));
        // Crew signatures alone keep the task Issued.
        assertEquals(StatusFlags.Issued, status());

        // Each flag is a toggle: on makes the task Made, a second click sets it back to Issued.
        click(act, R.id.Person_IsNotAgree);
        assertEquals(StatusFlags.Made, status());
        click(act, R.id.Person_IsNotAgree);
        assertEquals(StatusFlags.Issued, status());
        click(act, R.id.Person_IsNotPresent);
        assertEquals(StatusFlags.Made, status());
        click(act, R.id.Person_IsNotPresent);
        assertEquals(StatusFlags.Issued, status());

        // The name is typed before signing, and signing stores it in Person_SubjectName.
        type(act, R.id.Person_SubjectName, "Ахметов С. Б.");
        act = sign(act, act.findViewById(R.id.tab_signature));
        assertEquals(StatusFlags.Made, status());
        assertEquals(View.VISIBLE, act.findViewById(R.id.signature).getVisibility());
        assertEquals("Ахметов С. Б.", dbValue("select Person_SubjectName from RequisitionTasks where RequisitionTask_ID = 90002"));

        EditText comment = act.findViewById(R.id.comment_singnature);
        // Focusing first makes clearFocus a real loss of focus, so each setText is followed by a
        // save.
        comment.requestFocus();
        comment.setText("Черновик");
        comment.clearFocus();                                                   // saved on leaving the field
        comment.requestFocus();
        comment.setText("");
        comment.clearFocus();                                                   // cleared again: the row goes
        // An emptied comment leaves no row with operation type 8, not a row holding an empty
        // string.
        assertNull(dbValue("select Comments from RequisitionTask_Comments where RequisitionTask_ID = 90002 and OperationType_ID = 8"));
        // Typed without a focus change; leaving for the instructions step is what stores it here.
        type(act, R.id.comment_singnature, "Подписано в присутствии мастера");
        click(act, R.id.regulations);
        assertEquals("Подписано в присутствии мастера", dbValue("select Comments from RequisitionTask_Comments where RequisitionTask_ID = 90002 and OperationType_ID = 8"));
    }

    @Test
    public void aMissingCrewSignatureKeepsTheTaskIssued() {
        Activity act = openActSecondBar(1);
        click(act, R.id.signature);
        // Only crew rows 0 and 1 are signed; the third crew member's signature is missing.
        act = sign(act, crewRow(act, 0).findViewById(R.id.tab_signature));
        act = sign(act, crewRow(act, 1).findViewById(R.id.tab_signature));
        type(act, R.id.Person_SubjectName, "Ахметов С. Б.");
        act = sign(act, act.findViewById(R.id.tab_signature));
        assertEquals(StatusFlags.Issued, status());
        // Export is refused with the sign_not_complete toast while a signature is missing.
        click(act, R.id.action_task_export);
        assertEquals(act.getString(R.string.sign_not_complete), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The crew row at that index in the signature list.
     */
    private static View crewRow(Activity act, int row) {
        return ((ViewGroup) act.findViewById(R.id.employee_sign_list)).getChildAt(row);
    }

    /** Each crew row's name (a text id) or the visibility of that view. */
    private static List<String> crew(Activity act, int id) {
        List<String> rows = new ArrayList<>();
        ViewGroup list = act.findViewById(R.id.employee_sign_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            // A view that is not a TextView gives its visibility as a number, e.g. View.VISIBLE
            // gives "0".
            rows.add(view instanceof TextView ? ((TextView) view).getText().toString() : String.valueOf(view.getVisibility()));
        }
        return rows;
    }

    /**
     * Parsed to int so it can be compared with StatusFlags constants.
     */
    private static int status() {
        return Integer.parseInt(dbValue("select Task_Status_ID from RequisitionTasks where RequisitionTask_ID = 90002"));
    }

    /**
     * Decodes the first matching Subjects row's blob with BitmapFactory; the cursor is closed by
     * try-with-resources.
     */
    private static Bitmap signature(String subjectId) {
        try (android.database.Cursor c = RepositoryHelper.executeCursor("select Signature from Subjects where Subject_ID = ?", new String[]{subjectId})) {
            c.moveToFirst();
            byte[] png = c.getBlob(0);
            return BitmapFactory.decodeByteArray(png, 0, png.length);
        }
    }

    /**
     * Blank means every pixel has alpha 0: >>> 24 keeps only the alpha byte, so an opaque
     * 0xFF000000 gives 255 and returns false.
     */
    private static boolean blank(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) >>> 24 != 0) return false;
        return true;
    }
}

/*
 * Opens the phones dialog from the first work-order row and recreates the activity while the
 * dialog is open. It then checks that the dialog shown again has the subject's name as its title.
 * It also checks that each phone sits on its own line as a tel: link.
 */
package kz.solribex.E_Acts.activities.utils.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.host.Host;

/** The subject's phones from a task row, as dial links. */
public class PhonesDialogFragmentTest extends AppFlow {

    @Test
    public void rowPhonesShowAsTelLinks() {
        Activity order = openWorkOrder();
        ViewGroup rows = order.findViewById(R.id.order_recyclerView);
        rows.getChildAt(0).findViewById(R.id.phones).performClick();
        Host.await(() -> ShadowDialog.getLatestDialog() != null);
        // Clearing the record before the recreate makes the next wait succeed only on the dialog
        // shown by the recreated activity.
        ShadowDialog.reset();
        order.recreate();                                   // turned with the dialog open
        recreated(order);
        Host.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals("ТОО «Береке Агро»", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        TextView message = dialog.findViewById(R.id.message);
        assertEquals("+7 701 111 22 33\n+7 727 222 33 44", message.getText().toString());
        // There must be exactly two URLSpans, in text order, each with the number as shown, spaces
        // included, after "tel:".
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        assertEquals(2, links.length);
        assertEquals("tel:+7 701 111 22 33", links[0].getURL());
        assertEquals("tel:+7 727 222 33 44", links[1].getURL());
    }
}

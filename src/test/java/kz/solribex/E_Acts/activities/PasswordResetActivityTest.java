/*
 * Logs in as a user who must change the password, which lands on PasswordResetActivity. Matching
 * new passwords go on to the requisition list with this user's single order. A mismatch shows the
 * hint under the second field and keeps the screen open.
 */
package kz.solribex.E_Acts.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.host.Host;

/** A user who must change the password. */
public class PasswordResetActivityTest extends AppFlow {

    @Test
    public void newPasswordIsStoredAndLoginGoesOn() {
        Activity reset = login("newbie", "start");
        assertEquals(PasswordResetActivity.class, reset.getClass());
        // The username must be typed again on the reset screen, along with both new passwords.
        type(reset, R.id.passRes_username_editText, "newbie");
        type(reset, R.id.passRes_newPassword_editText, "secret");
        type(reset, R.id.passRes_newPassword2_editText, "secret");
        click(reset, R.id.log_in_button);
        // Host.follow gives the activity that the reset screen started.
        Activity list = Host.follow(reset);
        assertEquals(RequisitionActivity.class, list.getClass());
        ViewGroup orders = list.findViewById(R.id.requisition_recyclerView);
        assertEquals(1, orders.getChildCount());
        assertEquals("НР-0003", text(orders.getChildAt(0), R.id.item_workOrderNum));
    }

    @Test
    public void mismatchShowsPasswordsNoMatch() {
        Activity reset = login("newbie", "start");
        type(reset, R.id.passRes_username_editText, "newbie");
        type(reset, R.id.passRes_newPassword_editText, "secret");
        // Differs only in the case of the last letter, so the comparison is expected to be
        // case-sensitive.
        type(reset, R.id.passRes_newPassword2_editText, "secreT");
        click(reset, R.id.log_in_button);
        TextView hint = reset.findViewById(R.id.passRes_newPassword2_textView);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(reset.getString(R.string.passwords_no_match), hint.getText().toString());
        assertStays(reset);
    }
}

/*
 * Logs in and sends the database over FTP from the list's menu. It checks the success toast, then
 * the one new file in the FTP directory: its name and its count of RequisitionTasks rows. It then
 * removes the active network and expects the failure toast from a second send.
 */
package kz.solribex.E_Acts.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.host.Servers;

/** The database sent by FTP from the work-order list's menu. */
public class FTP_Send_SQLITETest extends AppFlow {

    @Test
    public void menuSendsTheDatabaseAndReportsAFailure() {
        Activity list = login("inspector", "1234");
        // The listing taken before the send lets the test find the single new file even when
        // earlier runs left files in the directory.
        List<String> before = Arrays.asList(Servers.FTP_DIR.list());

        assertEquals(list.getString(R.string.successfully_send_SQLite), sendDatabase(list));
        List<String> arrived = new ArrayList<>(Arrays.asList(Servers.FTP_DIR.list()));
        arrived.removeAll(before);
        assertEquals(1, arrived.size());
        // The file name is passed as the assertion message, so a name that fails the pattern is
        // shown.
        assertTrue(arrived.get(0), arrived.get(0).matches("EAacts_demo_10_\\d{4}_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.sqlite"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(Servers.FTP_DIR, arrived.get(0)).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(6, DatabaseUtils.queryNumEntries(db, "RequisitionTasks"));
        db.close();

        // With no active network info, the device looks offline, so the second send must report
        // the error string.
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(list.getString(R.string.error_send_SQLite), sendDatabase(list));
    }

    private static String sendDatabase(Activity list) {
        // Toasts are reset first, so awaitToast returns this send's toast and not an earlier one.
        ShadowToast.reset();
        pickMenu(list.findViewById(R.id.setting_btn), R.id.send_SQLite_menu);
        return awaitToast();
    }
}

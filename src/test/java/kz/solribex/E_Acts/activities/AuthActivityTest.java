/*
 * Drives the login screen through AppFlow's helpers and checks each outcome on screen and in the
 * app's SQLite database. A successful login is compared table by table with the JSON files under
 * Servers.DATA. Each side is read into a sorted list of strings, so only the contents matter and
 * not the row order. The failure paths read the toast that tryLogin waits for, and assertStays
 * then checks that no screen opened. The reset test follows the app from the login screen back
 * through the launcher to the project-code screen.
 */
package kz.solribex.E_Acts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.db.helpers.RepositoryHelper;
import kz.solribex.E_Acts.host.Host;
import kz.solribex.E_Acts.host.Servers;

/** Log in and sync; reset project. */
public class AuthActivityTest extends AppFlow {

    @Test
    public void loginLoadsSchemaReferencesAndUsersDataThenOpensWorkOrders() throws Exception {
        // Host.follow gives the screen opened next, so the work-order list is reached only after
        // login and sync have finished.
        assertEquals(RequisitionActivity.class, login("inspector", "1234").getClass());

        List<JsonElement> schema = data("schema.json");
        // The database version must equal the number of entries in schema.json, as a string, and
        // the database must hold one table per entry.
        assertEquals(String.valueOf(schema.size()), RepositoryHelper.getDbVersion());
        // SQLite's own tables and Android's android_metadata are left out, so only the tables the
        // schema created are counted.
        assertEquals(schema.size(), column("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%' AND name <> 'android_metadata'").size());
        int refs = 0;
        // The trailing space in "INTO Ref_References " keeps inserts into other tables whose names
        // start with Ref_References from being counted.
        for (JsonElement sql : data("references.json")) if (sql.getAsString().contains("INTO Ref_References ")) refs++;
        assertEquals(refs, column("SELECT Reference_ID FROM Ref_References").size());
        assertEquals(Collections.singletonList("inspector"), column("SELECT User_Name FROM Users"));
        // User_ID 10 is the id ofUser treats as "inspector". The rows read here are only that
        // user's, and they are compared with that user's rows in the file.
        assertEquals(ofUser("tasks.json", "RequisitionTask_ID"), column("SELECT RequisitionTask_ID FROM RequisitionTasks WHERE User_ID = 10"));
        assertEquals(ofUser("wo_employees.json", "Employee_ID"), column("SELECT Employee_ID FROM WorkOrderEmployees WHERE User_ID = 10"));
        // Employees and ActDirections are read unfiltered, so the whole table must equal the file
        // rows that have no User_ID or have User_ID 10.
        assertEquals(ofUser("employees.json", "Employee_ID"), column("SELECT Employee_ID FROM Employees"));
        assertEquals(ofUser("seals.json", "Seal_Number"), column("SELECT Seal_Number FROM RequisitionTask_Seals WHERE User_ID = 10"));
        assertEquals(ofUser("act_directions.json", "ActDirection_Description"), column("SELECT ActDirection_Description FROM ActDirections"));
    }

    @Test
    public void wrongPasswordAndLockedOutUserShowTheirMessageAndStay() {
        Activity auth = enterProject("demo");
        // Each call resets the toasts first, so the second message cannot be confused with the
        // first.
        assertEquals(auth.getString(R.string.isPassed0), tryLogin(auth, "inspector", "4321"));
        assertEquals(auth.getString(R.string.isLockedOut1), tryLogin(auth, "locked", "1234"));
        assertStays(auth);
    }

    @Test
    public void emptyFieldsShowHintsAndNoNetworkShowsItsMessage() {
        Activity auth = enterProject("demo");
        // With both fields empty, tapping "log in" shows the two hint labels.
        click(auth, R.id.log_in_button);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.passRes_username_textView).getVisibility());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.auth_password_textView).getVisibility());

        // A null active network makes the device look offline. Because tryLogin fills both fields
        // first, the hints are hidden again while the no-Internet toast shows.
        shadowOf((ConnectivityManager) auth.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(auth.getString(R.string.no_Internet), tryLogin(auth, "inspector", "1234"));
        assertEquals(View.GONE, auth.findViewById(R.id.passRes_username_textView).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.auth_password_textView).getVisibility());
        assertStays(auth);
    }

    @Test
    public void keyboardDoneLogsIn() {
        Activity auth = enterProject("demo");
        type(auth, R.id.passRes_username_editText, "inspector");
        type(auth, R.id.auth_password_editText, "1234");
        ((EditText) auth.findViewById(R.id.auth_password_editText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(RequisitionActivity.class, Host.follow(auth).getClass());
    }

    @Test
    public void resetProjectDropsConfigAndAsksForProjectCodeAgain() {
        Activity auth = enterProject("demo");
        // The reset answers a long click, not a plain click, and needs the dialog's positive
        // button.
        auth.findViewById(R.id.drop_project).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity main = Host.follow(auth);
        assertEquals(MainActivity.class, main.getClass());
        // The stored project configuration under "JSON" is gone, so the launcher's next step asks
        // for a project code again.
        assertFalse(MyApplication.settings.contains("JSON"));
        assertEquals(StartActivity.class, Host.follow(main).getClass());
    }

    /** Types the credentials, taps "log in" and gives the toast that follows. */
    private static String tryLogin(Activity auth, String user, String password) {
        // Clearing the latest toast stops awaitToast from returning one left over from an earlier
        // try.
        ShadowToast.reset();
        type(auth, R.id.passRes_username_editText, user);
        type(auth, R.id.auth_password_editText, password);
        click(auth, R.id.log_in_button);
        return awaitToast();
    }

    private static List<String> column(String sql) {
        List<String> values = new ArrayList<>();
        // Null selection arguments, since the query has no placeholders.
        try (Cursor c = RepositoryHelper.executeCursor(sql, null)) {
            while (c.moveToNext()) values.add(c.getString(0));
        }
        // Sorting makes the result independent of the order SQLite returns rows in. ofUser sorts
        // the same way, so the lists can be compared directly.
        Collections.sort(values);
        return values;
    }

    private static List<JsonElement> data(String file) throws Exception {
        List<JsonElement> rows = new ArrayList<>();
        try (FileReader r = new FileReader(new File(Servers.DATA, file))) {
            // The file must hold a JSON array. Each element is kept, in file order.
            JsonParser.parseReader(r).getAsJsonArray().forEach(rows::add);
        }
        return rows;
    }

    /** The key's values in the stand-in's rows for "inspector" (User_ID 10), or in all rows that have no User_ID. */
    private static List<String> ofUser(String file, String key) throws Exception {
        // getAsString turns numbers into text too, so numeric ids compare with the strings read
        // from the cursor.
        List<String> values = new ArrayList<>();
        for (JsonElement e : data(file))
            if (!e.getAsJsonObject().has("User_ID") || e.getAsJsonObject().get("User_ID").getAsInt() == 10)
                values.add(e.getAsJsonObject().get(key).getAsString());
        Collections.sort(values);
        return values;
    }
}

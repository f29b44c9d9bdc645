/*
 * Tests the project-code screen. A known code saves the project's JSON config in settings, creates
 * that project's SQLite database and opens AuthActivity, and the next start goes straight there.
 * An unknown code counts the attempts left in toasts. The third try locks the input and stores
 * FREEZE, which a countdown later resets to zero.
 */
package kz.solribex.E_Acts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.core.MyApplication;
import kz.solribex.E_Acts.host.Host;

/** The project code. */
public class StartActivityTest extends AppFlow {

    @Test
    public void knownCodeKeepsConfigOpensProjectDatabaseAndIsSkippedNextStart() throws Exception {
        Activity auth = enterProject("demo");
        assertEquals(AuthActivity.class, auth.getClass());
        // The config is kept as a JSON string under the JSON key in MyApplication.settings.
        JSONObject json = new JSONObject(MyApplication.settings.getString("JSON", null));
        assertEquals("demo", json.getString("ProjectCode"));
        assertEquals("http://localhost:8089/api/", json.getString("ServiceApi"));
        // The database file name is built from the project code, here demo.
        assertTrue(new File(auth.getDatabasePath("EAacts_demo.sqlite").getPath()).isFile());

        // A second start follows the launcher straight to AuthActivity, without asking for the
        // code again.
        assertEquals(AuthActivity.class, Host.follow(startApp()).getClass());
    }

    @Test
    public void lockLeftFromTheLastRunStillBlocksTheButton() {
        // A FREEZE value present in settings before the screen opens is enough to keep the button
        // locked.
        MyApplication.getEditor().putLong("FREEZE", 3000).apply();
        Button enter = startApp().findViewById(R.id.enter_project);
        assertEquals(enter.getContext().getString(R.string.block_but), enter.getText().toString());
        assertFalse(enter.isClickable());
    }

    @Test
    public void unknownCodeCountsDownThenLocksInputForAWhile() {
        Activity start = startApp();
        type(start, R.id.project_edittext, "nope");
        // Two wrong tries show the attempts left, 2 then 1. ShadowToast.reset before each click
        // makes each check read only that click's toast.
        for (int left = 2; left >= 1; left--) {
            ShadowToast.reset();
            click(start, R.id.enter_project);
            assertEquals(start.getString(R.string.try_counter) + " " + left, awaitToast());
        }
        ShadowToast.reset();
        click(start, R.id.enter_project);
        Button enter = start.findViewById(R.id.enter_project);
        Host.await(() -> !start.findViewById(R.id.project_edittext).isEnabled());
        assertEquals(start.getString(R.string.block_but), enter.getText().toString());
        assertFalse(enter.isClickable());
        assertTrue(MyApplication.settings.getLong("FREEZE", 0) > 0);
        // The locking try shows no toast; the countdown text takes its place.
        assertNull(ShadowToast.getLatestToast());
        TextView countdown = start.findViewById(R.id.tv);
        assertTrue(countdown.getText().toString().startsWith(start.getString(R.string.seconds_left) + " "));

        // Advancing the main looper six seconds runs the countdown out. After that the text is
        // empty, the button text and drawn colour are restored, input is enabled and FREEZE is
        // back to zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("", countdown.getText().toString());
        assertEquals(start.getString(R.string.enter), enter.getText().toString());
        Bitmap drawn = Bitmap.createBitmap(enter.getWidth(), enter.getHeight(), Bitmap.Config.ARGB_8888);
        enter.draw(new Canvas(drawn));
        assertEquals(0xFF90CAF9, drawn.getPixel(enter.getWidth() / 2, 2));     // the btn style's own light blue, untinted
        assertTrue(start.findViewById(R.id.project_edittext).isEnabled());
        assertEquals(0, MyApplication.settings.getLong("FREEZE", -1));
    }
}

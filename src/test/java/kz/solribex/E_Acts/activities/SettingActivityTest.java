/*
 * Opens settings from the list's menu, switches to Kazakh and dark mode, and checks that three
 * screens show the Kazakh texts and the dark theme: the settings screen, the refreshed requisition
 * list and a work order opened afterwards. Each toggle recreates the settings screen, so the test
 * reads Host.current each time instead of reusing the old activity.
 */
package kz.solribex.E_Acts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import org.junit.Test;

import kz.solribex.E_Acts.AppFlow;
import kz.solribex.E_Acts.R;
import kz.solribex.E_Acts.host.Host;

/** Language and dark mode, kept and applied to the screens. */
public class SettingActivityTest extends AppFlow {

    @Test
    public void kazakhAndDarkModeAreKeptAndApplyToTheScreens() {
        Activity list = login("inspector", "1234");
        pickMenu(list.findViewById(R.id.setting_btn), R.id.setting_menu);
        Activity settings = Host.follow(list);

        click(settings, R.id.language_kazakh);                                 // each change recreates the screen
        click(Host.current(settings), R.id.dark_mode);
        Activity shown = Host.current(settings);
        assertEquals("Жаңартуларды тексеру", text(shown, R.id.checking_updates));
        assertTrue(((CompoundButton) shown.findViewById(R.id.language_kazakh)).isChecked());
        assertTrue(((CompoundButton) shown.findViewById(R.id.dark_mode)).isChecked());
        assertDark(shown);

        click(shown, R.id.back_btn);
        // returnResult hands the settings result back to the list, which is recreated; the test
        // goes on with the new instance.
        returnResult(list, shown);
        Activity requisitions = recreated(list);                                        // refreshed on return
        assertEquals("Демо-жоба: электрондық актілер", text(requisitions, R.id.activity_requisition_title));
        assertDark(requisitions);
        ((ViewGroup) requisitions.findViewById(R.id.requisition_recyclerView)).getChildAt(0).findViewById(R.id.item_left).performClick();
        Activity order = Host.follow(requisitions);
        // The first row's task type, now in Kazakh, shows that the language also reaches screens
        // opened after the change.
        assertEquals("Бақылау тексеруі", text(((ViewGroup) order.findViewById(R.id.order_recyclerView)).getChildAt(0), R.id.taskTypeCode));
        assertDark(order);
    }

    /**
     * Checks both the night flag in the configuration and the window background colour 0xFF121212,
     * so a theme applied to only one of them fails.
     */
    private static void assertDark(Activity activity) {
        assertEquals(Configuration.UI_MODE_NIGHT_YES, activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertEquals(0xFF121212, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
    }
}

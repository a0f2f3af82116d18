/*
 * Robolectric tests of the main screen. The launcher intent resolves to MenuFeupActivity, which
 * lists the four seeded institutions with their schedules and starts MenuService. Back exits only
 * on a second press soon after the first, and the exit item finishes the screen at once. A row's
 * context menu opens the map link, and the help item opens the help screen.
 */
package com.cylelin.android.menufeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelin.android.menufeup.activity.HelpActivity;
import com.cylelin.android.menufeup.activity.MenuFeupActivity;
import com.cylelin.android.menufeup.service.MenuService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void launcherShowsTheSeededInstitutionsAndStartsTheService() {
        // Resolves the launcher intent from the manifest, so the test also checks which activity
        // the launcher starts.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cylelin.android.menufeup");
        assertEquals(MenuFeupActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MenuFeupActivity.class, launch).setup().get();

        assertEquals("Menu FEUP", activity.getTitle().toString());
        ListView list = activity.findViewById(R.id.institution_listView);
        assertEquals(4, list.getAdapter().getCount());
        String[] names = { "Canteen", "Grill", "Restaurant", "INEGI/IDMEC" };
        String[] hours = { "11h30 - 14h00", "12h00 - 14h00", "12h00 - 14h45", "12h00 - 14h00" };
        // Rows come in seeded order, and each description is prefixed with "Schedule: ".
        for (int i = 0; i < 4; i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.institutionName_tv)).getText().toString());
            assertEquals("Schedule: " + hours[i], ((TextView) row.findViewById(R.id.institutionDescription_tv)).getText().toString());
        }
        // Creating the main screen is what starts MenuService.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(MenuService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSecondsAndExitLeaves() throws Exception {
        MenuFeupActivity activity = Robolectric.buildActivity(MenuFeupActivity.class).setup().get();
        // Waits past the two-second window, so the first press only shows the toast and the
        // second, made at once, finishes the activity.
        Thread.sleep(2100);
        activity.onBackPressed();
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A new activity is needed, since the first one is already finishing.
        MenuFeupActivity other = Robolectric.buildActivity(MenuFeupActivity.class).setup().get();
        shadowOf(other).clickMenuItem(R.id.action_exit);
        assertTrue(other.isFinishing());
    }

    @Test
    public void longPressMapOpensTheInstitutionInTheBrowser() {
        MenuFeupActivity activity = Robolectric.buildActivity(MenuFeupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.institution_listView);
        // Long-pressing the third row, the Restaurant, opens a context menu whose first item is
        // Map.
        list.showContextMenuForChild(list.getChildAt(2));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Map", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The link has the same format as the institution screen's map item, built from the
        // Restaurant's schedule, name and coordinates.
        assertEquals("http://maps.google.com/?ie=UTF8&z=17&q=12h00%20-%2014h45%20(Restaurant)%4041.178501,-8.597447", browser.getDataString());
    }

    @Test
    public void helpItemOpensTheHelpScreen() {
        MenuFeupActivity activity = Robolectric.buildActivity(MenuFeupActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_help);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // The help screen is built from the started intent, and its title comes from the help
        // string.
        Activity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertEquals("Help", screen.getTitle().toString());
    }
}

/*
 * Robolectric tests of the institution menu screen. They cover the share dialog with its default
 * and empty choices, per-dish sharing and row reuse in a day's list, and which pager page opens
 * first. They also cover the details toast, the map link with and without a network, and the
 * separate map screen. open builds the activity and idles the main looper; sharedText unwraps the
 * chooser that a share starts and returns the plain text sent.
 */
package com.cylelin.android.menufeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelin.android.menufeup.activity.InstitutionMenuActivity;
import com.cylelin.android.menufeup.activity.MapActivity;
import com.cylelin.android.menufeup.util.Constants;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The restaurant's screen (id 4, as opened with no extras). */
@RunWith(RobolectricTestRunner.class)
public class InstitutionScreenTest {

    private static InstitutionMenuActivity open() {
        InstitutionMenuActivity screen = Robolectric.buildActivity(InstitutionMenuActivity.class).setup().get();
        // Runs the work the activity queued on the main looper during setup before the screen is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String sharedText(InstitutionMenuActivity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareSendsTheCheckedDaysAndEachDishItsOwnRow() throws Exception {
        Menus.store(4, -1, "Duck");
        // store returns the day's stored HTML, which is compared below with the shared text once
        // it is rendered.
        String today = Menus.store(4, 0, "Hake");
        Menus.store(4, 1, "Tofu");
        InstitutionMenuActivity screen = open();
        shadowOf(screen).clickMenuItem(R.id.action_share);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog lists yesterday, today and tomorrow in that order, and only today starts
        // checked.
        ListView days = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertFalse(days.isItemChecked(0));
        assertTrue(days.isItemChecked(1));
        assertFalse(days.isItemChecked(2));
        RefreshTest.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Html.fromHtml(today).toString(), sharedText(screen));

        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
        // position 1 is today's page here.
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        ListView dishes = page.getView().findViewById(R.id.menu_listView);
        // Row 0 is the title row; row 1 is the first dish, and its share button sends that dish
        // alone.
        dishes.getAdapter().getView(1, null, dishes).findViewById(R.id.menuShare_iv).performClick();
        assertEquals("Meat: Hake", sharedText(screen));
        // the list hands the title row back for reuse at a dish's position
        View title = dishes.getAdapter().getView(0, null, dishes);
        // The dish row must show its own name even when it is given the title row as the view to
        // recycle.
        TextView name = dishes.getAdapter().getView(1, title, dishes).findViewById(R.id.menuName_tv);
        assertEquals("Meat", name.getText().toString());
    }

    @Test
    public void shareChecksTheNextDayWhenTodayHasNoneAndAsksAgainWhenNoneIsPicked() throws Exception {
        // Days -2, +1 and +2 are listed; with no menu today, the first later day, at index 1, is
        // the one checked.
        Menus.store(4, -2, "Duck");
        Menus.store(4, 1, "Hake");
        Menus.store(4, 2, "Tofu");
        InstitutionMenuActivity screen = open();
        shadowOf(screen).clickMenuItem(R.id.action_share);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView days = dialog.getListView();
        assertEquals(1, days.getCheckedItemCount());
        assertTrue(days.isItemChecked(1));
        // Unchecking the only checked day leaves none, so confirming shows a toast, starts nothing
        // and shows a new dialog.
        shadowOf(dialog).clickOnItem(1);
        RefreshTest.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Select at least one day to share.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void pagerSelectsTheNextDayWithoutTodayElseTheLast() throws Exception {
        // With only past days, the pager opens on the last page, index 1; adding two later days
        // selects the first of them, at index 2.
        Menus.store(4, -3, "Duck");
        Menus.store(4, -2, "Hake");
        ViewPager pager = open().findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        Menus.store(4, 2, "Tofu");
        Menus.store(4, 3, "Lentils");
        pager = open().findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void detailsToastsNameAndSchedule() throws Exception {
        Menus.store(4, 0, "Hake");
        InstitutionMenuActivity screen = open();
        shadowOf(screen).clickMenuItem(R.id.action_details);
        // The toast shows the name, then the schedule in parentheses.
        assertEquals("Restaurant (Schedule: 12h00 - 14h45)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapItemOpensTheBrowserOrToastsWithoutNetwork() throws Exception {
        Menus.store(4, 0, "Hake");
        InstitutionMenuActivity screen = open();
        shadowOf(screen).clickMenuItem(R.id.action_map);
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The query holds the schedule, then the name in parentheses, then the coordinates after
        // an encoded @, with zoom 17.
        assertEquals("http://maps.google.com/?ie=UTF8&z=17&q=12h00%20-%2014h45%20(Restaurant)%4041.178501,-8.597447", browser.getDataString());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the map item shows a toast instead of opening the browser.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(screen).clickMenuItem(R.id.action_map);
        assertEquals("No Internet connection or no answer from the menus service.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void mapScreenMarksTheInstitutionOnAHybridMap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
        // The map screen takes the id, name and description from these extras.
        intent.putExtra(Constants.INSTITUTION_MENU_ID, 1);
        intent.putExtra(Constants.INSTITUTION_MENU_NAME, "Canteen");
        intent.putExtra(Constants.INSTITUTION_MENU_DESCRIPTION, "11h30 - 14h00");
        MapActivity screen = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        assertEquals("Map (Canteen)", screen.getTitle().toString());

        // The marker and the camera both sit at the canteen's coordinates with zoom 17, and the
        // marker's info window is already open.
        GoogleMap map = ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals("Canteen", marker.getTitle());
        assertEquals("11h30 - 14h00", marker.getSnippet());
        assertEquals(R.drawable.ic_menufeup, marker.getIcon().getResourceId());
        assertEquals(Constants.COORDINATES_CANTEEN, marker.getPosition());
        assertTrue(marker.isInfoWindowShown());
        assertEquals(Constants.COORDINATES_CANTEEN, map.getCameraPosition().target);
        assertEquals(17f, map.getCameraPosition().zoom, 0f);
    }
}

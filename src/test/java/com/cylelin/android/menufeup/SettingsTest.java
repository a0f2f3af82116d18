/*
 * Robolectric tests of SettingsActivity. open sets the system 12/24-hour setting, builds the
 * activity and clears the services it started. Each test then changes preferences, through the
 * SharedPreferences editor or by driving a preference's dialog, and checks the stored values, each
 * summary and whether MenuService was started again.
 */
package com.cylelin.android.menufeup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.DialogPreference;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TimePicker;

import com.cylelin.android.menufeup.activity.SettingsActivity;
import com.cylelin.android.menufeup.service.MenuService;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SettingsActivity settings;

    private SettingsActivity open(String hourFormat) {
        // Set before the activity is built, because the time summaries follow it: "24" gives
        // "11:30" and "12" gives "11:30 AM".
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, hourFormat);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        return settings;
    }

    private SharedPreferences prefs() {
        return settings.getPreferenceScreen().getSharedPreferences();
    }

    private String summary(String key) {
        return settings.findPreference(key).getSummary().toString();
    }

    /**
     * Each call takes the next started service off the queue; with false it expects none at all.
     */
    private void assertServiceRestarted(boolean restarted) {
        String service = restarted ? MenuService.class.getName() : null;
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(service, started == null ? null : started.getComponent().getClassName());
    }

    /** Opens the preference's dialog as a tap on it does. */
    private AlertDialog openDialog(String key) {
        DialogPreference preference = (DialogPreference) settings.findPreference(key);
        // Passing the preference screen mimics a tap; the idle lets the dialog show before
        // getDialog reads it.
        preference.performClick(settings.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) preference.getDialog();
    }

    private static void setTime(AlertDialog dialog, int hour, int minute) {
        // The test expects the TimePicker to be the first child of the dialog's
        // android.R.id.custom view.
        TimePicker picker = (TimePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        // RefreshTest.click presses the latest alert dialog, which is this one.
        RefreshTest.click(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void summariesFollowEveryChangeAndInstitutionAndWidgetSettingsRestartTheService() {
        open("24");
        assertEquals("Restaurant", summary("institution"));
        assertEquals("11:30", summary("time"));
        assertEquals("15:00", summary("time_nextdaymenudisplay"));

        // Choosing institution "1" changes the summary to its name and must start MenuService
        // again.
        prefs().edit().putString("institution", "1").commit();
        assertEquals("Canteen", summary("institution"));
        assertServiceRestarted(true);

        prefs().edit().putBoolean("enable_notifications", true).commit();
        // With no weekdays stored, turning notifications on fills in Monday to Friday as "0" to
        // "4"; the summary starts with two spaces.
        assertEquals(new HashSet<>(Arrays.asList("0", "1", "2", "3", "4")), prefs().getStringSet("weekdays", null));
        assertEquals("  Mon, Tue, Wed, Thu, Fri", summary("weekdays"));
        assertServiceRestarted(false);

        AlertDialog weekdays = openDialog("weekdays");
        ListView days = weekdays.findViewById(R.id.prefDaysSelect);
        // Item 0 is Monday and item 6 Sunday, so the next two lines turn Mon–Fri into Tue–Sun.
        assertEquals("Sunday", days.getAdapter().getItem(6).toString());
        days.setItemChecked(0, false);
        days.setItemChecked(6, true);
        RefreshTest.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("  Tue, Wed, Thu, Fri, Sun", summary("weekdays"));

        setTime(openDialog("time"), 9, 5);
        // 9:05 is stored as 9 × 3,600,000 + 5 × 60,000 = 32,700,000 ms; the summary shows the hour
        // without a leading zero.
        assertEquals(9 * 3600000 + 5 * 60000, prefs().getInt("timemilliseconds", 0));
        assertEquals("9:05", summary("time"));

        prefs().edit().putString("time_vibration", "2500").commit();
        // The value is in milliseconds: "2500" is shown as 2.5 seconds.
        assertEquals("2.5 seconds", summary("time_vibration"));

        prefs().edit().putBoolean("enable_widget_nextdaymenudisplay", true).commit();
        assertServiceRestarted(true);
        setTime(openDialog("time_nextdaymenudisplay"), 16, 45);
        assertEquals(16 * 3600000 + 45 * 60000, prefs().getInt("hourmilliseconds", 0));
        assertEquals("16:45", summary("time_nextdaymenudisplay"));
        // Changing the widget's display time also starts the service again.
        assertServiceRestarted(true);
    }

    @Test
    public void notificationsTurnedOnKeepTheWeekdaysAlreadyPicked() {
        open("24");
        // Weekdays are picked before notifications are turned on, so no Monday-to-Friday default
        // may replace them.
        prefs().edit().putStringSet("weekdays", new HashSet<>(Arrays.asList("6"))).commit();
        prefs().edit().putBoolean("enable_notifications", true).commit();
        assertEquals(new HashSet<>(Arrays.asList("6")), prefs().getStringSet("weekdays", null));
        assertEquals("  Sun", summary("weekdays"));
    }

    @Test
    public void twelveHourSummariesCarryAmOrPm() {
        open("12");
        assertEquals("11:30 AM", summary("time"));
        assertEquals("3:00 PM", summary("time_nextdaymenudisplay"));
    }
}

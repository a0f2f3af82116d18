/*
 * Robolectric tests of the background work: the scheduled-menu receiver posting a notification and
 * setting its next alarm, the boot broadcast starting MenuService, and the home-screen widget's
 * text, clicks and next-day switch. Settings are written straight into the default
 * SharedPreferences under the keys the settings screens use, and menus are seeded with
 * Menus.store. Alarms, notifications and vibration are read back from Robolectric shadows after
 * the main looper is idled.
 */
package com.cylelin.android.menufeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.cylelin.android.menufeup.activity.InstitutionMenuActivity;
import com.cylelin.android.menufeup.activity.MenuFeupActivity;
import com.cylelin.android.menufeup.receiver.MyScheduleMenuReceiver;
import com.cylelin.android.menufeup.service.MenuService;
import com.cylelin.android.menufeup.util.Constants;
import com.cylelin.android.menufeup.widget.MenuFeupWidgetProvider;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Maps Calendar's Sunday=1..Saturday=7 onto the app's Monday=0..Sunday=6, the same shift
     * DateUtil uses: Monday gives (2+5)%7=0, Sunday (1+5)%7=6.
     */
    private static String todayIndex() {
        return Integer.toString((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);
    }

    private void deliverAlarm() {
        // Sends an explicit broadcast to MyScheduleMenuReceiver and idles the main looper, so
        // whatever the receiver posts or schedules is done before the assertions.
        app.sendBroadcast(new Intent(app, MyScheduleMenuReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private Notification posted() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 0; it is null when nothing was posted, which the
        // second test relies on.
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void alarmPostsTodaysMenuVibratesAndSetsTheNextAlarm() throws Exception {
        // Notifications are on for today only, with 1500 ms of vibration and a notification time
        // of 0:01, one TIME_MINUTE after midnight, which has already passed when the test runs.
        prefs.edit().putBoolean("enable_notifications", true).putStringSet("weekdays", new HashSet<>(Arrays.asList(todayIndex())))
                .putBoolean("enable_vibration", true).putString("time_vibration", "1500").putInt("timemilliseconds", Constants.TIME_MINUTE).commit();
        // Tomorrow's menu must exist as well, since the next alarm is only set for a day that has
        // a menu.
        Menus.store(4, 0, "Hake");
        Menus.store(4, 1, "Tofu");
        deliverAlarm();

        Notification notification = posted();
        assertEquals("Restaurant", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("Meat: Hake"));
        // Tapping the notification opens the menu screen of institution 4.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(InstitutionMenuActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(4, tap.getIntExtra(Constants.INSTITUTION_MENU_ID, 0));
        assertEquals(1500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // past today's notification time (0:01): tomorrow's menu, at that time
        assertEquals(Menus.midnight(1) + Constants.TIME_MINUTE, alarms().getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void alarmOnAnUnchosenWeekdayOrWithNotificationsOffPostsNothing() throws Exception {
        Menus.store(4, 0, "Hake");
        Menus.store(4, 1, "Tofu");
        // With notifications off, the receiver neither posts anything nor sets a new alarm.
        prefs.edit().putBoolean("enable_notifications", false).putStringSet("weekdays", new HashSet<>(Arrays.asList(todayIndex()))).commit();
        deliverAlarm();
        assertNull(alarms().getNextScheduledAlarm());
        // Weekday 7 matches none of 0..6, so today is never a chosen day.
        prefs.edit().putBoolean("enable_notifications", true).putStringSet("weekdays", new HashSet<>(Arrays.asList("7")))
                .putInt("timemilliseconds", Constants.TIME_MINUTE).commit();
        deliverAlarm();
        assertNull(posted());
        // the alarm is set again for the next menu day, which may be a chosen one
        assertEquals(Menus.midnight(1) + Constants.TIME_MINUTE, alarms().getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void nextAlarmIsTodaysMenuBeforeItsTimeAndNoneWithoutALaterMenu() throws Exception {
        int lateTime = 23 * Constants.TIME_HOUR + 59 * Constants.TIME_MINUTE;
        prefs.edit().putInt("timemilliseconds", lateTime).commit();
        // Only a past day has a menu, so no alarm can be set.
        Menus.store(4, -1, "Duck");
        new MyScheduleMenuReceiver().setAlarmNotification(app);
        assertNull(alarms().getNextScheduledAlarm());
        Menus.store(4, 0, "Hake");
        Menus.store(4, 1, "Tofu");
        new MyScheduleMenuReceiver().setAlarmNotification(app);
        // Once today has a menu and its time is still ahead, the alarm is set for today's midnight
        // plus that time.
        assertEquals(Menus.midnight(0) + lateTime, alarms().getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void bootStartsTheServiceWhichSetsTheAlarmAndRefreshesTheWidget() throws Exception {
        // The boot broadcast must start MenuService; after that, the service is run directly with
        // a widget in place.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MenuService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MenuFeupWidgetProvider.class, R.layout.widget_menu);
        Menus.store(4, 1, "Tofu");
        Robolectric.buildService(MenuService.class).create().startCommand(0, 1);
        // No time is stored, so the 11:30 default applies; only tomorrow has a menu, so the alarm
        // is tomorrow's midnight plus 11:30.
        assertEquals(Menus.midnight(1) + 11 * Constants.TIME_HOUR + 30 * Constants.TIME_MINUTE, alarms().getNextScheduledAlarm().triggerAtTime);
        assertTrue(widgetText(widget).contains("Meat: Tofu"));
    }

    private String widgetText(int widget) {
        View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
        // R.id.update is the widget's menu text, read from the view the shadow inflated.
        return ((TextView) view.findViewById(R.id.update)).getText().toString();
    }

    @Test
    public void widgetShowsTodaysMenuOfTheChosenInstitutionAndOpensTheApp() throws Exception {
        // The widget follows the "institution" preference, a string id; id 1 is titled Canteen.
        prefs.edit().putString("institution", "1").commit();
        Menus.store(1, 0, "Steak");
        Menus.store(1, 1, "Ribs");
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MenuFeupWidgetProvider.class, R.layout.widget_menu);
        View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
        assertEquals("Menu FEUP (Canteen)", ((TextView) view.findViewById(R.id.titleWidget)).getText().toString());
        assertTrue(widgetText(widget).contains("Meat: Steak"));

        // The icon opens the main screen, and the menu text opens the chosen institution's menu
        // screen.
        view.findViewById(R.id.imageWidget).performClick();
        assertEquals(MenuFeupActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        view.findViewById(R.id.update).performClick();
        Intent menus = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InstitutionMenuActivity screen = Robolectric.buildActivity(InstitutionMenuActivity.class, menus).setup().get();
        assertEquals("Canteen", screen.getTitle().toString());

        prefs.edit().putString("institution", "2").commit();
        // After the preference changes, updateWidget must rebuild the click intent so that it
        // carries id 2.
        new MenuFeupWidgetProvider().updateWidget(app);
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(R.id.update).performClick();
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra(Constants.INSTITUTION_MENU_ID, 0));
    }

    @Test
    public void widgetSwitchesToTheNextDayOnlyAfterTheChosenHour() throws Exception {
        Menus.store(4, 0, "Hake");
        Menus.store(4, 1, "Tofu");
        // With next-day display on and the switch hour set to 23:59, today's menu still shows;
        // moving the hour to 0:01, which has already passed, switches the widget to tomorrow's
        // menu.
        prefs.edit().putBoolean("enable_widget_nextdaymenudisplay", true).putInt("hourmilliseconds", 23 * Constants.TIME_HOUR + 59 * Constants.TIME_MINUTE).commit();
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MenuFeupWidgetProvider.class, R.layout.widget_menu);
        assertTrue(widgetText(widget).contains("Meat: Hake"));
        prefs.edit().putInt("hourmilliseconds", Constants.TIME_MINUTE).commit();
        new MenuFeupWidgetProvider().updateWidget(app);
        assertTrue(widgetText(widget).contains("Meat: Tofu"));
    }
}

/*
 * Posts the daily menu notification and keeps rescheduling itself. onReceive reads the
 * notification preferences and looks up today's menu for the chosen institution through
 * DataBaseHelper. When notifications are on, today is a selected weekday and a menu exists, it
 * shows the menu with a link to InstitutionMenuActivity. It then calls setAlarmNotification, which
 * finds the next menu date and passes it to setAlarmNotificationAtHour, whose alarm delivers the
 * next broadcast back here, so each delivery arms the following one. cancelAlarmNotification
 * builds the same receiver intent with request code 0, which lets it match and cancel that alarm.
 */
package com.cylelin.android.menufeup.receiver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.cylelin.android.menufeup.R;
import com.cylelin.android.menufeup.activity.InstitutionMenuActivity;
import com.cylelin.android.menufeup.database.DataBaseHelper;
import com.cylelin.android.menufeup.model.Menu;
import com.cylelin.android.menufeup.util.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;

@SuppressLint("NewApi")
public class MyScheduleMenuReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			boolean enableNotifications = prefs.getBoolean("enable_notifications", false);
			// Preferences hold these numbers as strings; a non-numeric value throws, and the outer
			// catch then skips both posting and rescheduling.
			int institutionId = Integer.parseInt(prefs.getString("institution", "4"));
			boolean enableVibration = prefs.getBoolean("enable_vibration", false);
			int timeVibration = Integer.parseInt(prefs.getString("time_vibration", "1000"));
			
			HashSet<String> weekdays = new HashSet<String>();
			// getStringSet exists from API 11; older devices keep the days as a comma-separated
			// string.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				 weekdays = (HashSet<String>) prefs.getStringSet("weekdays", new HashSet<String>());
			}
			else {
				// An empty stored list splits to one empty string, so no day matches.
				String[] weekdaysArray = prefs.getString("weekdayslist", "").split(",");
				for (String weekday : weekdaysArray) {
					weekdays.add(weekday);
				}
			}

			Calendar c = Calendar.getInstance();
			int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			// Sun - 1, Mon - 2, ... , Sat - 7
			dayOfWeek -= 2;
			// Mon - 0, Tue - 1, ... , Sun - 6
			if (dayOfWeek == -1)
				dayOfWeek = 6;
			
			// Days are stored as the strings 0 to 6; for example Sunday gives DAY_OF_WEEK 1, which
			// becomes -1 and then 6.
			boolean grantNotification = false;
			if (weekdays.contains(Integer.toString(dayOfWeek)))
				grantNotification = true;
			
			// The next alarm is set only inside this branch, so with notifications off no new
			// alarm is set here; an unselected day posts nothing but still sets it.
			if (enableNotifications) {

				// Formatting and parsing back drops the time of day, giving today's local midnight
				// in milliseconds, the date key the menu is looked up by.
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy");
				String strDate = sdf.format(c.getTime());
				long todayDateTime = sdf.parse(strDate).getTime();

				DataBaseHelper dbHelper = new DataBaseHelper(context);
				dbHelper.open();
				Menu menu = dbHelper.getMenuByInstitutionIdAndDate(institutionId, todayDateTime);
				dbHelper.close();
				if (menu != null && grantNotification) {
					String htmlmenu = menu.getDescription();
					htmlmenu = htmlmenu.replace("<br><br>", "<br>");
					String title = "";
					// Institution ids 1, 2 and 4 get a title; any other id leaves it empty.
					switch ((int) menu.getInstitutionId()) {
					case 1:
						title = context.getString(R.string.canteen);
						break;
					case 2:
						title = context.getString(R.string.grill);
						break;
					case 4:
						title = context.getString(R.string.restaurant);
						break;
					}

					Intent menuIntent = new Intent(context.getApplicationContext(), InstitutionMenuActivity.class);
					menuIntent.putExtra(Constants.INSTITUTION_MENU_ID, institutionId);
					// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent, so a
					// tap opens the institution just notified.
					PendingIntent pIntent = PendingIntent.getActivity(context, 0, menuIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					Notification noti;
					// Notification.Builder.build and BigTextStyle need API 16; older devices use
					// the support builder, which also sets the collapsed text.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						noti = new Notification.Builder(context).setContentTitle(title).setContentIntent(pIntent)
								.setStyle((new Notification.BigTextStyle()).bigText(Html.fromHtml(htmlmenu).toString()))
								.setSmallIcon(R.drawable.ic_menufeup).build();
					}
					else {
						noti = new NotificationCompat.Builder(context).setContentTitle(title)
								.setContentText(Html.fromHtml(htmlmenu)).setContentIntent(pIntent)
								.setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(htmlmenu).toString()))
								.setSmallIcon(R.drawable.ic_menufeup).build();
					}

					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					noti.flags |= Notification.FLAG_AUTO_CANCEL;
					// The fixed id 0 makes each new notification replace the previous one.
					notificationManager.notify(0, noti);

					if (enableVibration) {
						Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
						mVibrator.vibrate(timeVibration);
					}
				}

				setAlarmNotification(context);
			}

		} catch (Exception e) {
			Log.e(MyScheduleMenuReceiver.class.getName(), e.getMessage());
		}
	}

	public void setAlarmNotification(Context context) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			int institutionId = Integer.parseInt(prefs.getString("institution", "4"));
			// Time of day as milliseconds after midnight; the default 11:30 is 11 × 3,600,000 + 30
			// × 60,000 = 41,400,000.
			int extraTime = prefs.getInt("timemilliseconds", Constants.TIME_HOUR * 11 + 30 * Constants.TIME_MINUTE);

			Calendar c = Calendar.getInstance();
			long nowtime = c.getTimeInMillis();

			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy");

			String strDate = sdf.format(c.getTime());
			long todayTime = sdf.parse(strDate).getTime();
			long todayNotificationTime = todayTime + extraTime;

			DataBaseHelper dbHelper = new DataBaseHelper(context);
			dbHelper.open();
			long notificationTime;

			// Once today's time has passed, the lookup starts from that instant instead of
			// midnight; at 12:00 with the default it is given today 11:30 rather than today 00:00.
			if (nowtime > todayNotificationTime) {
				notificationTime = dbHelper.getMenuDateNotification(institutionId, todayNotificationTime);
			} else {
				notificationTime = dbHelper.getMenuDateNotification(institutionId, todayTime);
			}
			dbHelper.close();
			// The result is treated as a date's midnight, so the offset is added to it; -1 means
			// no date, and then no alarm is set.
			if (notificationTime != -1) {
				notificationTime += extraTime;
				setAlarmNotificationAtHour(context, notificationTime);
			}
		} catch (Exception e) {
			Log.e(MyScheduleMenuReceiver.class.getName(), e.getMessage());
		}

	}

	public void setAlarmNotificationAtHour(Context context, long notificationDate) {
		try {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, MyScheduleMenuReceiver.class);
			intent.putExtra("onetime", Boolean.FALSE);
			// Request code 0 with the same component matches any earlier alarm, and
			// AlarmManager.set with a matching PendingIntent replaces it, so scheduling again
			// moves the pending alarm instead of adding one.
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			am.set(AlarmManager.RTC_WAKEUP, notificationDate, pi); // Next event
		} catch (Exception e) {
			Log.e(MyScheduleMenuReceiver.class.getName(), e.getMessage());
		}
	}

	public void cancelAlarmNotification(Context context) {
		try {
			Intent intent = new Intent(context, MyScheduleMenuReceiver.class);
			// Extras take no part in PendingIntent matching, so this intent finds the alarm set in
			// setAlarmNotificationAtHour even without its extra.
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(sender);

		} catch (Exception e) {
			Log.e(MyScheduleMenuReceiver.class.getName(), e.getMessage());
		}
	}
}

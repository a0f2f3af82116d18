package com.cylelin.android.menufeup.util;

import android.content.Context;

import com.cylelin.android.menufeup.model.Day;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * Weekday name of the date in the device's time zone.
	 */
	public static String getDayOfWeekCaption(Context context, Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Sun - 1, Mon - 2, ... , Sat - 7 becomes Mon - 0, ... , Sun - 6
		return Day.getWeekDayCaption(context, (c.get(Calendar.DAY_OF_WEEK) + 5) % 7);
	}
}

package com.cylelin.android.menufeup.model;

import android.content.Context;

import com.cylelin.android.menufeup.R;

/**
 * A row of the weekdays dialog, which lists it by its name.
 */
public class Day {
	private long id;
	private String name;
	private boolean checked;

	public Day(long id, String name, boolean checked) {
		this.id = id;
		this.name = name;
		this.checked = checked;
	}

	/**
	 * Name of a stored weekday, Monday being 0.
	 */
	public static String getWeekDayCaption(Context context, int weekday) {
		return context.getResources().getStringArray(R.array.weekdays)[weekday];
	}

	@Override
	public String toString() {
		return name;
	}
}

package com.cylelin.android.menufeup.component;

import android.content.Context;
import android.util.AttributeSet;

import com.cylelin.android.menufeup.util.Constants;

/**
 * Time picker of the hour from which the widget shows the next day's menu, stored under
 * "hourmilliseconds" (15:00 by default).
 */
public class HourPreference extends TimePreference {

    public HourPreference(Context context, AttributeSet attrs) {
	super(context, attrs, "hourmilliseconds", Constants.TIME_HOUR * 15);
    }
}

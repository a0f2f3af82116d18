/*
 * Lets the user pick a time of day in a dialog and stores it as an int of milliseconds after
 * midnight in the default shared preferences. onCreateDialogView builds the picker,
 * onBindDialogView loads the stored value or the default into it, and onDialogClosed writes it
 * back only on a confirmed close. Subclasses supply their own key and default through the
 * protected constructor.
 */
package com.cylelin.android.menufeup.component;

import android.content.Context;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.cylelin.android.menufeup.util.Constants;

/**
 * Time picker of the menu notification. The time is stored as int milliseconds after midnight
 * under "timemilliseconds", by hand in onDialogClosed, like MultiChoicePreference does.
 */
public class TimePreference extends DialogPreference {

    private TimePicker picker;
    private String millisecondsKey = "timemilliseconds";
    private int defaultMilliseconds = Constants.TIME_HOUR * 11 + 30 * Constants.TIME_MINUTE;

    public TimePreference(Context context, AttributeSet attrs) {
	super(context, attrs);
	// The framework does not persist a value of its own; the int is written by hand in
	// onDialogClosed.
	setPersistent(false);
    }

    protected TimePreference(Context context, AttributeSet attrs, String millisecondsKey, int defaultMilliseconds) {
	this(context, attrs);
	this.millisecondsKey = millisecondsKey;
	this.defaultMilliseconds = defaultMilliseconds;
    }

    @Override
    protected View onCreateDialogView() {
	picker = new TimePicker(getContext());
	picker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
	return picker;
    }

    @Override
    protected void onBindDialogView(View view) {
	super.onBindDialogView(view);
	int milliseconds = getSharedPreferences().getInt(millisecondsKey, defaultMilliseconds);
	// The stored value is split back into fields: 11:30 gives 11 from the division by TIME_HOUR,
	// and the remainder divided by TIME_MINUTE gives 30, with any seconds dropped.
	picker.setCurrentHour(milliseconds / Constants.TIME_HOUR);
	picker.setCurrentMinute((milliseconds % Constants.TIME_HOUR) / Constants.TIME_MINUTE);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
	super.onDialogClosed(positiveResult);
	// Cancel leaves the stored time as it was.
	if (positiveResult) {
	    int milliseconds = picker.getCurrentHour() * Constants.TIME_HOUR + picker.getCurrentMinute() * Constants.TIME_MINUTE;
	    getEditor().putInt(millisecondsKey, milliseconds).commit();
	}
    }
}

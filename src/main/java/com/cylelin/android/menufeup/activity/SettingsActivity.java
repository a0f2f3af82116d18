/*
 * Preference screen that keeps each preference's summary text in step with the stored values and
 * restarts the menu service when certain settings change. The change listener is registered in
 * onResume and removed in onPause, so summaries update only while the screen is in front. Every
 * change goes through updatePreference. When notifications are switched on with no weekday chosen,
 * it stores days 0 to 4 as the default, and after every change it rebuilds all summaries through
 * checkDefaultPreferencesValues. Weekdays are kept as a string set on Honeycomb and later, and as
 * a comma-separated string before it.
 */
package com.cylelin.android.menufeup.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;

import com.cylelin.android.menufeup.R;
import com.cylelin.android.menufeup.component.HourPreference;
import com.cylelin.android.menufeup.component.MultiChoicePreference;
import com.cylelin.android.menufeup.component.TimePreference;
import com.cylelin.android.menufeup.model.Day;
import com.cylelin.android.menufeup.service.MenuService;
import com.cylelin.android.menufeup.util.Constants;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Preferences class of the application
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    
	/*
     * (non-Javadoc)
     * @see android.preference.PreferenceActivity#onCreate(android.os.Bundle)
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same fade pair is applied again in onPause, so the screen fades both in and out.
		this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		this.addPreferencesFromResource(R.xml.preferences);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.string.color_feup))));
		this.setTitle(getString(R.string.menu_settings));
		// Fills the summaries once at start, before any change event arrives.
		this.checkDefaultPreferencesValues();
	}
	
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */  
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;  
        switch (item.getItemId()) {  
        // The action bar home arrow enabled in onCreate just closes this screen.
        case android.R.id.home:  
            this.finish();
            handled = true;  
            break;  
        default:  
            handled = super.onOptionsItemSelected(item);  
        }  
        return handled; 
    }  


    /*
     * (non-Javadoc)
     * @see android.preference.PreferenceActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Set up a listener whenever a key changes
        this.getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /*
     * (non-Javadoc)
     * @see android.preference.PreferenceActivity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        // Unregister the listener whenever a key changes
        this.getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /*
     * (non-Javadoc)
     * @see 
     * android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged
     * (android.content.SharedPreferences, java.lang.String)
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        this.updatePreference(sharedPreferences, key);
    }

    /**
     * Function that updates preference
     */
    private void updatePreference(SharedPreferences sharedPreferences, String key) {
        
    	try {
    		if (key.equals("enable_notifications")) {
    			boolean value = sharedPreferences.getBoolean("enable_notifications", false);
    			HashSet<String> checkedItemsHs = new HashSet<String>();
    			if (value) {
    				HashSet<String> hs = new HashSet<String>();
    				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
    					// Honeycomb and later read the string set; older versions read the
    					// comma-separated form under a different key.
    					hs = (HashSet<String>) sharedPreferences.getStringSet("weekdays", new HashSet<String>());
    				} else {
    					// An empty stored string splits into one empty piece, which the check
    					// below skips.
    					String[] currentWeekdaysArray = sharedPreferences.getString("weekdayslist", "").split(",");
    					for (String in : currentWeekdaysArray) {
    						if (!in.equals("")) hs.add(in);
    					}
    				}
    				// no weekday selected: default to the first five days
    				if (hs.size() == 0) {
    					SharedPreferences.Editor editor = sharedPreferences.edit();
    					// Day ids are stored as the strings "0" to "4", the same form
    					// checkDefaultPreferencesValues later parses back to integers.
    					for (int i = 0; i < 5; i++) {
    						checkedItemsHs.add(Long.toString(i));
    					}
    					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
    						String changeWeekdays = "";
    						// Each id is followed by a comma, giving for example "0,1,2,3,4," in
    						// HashSet order; split drops the trailing empty piece when the value
    						// is read back.
    						for (String s : checkedItemsHs) {
    							changeWeekdays += s + ",";
    						}
    						editor.putString("weekdayslist", changeWeekdays);
    					} else {
    						editor.putStringSet("weekdays", checkedItemsHs);
    					}
    					// The write notifies registered listeners, so updatePreference runs again
    					// for the weekday key, and that pass only refreshes summaries.
    					editor.commit();
    				}    				
    			}
    		}
    		
            // All summaries are rebuilt after every change, not only the one for the changed key.
            this.checkDefaultPreferencesValues();
            
            // Only these three keys restart the service; calling startService on a running service
            // delivers another start request rather than a second instance.
            if (key.equals("enable_widget_nextdaymenudisplay") || key.equals("hourmilliseconds") || key.equals("institution")) {
                this.startService(new Intent(this, MenuService.class));
            }
             
    	} catch (Exception ex) {
    		Log.e(SettingsActivity.class.getName(), ex.getMessage());
    	}
    }

    private void checkDefaultPreferencesValues() {
    	
    	try {
    		SharedPreferences sharedPreferences = this.getPreferenceScreen().getSharedPreferences();
    		// ListPreference stores its value as a string, hence parseInt, with "4" when unset;
    		// ids 1, 2 and 4 get a name and any other id leaves the summary empty.
    		int value = Integer.parseInt(sharedPreferences.getString("institution", "4"));
    		String institution = "";
    		switch (value) {
    		case 1:
    			institution = getString(R.string.canteen);
    			break;
    		case 2:
    			institution = getString(R.string.grill);
    			break;
    		case 4:
    			institution = getString(R.string.restaurant);
    			break;
    		}
    		ListPreference lPref = (ListPreference) this.findPreference("institution");
    		lPref.setSummary(institution);
    		
    		HashSet<String> hs = new HashSet<String>();
    		Set<Integer> intselectedDays = new HashSet<Integer>();
    		
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
    			hs = (HashSet<String>) sharedPreferences.getStringSet("weekdays", new HashSet<String>());
    		} else {
    			String[] currentWeekdaysArray = sharedPreferences.getString("weekdayslist", "").split(",");
    			for (String in : currentWeekdaysArray) {
    				if (!in.equals("")) hs.add(in);
    			}
    		}
    		
    		for (String s : hs) {
    			intselectedDays.add(Integer.parseInt(s));
    		}
    		// The TreeSet sorts the ids numerically, so {4, 0, 2} is listed as 0, 2, 4.
    		Set<Integer> treeselectedDays = new TreeSet<Integer>(intselectedDays);
     		
    		// Starting with two spaces lets the final cut of two characters also work when no day
    		// is selected, leaving an empty string; days captioned Monday and Wednesday give "
    		// Mon, Wed".
    		String textWeekdays = "  ";
    		for (int s : treeselectedDays) {
    			String days = Day.getWeekDayCaption(this, s);
    			textWeekdays += days.substring(0, Math.min(days.length(), 3)) + ", ";
    		}
    		textWeekdays = textWeekdays.substring(0, textWeekdays.length() - 2);
    		MultiChoicePreference mcPref = (MultiChoicePreference) this.findPreference("weekdays");
    		mcPref.setSummary(textWeekdays);

    		int timemilliseconds = sharedPreferences.getInt("timemilliseconds", 41400000);
    		// hours is the whole-hour quotient, and minutes is the remainder divided by
    		// TIME_MINUTE.
    		int hours = timemilliseconds / Constants.TIME_HOUR;
    		int minutes = (timemilliseconds % Constants.TIME_HOUR) / Constants.TIME_MINUTE;
    		TimePreference tPref = (TimePreference) this.findPreference("time");
    		String text;
    		// The 12-hour form maps hour 0 to 12 AM, hour 12 to 12 PM and 13 to 23 to 1 to 11 PM;
    		// for example hour 15 gives 3 PM.
    		if (DateFormat.is24HourFormat(this)) {
    			text = Integer.toString(hours) + ":" + Integer.toString(minutes);
    		} else {
    			if (hours >= 12) {
    				text = Integer.toString(hours == 12 ? 12 : hours - 12) + ":" + Integer.toString(minutes) + " PM";
    			} else {
    				text = Integer.toString(hours == 0 ? 12 : hours) + ":" + Integer.toString(minutes) + " AM";
    			}
    		}
    		// A leading zero is added by rewriting the only colon, so 9:5 becomes 9:05.
    		if (minutes < 10) {
    			text = text.replace(":", ":0");
    		}
    		tPref.setSummary(text);
    		
    		// Stored as a string of milliseconds in steps of 500 from 500 to 3000; any other value
    		// leaves the summary empty.
    		int time_vibration = Integer.parseInt(sharedPreferences.getString("time_vibration", "1000"));
    		String vibration = "";
    		switch (time_vibration) {
    		case 500:
    			vibration = getString(R.string.halfsecond);
    			break;
    		case 1000:
    			vibration = getString(R.string.onesecond);
    			break;
    		case 1500:
    			vibration = getString(R.string.onesecondhalf);
    			break;
    		case 2000:
    			vibration = getString(R.string.twoseconds);
    			break;
    		case 2500:
    			vibration = getString(R.string.twosecondshalf);
    			break;
    		case 3000:
    			vibration = getString(R.string.threeseconds);
    			break;
    		}
    		lPref = (ListPreference) this.findPreference("time_vibration");
    		lPref.setSummary(vibration);
    		
    		// Uses the same hour and minute formatting as above, for the hour at which the next
    		// day's menu is displayed.
    		int hourmilliseconds = sharedPreferences.getInt("hourmilliseconds", 54000000);
    		hours = hourmilliseconds / Constants.TIME_HOUR;
    		minutes = (hourmilliseconds % Constants.TIME_HOUR) / Constants.TIME_MINUTE;
    		HourPreference hPref = (HourPreference) this.findPreference("time_nextdaymenudisplay");
    		if (DateFormat.is24HourFormat(this)) {
    			text = Integer.toString(hours) + ":" + Integer.toString(minutes);
    		} else {
    			if (hours >= 12) {
    				text = Integer.toString(hours == 12 ? 12 : hours - 12) + ":" + Integer.toString(minutes) + " PM";
    			} else {
    				text = Integer.toString(hours == 0 ? 12 : hours) + ":" + Integer.toString(minutes) + " AM";
    			}
    		}
    		if (minutes < 10) {
    			text = text.replace(":", ":0");
    		}
    		hPref.setSummary(text);
    	} catch (Exception ex) {
    		Log.e(SettingsActivity.class.getName(), ex.getMessage());
    	}
    }
    
}

/*
 * Dialog preference that lets the user tick any set of weekdays, listed from the weekdays string
 * array, and writes the choice itself. On binding it rebuilds the list and checks the saved
 * positions. On a positive close it stores the checked positions as strings: as a string set under
 * "weekdays" on Honeycomb and later, or as one comma-joined "weekdayslist" string on older
 * versions.
 */
package com.cylelin.android.menufeup.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelin.android.menufeup.R;
import com.cylelin.android.menufeup.model.Day;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
public class MultiChoicePreference extends DialogPreference {
    
    private ListView lv;
    ArrayAdapter<Day> adapter;
    List<Day> weekdays;

    public MultiChoicePreference(Context context, AttributeSet attrs) {
	super(context, attrs);
	// Turned off so the base class stores nothing under this preference's own key; the selection
	// is written under fixed keys in onDialogClosed.
	setPersistent(false);
    }
    
    @Override
    protected void onBindDialogView(View view) {
	super.onBindDialogView(view);
	
	String[] weekDays = view.getResources().getStringArray(R.array.weekdays);
	weekdays = new ArrayList<Day>();
	int index = 1;
	for(String nameDay : weekDays) {
	    // The Day index starts at 1, while the list positions checked and stored below start at 0.
	    weekdays.add(new Day(index++, nameDay, false));
	}
	
	lv = (ListView) view.findViewById(R.id.prefDaysSelect);
	lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

	adapter = new ArrayAdapter<Day>(view.getContext(), android.R.layout.simple_list_item_multiple_choice, weekdays){
	    			@Override
	    			public View getView(int position, View convertView, ViewGroup parent) {
	    			    View view = super.getView(position, convertView, parent);
	    			    ((TextView) view).setTextColor(Color.BLACK);
	    			    view.setBackgroundColor(Color.WHITE);
	    				return view;
	    			}
	};

	lv.setAdapter(adapter);
	
	Set<String> selectedDays = new HashSet<String>();
	
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
	    selectedDays = getSharedPreferences().getStringSet("weekdays", new HashSet<String>());
	else {
	    String weekdaysList = getSharedPreferences().getString("weekdayslist", "");
	    // Example: "1,3," splits into "1" and "3", since trailing empty strings are dropped; an
	    // empty stored value yields one empty piece, which the check below skips.
	    String[] weekdaysArray = weekdaysList.split(",");
	    for (String weekday : weekdaysArray) {
		if(!weekday.equals("")) {
		    selectedDays.add(weekday);
		}
	    }
	}

	for (String position : selectedDays) {
	    // Saved values are list positions, so "1" checks the second row.
	    lv.setItemChecked(Integer.parseInt(position), true);
	}
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
	super.onDialogClosed(positiveResult);

	if (positiveResult) {
	    SharedPreferences.Editor editor = getEditor();
	    SparseBooleanArray checkedItems = lv.getCheckedItemPositions();
	    Set<String> checkedItemsHs = new HashSet<String>();
	    
	    // Exactly seven rows are assumed, so the stored values are "0" to "6".
	    for (int count = 0; count < 7; count++) {
		// SparseBooleanArray.get returns false for any position that was never touched.
		if (checkedItems.get(count)) {
		    checkedItemsHs.add(Long.toString(count));
		}
	    }
	    
	    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
		String weekdaysList = "";
		for (String weekday : checkedItemsHs) {
		    weekdaysList += weekday + ",";
		}
		editor.putString("weekdayslist", weekdaysList);
	    }
	    else editor.putStringSet("weekdays", checkedItemsHs);
			
	    editor.commit();
	}
    }
}

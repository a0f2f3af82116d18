/*
 * Fills one list row per institution with an icon chosen by its id, its name, and its description
 * after a localized schedule prefix. Rows are recycled through convertView, and the layout is
 * inflated only when none is passed in.
 */
package com.cylelin.android.menufeup.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelin.android.menufeup.R;
import com.cylelin.android.menufeup.model.Institution;

import java.util.List;

public class MenuFeupListAdapter extends BaseAdapter {
    /**
     * Static, so every instance shares it, and each new constructor call replaces it with one from
     * the latest activity.
     */
    private static LayoutInflater inflater = null;
    private Activity activity = null;
    private List<Institution> institutions = null;
    
    public MenuFeupListAdapter(Activity activity, List<Institution> institutions) {
	this.activity = activity;
	this.institutions = institutions;
		
	inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
	return institutions.size();
    }
    
    @Override
    public Object getItem(int position) {
	// Returns the position itself, not the Institution.
	return position;
    }
    
    @Override
    public long getItemId(int position) {
	return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
	View view = convertView;
	    
	if (convertView == null)
	    view = inflater.inflate(R.layout.menu_feup_listview_item_row, null);
		
	ImageView institutionIcon = (ImageView) view.findViewById(R.id.institutionIcon_iv);
	TextView institutionName = (TextView) view.findViewById(R.id.institutionName_tv);
	TextView institutionDescription = (TextView) view.findViewById(R.id.institutionDescription_tv);
	    
	// Institution ids as seeded in the database: canteen, grill, restaurant, inegiidmec
	switch ((int)institutions.get(position).getId()) {
	// The id is cast from long to int; an id matching no case leaves the icon as the inflated or
	// recycled row already had it.
	case 1:
	    institutionIcon.setImageResource(R.drawable.institution_canteen);
	    break;
	case 2:
	    institutionIcon.setImageResource(R.drawable.institution_grill);
	    break;
	case 4:
	    institutionIcon.setImageResource(R.drawable.institution_restaurant);
	    break;
	case 5:
	    institutionIcon.setImageResource(R.drawable.institution_inegiidmec);
	    break;
	}
	    
	institutionName.setText(institutions.get(position).getName());
	// The description column holds opening hours, seeded for example as '11h30 - 14h00', so the
	// row reads the schedule string, ": ", then those hours.
	institutionDescription.setText(activity.getString(R.string.schedule) + ": " + institutions.get(position).getDescription());
	    
	return view;
    }
}

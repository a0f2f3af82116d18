/*
 * Renders one menu's entries, given as HTML strings, as a list. The first row is a title and every
 * other row splits its entry into a name and a description. The title row shows a today label
 * whenever the index passed in is not -1. Each item row gets a share icon that sends the entry's
 * plain text through the system chooser.
 */
package com.cylelin.android.menufeup.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelin.android.menufeup.R;

import java.util.ArrayList;
import java.util.List;

public class InstitutionMenuListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Activity activity = null;
    private List<String> menu = new ArrayList<String>();
    /**
     * -1 means the menu is not today's; any other value only switches on the title row's label.
     */
    private int todayIndicatorIndex = -1;
    
    public InstitutionMenuListAdapter(Activity activity, List<String> menu, int todayIndicatorIndex) {
	this.activity = activity;
	this.menu = menu;
	this.todayIndicatorIndex = todayIndicatorIndex;
	inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
	return menu.size();
    }
    
    @Override
    public Object getItem(int position) {
	// Returns the position itself rather than the entry string.
	return position;
    }
    
    @Override
    public long getItemId(int position) {
	return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	
	View view = convertView;
	
	// Position 0 always inflates a new title row. A recycled view handed to another position can
	// be that title row, so an item row is inflated in its place further down.
	if (convertView == null && position > 0)
	    view = inflater.inflate(R.layout.institution_menu_listview_item_row, null);
	
	if(position == 0) {
	    view = inflater.inflate(R.layout.institution_menu_listview_item_row_title, null);
	    ImageView menuTitleArrowIcon = (ImageView) view.findViewById(R.id.menuTitleArrow_iv);
	    TextView menuTitle = (TextView) view.findViewById(R.id.menuTitle_tv);
	    
	    if (menuTitleArrowIcon != null && menuTitle != null) {
		menuTitleArrowIcon.setImageResource(R.drawable.menu_arrow_right);
		menuTitle.setText(Html.fromHtml(menu.get(position)));
	    }
	    
	    if (todayIndicatorIndex != -1) {
		TextView today_tv = (TextView) view.findViewById(R.id.today_tv);
		today_tv.setVisibility(View.VISIBLE);
	    }
	}
	else {
	    if(convertView != null && convertView.findViewById(R.id.menuName_tv) == null) 
		view = inflater.inflate(R.layout.institution_menu_listview_item_row, null);
	    
	    TextView menuName = (TextView) view.findViewById(R.id.menuName_tv);
	    TextView menuDescription = (TextView) view.findViewById(R.id.menuDescription_tv);
	    ImageView menuShareIcon = (ImageView) view.findViewById(R.id.menuShare_iv);

	    // Example: "<b>Soup:</b> Vegetable cream" loses "<b>" and splits into "Soup" and
	    // "Vegetable cream"; an entry without ":</b> " stays whole as one part.
	    String[] menuSplited = menu.get(position).replace("<b>", "").split(":</b> ");
	    String mName = "";
	    String mDesc = "";

	    // A single part fills both views with the same text, with italic tags removed only when
	    // both the opening and the closing tag appear.
	    if (menuSplited.length == 1) {
		mName = menuSplited[0];
		if(mName.contains("<i>") && mName.contains("</i>")) {
		    mName = mName.replace("<i>", "").replace("</i>", "");
		}
		mDesc = mName;
	    }
	    else if (menuSplited.length == 2) {
		mName = menuSplited[0];
		mDesc = menuSplited[1];
	    }

	    // Three or more parts match neither branch above, so both views receive the empty strings.
	    if (menuName != null && menuDescription != null && menuShareIcon != null) {
		menuName.setText(mName);
		menuDescription.setText(mDesc);
		menuShareIcon.setOnClickListener(new ImageViewClickListener(position));
	    }
	}
	
	return view;
    }
    
    /**
     * Keeps the row position and looks the entry up in the adapter's list only at click time.
     */
    class ImageViewClickListener implements View.OnClickListener {
	int position;

	public ImageViewClickListener(int pos) {
	    position = pos;
	}
	
	@Override
	public void onClick(View v) {
	    Intent sendIntent = new Intent();
	    sendIntent.setAction(Intent.ACTION_SEND);
	    // Html.fromHtml drops the markup, so the whole entry, name and colon included, is shared
	    // as plain text.
	    sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(menu.get(position)).toString());
	    sendIntent.setType("text/plain");
	    activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.sendto)));
	}
    }
}

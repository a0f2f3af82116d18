/*
 * Serves one pager page per menu in the given list, in list order. Each page is an
 * InstitutionMenuFragment whose arguments carry the menu's HTML description and whether that
 * menu's day contains the moment the adapter was built. Page titles are day-of-week captions taken
 * from each menu's date.
 */
package com.cylelin.android.menufeup.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cylelin.android.menufeup.fragment.InstitutionMenuFragment;
import com.cylelin.android.menufeup.model.Menu;
import com.cylelin.android.menufeup.util.Constants;
import com.cylelin.android.menufeup.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InstitutionMenuAdapter extends FragmentPagerAdapter {
	private Context context;
	private List<Menu> menus;
	/**
	 * Captured once in the constructor, so an adapter that stays alive past the end of a day keeps
	 * marking the earlier day as today.
	 */
	long nowDate = 0L;
	
	public InstitutionMenuAdapter(FragmentManager fm, Context context, List<Menu> menus) {
		super(fm);
		this.context = context;
		this.menus = menus;
		nowDate = Calendar.getInstance().getTimeInMillis();
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = Fragment.instantiate(context, InstitutionMenuFragment.class.getName(), null);
		Bundle data = new Bundle();
		String menu = menus.get(position).getDescription();
		int todayIndicatorIndex = -1;
		long startDayDate = menus.get(position).getDate();
		// Both bounds are exclusive, so a now exactly equal to startDayDate does not mark the
		// page as today.
		long endDayDate = startDayDate + Constants.TIME_DAY;
		if(nowDate > startDayDate && nowDate < endDayDate) {
			todayIndicatorIndex = position;
		}
		// Removes only the bold-underline wrapping tags before the text goes to the fragment; any
		// other markup stays.
		menu = menu.replace("<b><u>", "").replace("</u></b>", "");
		data.putString("html_text", menu);
		// Holds this page's own position when its day contains nowDate, otherwise -1.
		data.putInt("today_indicator_index", todayIndicatorIndex);
		fragment.setArguments(data);
		return fragment;
	}
	

	@Override
	public int getCount() {
		return menus.size();
	}

	
	@Override
	public CharSequence getPageTitle(int position) {
		return DateUtil.getDayOfWeekCaption(context, new Date(menus.get(position).getDate()));
	}
}

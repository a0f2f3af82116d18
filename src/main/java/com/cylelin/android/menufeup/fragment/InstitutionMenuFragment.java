/*
 * Turns the menu HTML passed in the fragment's arguments into a list of entries and shows them in
 * a ListView. onCreate splits the text on double line breaks and keeps every piece but the last;
 * onCreateView, which runs afterwards, hands that list and the today index to
 * InstitutionMenuListAdapter.
 */
package com.cylelin.android.menufeup.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cylelin.android.menufeup.R;
import com.cylelin.android.menufeup.adapter.InstitutionMenuListAdapter;

import java.util.ArrayList;
import java.util.List;

public class InstitutionMenuFragment extends Fragment {

	private String htmlText = "";
	private ListView list;
	private InstitutionMenuListAdapter adapter;
	private List<String> menu = new ArrayList<String>();
	private int todayIndicatorIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		this.htmlText = data.getString("html_text");
		// Bundle.getInt yields 0, not the field's -1, when the key is absent.
		this.todayIndicatorIndex = data.getInt("today_indicator_index");

		String[] menus = htmlText.split("<br><br>");
		for (String m : menus) {
			menu.add(m);
		}
		// The last split piece is dropped whatever it holds; an empty htmlText splits to one empty
		// string, which this removes, leaving an empty list.
		if (menu.size() > 0)
			menu.remove(menu.size() - 1);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View myFragmentView = inflater.inflate(R.layout.activity_institution_menu_fragment, container, false);

		list = (ListView) myFragmentView.findViewById(R.id.menu_listView);
		adapter = new InstitutionMenuListAdapter(getActivity(), this.menu, this.todayIndicatorIndex);
		list.setAdapter(adapter);

		return myFragmentView;
	}

}

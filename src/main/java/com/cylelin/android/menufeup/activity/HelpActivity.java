package com.cylelin.android.menufeup.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import com.cylelin.android.menufeup.R;

/**
 * Help screen: how to use the application.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		setContentView(R.layout.activity_help);
		// Enable ActionBar app icon to behave as up navigation
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Customize ActionBar according to the app theme
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.string.color_feup))));
		setTitle(getString(R.string.help));
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}

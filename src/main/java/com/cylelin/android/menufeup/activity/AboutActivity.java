/*
 * Shows the About screen: a header with the app name and version, and three tappable text views
 * that open a feedback context menu, a change-log dialog and an HTML credits dialog. onCreate
 * gives each view a click listener that calls one private opener. The feedback view is also
 * registered for a context menu, and the user's choice comes back through onContextItemSelected.
 * Each opener wraps its work in a try block that logs any exception instead of letting it escape.
 * The same fade animations play on entering in onCreate and on leaving in onPause.
 */
package com.cylelin.android.menufeup.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velnotix.ChangeLogDialog;
import com.cylelin.android.menufeup.R;

public class AboutActivity extends Activity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_about);
        // Enable ActionBar app icon to behave as up navigation
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Customize ActionBar according to the app theme
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.string.color_feup))));
        // Update application title
        setTitle(getString(R.string.about));
        // Update header with app name and version
        try {
			TextView up_textView = (TextView) this.findViewById(R.id.about_title_up_textView);
			up_textView.setText(getString(R.string.app_name));
			TextView down_textView = (TextView) this.findViewById(R.id.about_title_down_textView);
        	// The second header line reads like v<version_name> (<version_date>), with both parts
        	// taken from string resources.
        	down_textView.setText("v" + getString(R.string.version_name) + " (" + getString(R.string.version_date) + ")");
        	// Get textviews
        	TextView feedbackTextView = (TextView)this.findViewById(R.id.feedback_tv);
        	// openContextMenu needs the view to be registered first, and the click listener below
        	// then opens the menu on a plain tap, not only on a long press.
        	registerForContextMenu(feedbackTextView);
        	feedbackTextView.setOnClickListener(new View.OnClickListener()
        	{
        		public void onClick(View v) {openContextMenu(v);}
        	});
        	TextView changeLogTextView = (TextView) this.findViewById(R.id.changelog_tv);
        	changeLogTextView.setOnClickListener(new View.OnClickListener() 
        	{
        		public void onClick(View v) {openChangeLog(v);}
        	});
        	TextView creditsTextView = (TextView) this.findViewById(R.id.credits_tv);
        	creditsTextView.setOnClickListener(new View.OnClickListener()
        	{
        		public void onClick(View v) {openCreditsDialog(v);}
        	});
        } catch (Exception e) {
			// If any view lookup returns null, the next call on it throws, and the catch logs it
			// and leaves the remaining listeners unwired.
			Log.e(AboutActivity.class.getName(), e.getMessage());
		}
    }
	
	@Override
	 protected void onPause() {
	     // Plays the fade pair again so that leaving the screen animates the same way as entering
	     // it.
	     overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	     super.onPause();
	 }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
        case android.R.id.home:
        	finish();
        	return true;
        default:
        	return super.onOptionsItemSelected(item);
        }
      }
    
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getString(R.string.feedback));
		// Both items use the view's id as their item id, so only the group tells them apart: 0 for
		// contact and 1 for rating.
		menu.add(0, v.getId(), 0, getString(R.string.contact_author));
		menu.add(1, v.getId(), 1, getString(R.string.rate_application));
	}
    
    @Override
	public boolean onContextItemSelected(MenuItem item) {
		// Dispatches on the group id set in onCreateContextMenu. Any other group is ignored but is
		// still reported as handled by returning true.
		switch (item.getGroupId())
        {
        case 0:
        	openContactAuthor();
        	break;
        case 1:
        	openRateApplication();
        	break;
        }
		return true;
	}
    
    private void openContactAuthor()
	{
		try 
		{
			// Builds an email draft with the author's address as its only recipient, the app name
			// as subject and an empty body. The chooser lets the user pick the mail app.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getString(R.string.author_email) });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(emailIntent, getString(R.string.sendemail)));
		} catch (Exception e) {
			Log.e(AboutActivity.class.getName(), e.getMessage());
		}  
	}
    
    private void openRateApplication()
    {
    	try 
		{
            // The market scheme opens this app's store page by package name. When no installed app
            // handles that scheme, startActivity throws and the catch only logs it.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
		} catch (Exception e) {
			Log.e(AboutActivity.class.getName(), e.getMessage());
		}
    }
    
    private void openChangeLog(View view)
	{
		try {
			ChangeLogDialog changelogDialog = new ChangeLogDialog(this);
            changelogDialog.show();
		} catch (Exception e) {
			Log.e(AboutActivity.class.getName(), e.getMessage());
		}
	}
    
    private void openCreditsDialog(View view)
	{
		try {
			String htmlCredits = getString(R.string.credits_text);
			String mStyle = "h1 { margin-left: 0px; font-size: 12pt; }" +
                 "li { margin-left: 0px; font-size: 9pt; }" + 
                 "ul { padding-left: 30px; }";
			// Puts a style element in front of the credits HTML, so headings render at 12pt and
			// list items at 9pt with a 30px list indent.
			htmlCredits = String.format("<style type=\"text/css\">%s</style>", mStyle) + htmlCredits; 

			SpannableString s = new SpannableString(htmlCredits);
			Linkify.addLinks(s, Linkify.WEB_URLS);
			
			WebView webView = new WebView(this);
			// Hands the styled string to the WebView as UTF-8 text/html. With a null base URL
			// there is no page origin for relative links to resolve against.
			webView.loadDataWithBaseURL(null, htmlCredits, "text/html", "utf-8", null);
			 
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle(getString(R.string.credits));
			// The WebView becomes the dialog body, so the credits render as HTML inside the
			// dialog, and the single button only cancels it.
			alertBuilder.setView(webView);
			alertBuilder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});
			AlertDialog alertDialog = alertBuilder.create();
			alertDialog.show();
		} catch (Exception e) {
			Log.e(AboutActivity.class.getName(), e.getMessage());
		}
	}

}

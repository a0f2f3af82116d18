/*
 * Shows one institution's menus as swipeable pages, with ActionBar actions for refresh, share,
 * details and map. onCreate opens the local database, reads the institution id, name and
 * description from the launching Intent (falling back to the database and string resources), then
 * calls fetchMenus. fetchMenus loads that institution's menus, stores the current time in nowDate
 * and passes a starting page index to configurePager. The share action uses nowDate to pre-check
 * today's menus in a multi-choice dialog. When no menus are stored, or when asked, refresh starts
 * a DownloadURL task against the service URL. The database is closed in onPause and reopened in
 * onResume.
 */
package com.cylelin.android.menufeup.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.cylelin.android.menufeup.R;
import com.cylelin.android.menufeup.adapter.InstitutionMenuAdapter;
import com.cylelin.android.menufeup.database.DataBaseHelper;
import com.cylelin.android.menufeup.model.Institution;
import com.cylelin.android.menufeup.util.ConnectionHelper;
import com.cylelin.android.menufeup.util.Constants;
import com.cylelin.android.menufeup.util.DownloadURL;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.Calendar;
import java.util.List;

public class InstitutionMenuActivity extends FragmentActivity
{

	private InstitutionMenuAdapter mAdapter;
    private ViewPager mPager;
    private PageIndicator mIndicator;
    /**
     * Starts at 4, which is also the id used when the Intent carries none. Names and coordinates
     * in this class exist only for ids 1, 2, 4 and 5.
     */
    public int institutionId = 4;
    private String institutionName = "";
    private String institutionDescription = "";
    private String html = "";
    private String htmlToShare = "";
    /**
     * Holds the last list read from the database, in the order the database returns it. The share
     * action reads it again, and so do the dialog buttons that action creates.
     */
    private List<com.cylelin.android.menufeup.model.Menu> menus = null;
    /**
     * Milliseconds set by fetchMenus only when menus exist, otherwise left at 0. The share dialog
     * compares menu dates against this stored value, not a fresh clock reading.
     */
    private long nowDate = 0;
    private DataBaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_institution_menu);
        // Enable ActionBar app icon to behave as up navigation
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Customize ActionBar according to the app theme
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.string.color_feup))));
        try
        {
			// Create and open database instance
        	dbHelper = new DataBaseHelper(this);
        	// The connection must be open before the queries below. onPause closes it and onResume
        	// opens it again.
        	dbHelper.open();
        	// Get extras
        	Intent intent = getIntent();
        	// A missing extra falls back to id 4, matching the field's starting value.
        	institutionId = intent.getIntExtra(Constants.INSTITUTION_MENU_ID, 4);
        	institutionName = intent.getStringExtra(Constants.INSTITUTION_MENU_NAME);
        	institutionDescription = intent.getStringExtra(Constants.INSTITUTION_MENU_DESCRIPTION);
        	// Missing extras: resolve name and description from the institution id
        	if(institutionName == null || institutionDescription == null)
        	{
        		// If either text extra is absent, both are rebuilt: the name comes from a string
        		// resource chosen by id and the description from the stored Institution. Ids other
        		// than 1, 2, 4 and 5 keep whatever name the Intent gave, which may be null.
        		Institution inst = dbHelper.getInstitution(institutionId);
        		switch (institutionId)
        		{
        		case 1: institutionName = getString(R.string.canteen); break;
        		case 2: institutionName = getString(R.string.grill); break;
        		case 4: institutionName = getString(R.string.restaurant); break;
        		case 5: institutionName = getString(R.string.inegiidmec); break;
        		}
        		institutionDescription = inst.getDescription();
        	}
        	// Update ActionBar title
        	setTitle(institutionName);
			// Runs only if every step above succeeded, because any exception jumps to the catch
			// and leaves the pager unset.
			fetchMenus();
    	} catch (Exception e)
        {
			Log.e(InstitutionMenuActivity.class.getName(), e.getMessage());
		}
    }
	
	@Override
	 public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.singleinstitution_menu, menu);
        return true;
    }
	
	@Override
	protected void onResume() {
		// Reopens the connection that onPause closed, before the screen becomes interactive again,
		// so the menu handlers can query it.
		dbHelper.open();
		super.onResume();
	}

	@Override
	 protected void onPause() {
	     // Besides the fade, the database is closed on every pause. Any query after this point
	     // depends on the reopen in onResume.
	     overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	     // Close database instance
	     dbHelper.close();
	     super.onPause();
	 }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
        case android.R.id.home:
        	finish();
        	return true;
        case R.id.action_refresh:
        	 // Refresh asks for confirmation first. Only Yes starts the download, and it passes
        	 // letReturnHome as false.
        	 AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        	 alertDialog.setTitle(getString(R.string.refresh_menu));
        	 alertDialog.setMessage(getString(R.string.refresh_menu_message_question));
        	 alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() 
        	 { 
        		 public void onClick(DialogInterface dialog, int which) 
        		 {	
        			 refresh(false);
        		 } 
        	 });
 
 	        alertDialog.setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() 
 	        { 
 	            public void onClick(DialogInterface dialog, int which) 
 	            { 
 	                dialog.cancel(); 
 	            } 
 	        });
 	     
 	        // Showing Alert Message 
 	        alertDialog.show(); 
 	        break;
		case R.id.action_share:    				
			// Reads the menus again here, so the dialog reflects the current table rather than the
			// list loaded by fetchMenus.
			menus = dbHelper.getMenusByInstitutionId(institutionId);	
    		if (menus != null && menus.size() > 0)
    		{
        		// items and itemsChecked share their indexes with menus. Because the checks array
        		// is final, the multi-choice listener and the OK button read and update the same
        		// values.
        		final CharSequence[] items = new String[menus.size()];
        		final boolean[] itemsChecked = new boolean[menus.size()];
        		int itemsCounter = 0;
        		int todayCounter = 0;
        		int selectedDay = 0;
        		htmlToShare = "";
        		// Fill items and pre-check today's menus
        		for(com.cylelin.android.menufeup.model.Menu menu : menus)
        		{
        			long startDayDate = menu.getDate();
        			// A menu counts as today only when nowDate lies strictly inside its day; the
        			// exact start and end instants are excluded.
        			long stopDayDate = startDayDate + Constants.TIME_DAY;
        			if ( (nowDate > startDayDate) && (nowDate < stopDayDate) )
        			{
        				itemsChecked[itemsCounter] = true;
        				// Every menu whose day contains nowDate is checked, and todayCounter
        				// counts them. Only a count of zero triggers the fallback below.
        				todayCounter++;
        			}
        			else
        			{
        				itemsChecked[itemsCounter] = false;
        			}
        			items[itemsCounter] = menu.getName();
        			itemsCounter ++;
        		}
        		// No menu for today: pre-check the next upcoming one
        		if(todayCounter == 0)
        		{
        			for(com.cylelin.android.menufeup.model.Menu menu : menus)
        			{
        				long startDayDate = menu.getDate();
        				if(nowDate < startDayDate)
        				{
        					// Checks the first menu in list order whose start lies after nowDate.
        					// If none does, nothing is pre-checked.
        					itemsChecked[selectedDay] = true;
        					break;
        				}
        				selectedDay++;
        			}
        		}
            	// Build dialog
            	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
          		builder.setTitle(getString(R.string.select_days));
          		// Button to share the selected menus
          		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
          			public void onClick(DialogInterface dialog, int which) {
          				// Fill htmToShare with selected content
          				int count = 0;
          				// Joins the descriptions of checked menus in list order. htmlToShare was
          				// emptied before the dialog opened, so repeated shares do not pile up.
          				for(com.cylelin.android.menufeup.model.Menu menu : menus)
          				{
          					if(itemsChecked[count] == true)
              				{
          						htmlToShare += menu.getDescription();
              				}
          					count++;
          				}
          				// Create the intent and let the user choose its own app
          				if(!htmlToShare.equals(""))
          				{
          					Intent sendIntent = new Intent();
              				sendIntent.setAction(Intent.ACTION_SEND);
              				// Html.fromHtml removes the markup, so the text sent matches the
              				// text/plain type.
              				sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlToShare).toString());
              				sendIntent.setType("text/plain");
              				startActivity(Intent.createChooser(sendIntent, getString(R.string.sendto)));
          				}
          				else
          				{
          					Toast.makeText(getApplicationContext(), getString(R.string.warning_selectcontenttoshare), Toast.LENGTH_LONG).show();
          					// With nothing checked, shows a warning and reopens a dialog from the
          					// same builder. It still holds the same itemsChecked array, so the
          					// user picks again from the current checks.
          					builder.show();
          				}
          			}	
          		});
          		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
          			public void onClick(DialogInterface dialog, int which) {
          				dialog.cancel();
          			}
          		});
          		builder.setMultiChoiceItems(items, itemsChecked, new DialogInterface.OnMultiChoiceClickListener()
          		{
          			@Override
          			public void onClick(DialogInterface dialog, int which, boolean isChecked)
          			{
          				// Keeps the shared array in step with the rows as the user toggles them,
          				// and the OK button reads the result.
          				itemsChecked[which] = isChecked;
          			}
          		});
          		builder.show();
          	}
        	break;
		case R.id.action_details:
			// The toast reads as the name followed by the schedule label and the description in
			// parentheses.
			Toast.makeText(this, institutionName + " (" + getString(R.string.schedule) + ": " + institutionDescription + ")", Toast.LENGTH_LONG).show();
			break;
		case R.id.action_map:
			// Check Internet connection first
			ConnectionHelper conn = new ConnectionHelper();
			// The map opens through a URL in another app, so the network is checked first. Without
			// a network, only a toast appears.
			if(!conn.isNetworkAvailable(getApplicationContext()))
			{
				Toast.makeText(this, getString(R.string.warning_internet_connection), Toast.LENGTH_LONG).show();
			}
			else
			{
				// Get institution coordinates
				LatLng institutionCoordinates = null;
				// Only ids 1, 2, 4 and 5 have coordinates. Any other id leaves
				// institutionCoordinates null.
				switch(institutionId)
		        {
		        case 1: institutionCoordinates = Constants.COORDINATES_CANTEEN; break;
		        case 2: institutionCoordinates = Constants.COORDINATES_GRILL; break;
		        case 4: institutionCoordinates = Constants.COORDINATES_RESTAURANT; break;
		        case 5: institutionCoordinates = Constants.COORDINATES_INEGIIDMEC; break;
		        }
				// Create the intent and let the user choose its own app
				String url = Constants.GMAPS_URL;
				String zoom = "17";
				// String.replace swaps every literal occurrence of each placeholder word in the
				// template, with zoom passed as the text 17. Name and description go through
				// Uri.encode so that spaces or ampersands cannot split the query.
				url = url.replace("zoom", zoom);
				url = url.replace("lat", Double.toString(institutionCoordinates.latitude));
				url = url.replace("lng", Double.toString(institutionCoordinates.longitude));
				url = url.replace("title", Uri.encode(institutionName));
				url = url.replace("description", Uri.encode(institutionDescription));
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);
			}
			break;
		}
		// Refresh, share, details and map break out of the switch and still return the superclass
		// result. Only home returns true directly.
		return super.onOptionsItemSelected(item);
	}
	
    public void refresh(boolean letReturnHome)
    {
    	// Each call builds a new DownloadURL and gives it this activity and the flag before
    	// starting the download from SERVICE_URL. The refresh action passes false and the
    	// empty-list prompt passes true.
    	DownloadURL downUrl = new DownloadURL();
    	downUrl.setContext(this);
    	downUrl.setLetReturnHome(letReturnHome);
    	downUrl.execute(Constants.SERVICE_URL);
    }
    
    public void fetchMenus()
    {
    	 try 
    	 {
    		 menus = dbHelper.getMenusByInstitutionId(institutionId);
    		 // Stays -1 unless a menu for today or a later one is found. If none is found, the
    		 // last page becomes the start.
    		 int selectedDay = -1;
    		 if (menus.size() > 0)
    		 {
    			 // Get current date
        		 Calendar calendar = Calendar.getInstance();
        		 nowDate = calendar.getTimeInMillis();
        		// Build html string
        		 html = "";
        		 int count = 0;
        		 int itemsCounter = 0;
        		 for(com.cylelin.android.menufeup.model.Menu menu : menus)
        		 {
        			long startDayDate = menu.getDate();
        			long stopDayDate = startDayDate + Constants.TIME_DAY;
        			if ( (nowDate > startDayDate) && (nowDate < stopDayDate) )
        			{
        				// If several menus fall inside today, the last of them becomes the
        				// starting page. Example: menus starting at midnight on days 0 to 4 with
        				// nowDate at noon on day 2 select index 2.
        				selectedDay = count;
        				itemsCounter ++;
        				html += "<font color=\"#FF0000\">" + menu.getDescription() + "</font>"; 
        			}
        			else
        			{
        				html += menu.getDescription();
        			}
        			count++;
        		 }
        		// No menu for today: select the next upcoming one
        		if(itemsCounter == 0)
        		{
        			count = 0;
        			for(com.cylelin.android.menufeup.model.Menu menu : menus)
        			{
        				long startDayDate = menu.getDate();
        				if(nowDate < startDayDate)
        				{
        					selectedDay = count;
        					break;
        				}
        				count++;
        			}
        		}
        		 // Check if we have nothing to show (not even a message) - e.g. last meal of the day
        		 if(selectedDay == -1)
        		 {
        			 // Reached only when every menu has already started and none covers today. The
        			 // second loop then went through the whole list, so count equals its size; for
        			 // example, five past menus give count 5 and selectedDay 4.
        			 selectedDay = count - 1;
        		 }
        		 // Configure view pager	 
        		 configurePager(selectedDay, menus);
    		 }
    		 else
    		 {
    			// With no menus stored, the user is offered a download. Yes calls refresh(true),
    			// and No closes the activity because there is no page to show.
    			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
    			alertDialog.setTitle(getString(R.string.refresh_menu));
    			alertDialog.setMessage(getString(R.string.refresh_menu_message_question));
    			alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() 
    			{ 
    				public void onClick(DialogInterface dialog, int which) 
    				{
    					// Update menus
    					refresh(true);
    				} 
    			}); 	 
    			alertDialog.setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() 
    			{ 
    				public void onClick(DialogInterface dialog, int which) 
    				{ 
    					dialog.cancel();
    					finish();
    				} 
    			});
    			// Showing Alert Message 
    			alertDialog.show(); 
    		}
    	 } catch (Exception e)
    	 {
    		 Log.e(InstitutionMenuActivity.class.getName(), e.getMessage());
    	 }
    }
    
    public void configurePager(int selectedDay, List<com.cylelin.android.menufeup.model.Menu> listmenus)
    {
    	try
    	{
    		// The adapter receives the fragment manager, the application context and the list. The
    		// indicator is bound to the pager before setCurrentItem, which moves the pager to
    		// selectedDay.
    		mAdapter = new InstitutionMenuAdapter(getSupportFragmentManager(), getApplicationContext(), listmenus);
	        mPager = (ViewPager)findViewById(R.id.pager);
	        mPager.setAdapter(mAdapter);
	        TitlePageIndicator indicator = (TitlePageIndicator)findViewById(R.id.indicator);
	        mIndicator = indicator;
	        indicator.setViewPager(mPager);
	    	mIndicator.setCurrentItem(selectedDay);
	    	
	    	final float density = getResources().getDisplayMetrics().density;
	    	// Customize TitlePageIndicator according to the app theme
	        indicator.setBackgroundColor(Color.parseColor(getString(R.string.color_feup).replace("#", "#22")));
	    	indicator.setFooterColor(Color.parseColor(getString(R.string.color_feup)));
	 		// The indicator sizes are in pixels, so the dp values are multiplied by density. At
	 		// density 2.0 the footer line is 2px and the triangle indicator is 6px.
	 		indicator.setFooterLineHeight(1.0f * density); //1dp
	 		indicator.setFooterIndicatorHeight(3.0f * density); //3dp
	 		indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
	 		// Like the background above, these colors put an alpha prefix after '#', so #RRGGBB
	 		// becomes #22RRGGBB (about 13% opacity) for the background, #AA plus RRGGBB (about
	 		// 67%) for titles, and fully opaque for the selected title. A color string in any
	 		// other form makes parseColor throw, and the catch skips the remaining styling.
	 		indicator.setTextColor(Color.parseColor(getString(R.string.color_feup).replace("#", "#AA")));
	 		indicator.setSelectedColor(Color.parseColor(getString(R.string.color_feup).replace("#", "#FF")));
	 		indicator.setSelectedBold(true);
    	}catch (Exception e)
    	{
    		Log.e(InstitutionMenuActivity.class.getName(), e.getMessage());
    	}
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", getActionBar().getSelectedNavigationIndex());
    }
}

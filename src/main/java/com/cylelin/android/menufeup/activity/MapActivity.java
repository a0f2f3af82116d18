/*
 * Shows one institution on a Google Map. onCreate reads the id, name and description from the
 * launching Intent, picks fixed coordinates for that id, places a marker there and zooms in on it.
 * The ActionBar title combines the map label with the name. Any exception while setting up the map
 * is logged and the screen stays as it is. Leaving plays the same fade as entering, and the up
 * icon closes the screen.
 */
package com.cylelin.android.menufeup.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cylelin.android.menufeup.R;
import com.cylelin.android.menufeup.util.Constants;

public class MapActivity extends Activity {

	private GoogleMap map;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_map);
        // Enable ActionBar app icon to behave as up navigation
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Customize ActionBar according to the app theme
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.string.color_feup))));
        
        String institutionName = "";
        String institutionDescription = "";
        
        // Get extras
        Intent intent = getIntent();
        // A missing id extra falls back to 4. Name and description are used as given, so a missing
        // name shows up as the text null in the title.
        int institutionId = intent.getIntExtra(Constants.INSTITUTION_MENU_ID, 4);
        institutionName = intent.getStringExtra(Constants.INSTITUTION_MENU_NAME);
        institutionDescription = intent.getStringExtra(Constants.INSTITUTION_MENU_DESCRIPTION);
        // Update application title
        String title = getString(R.string.map) + " (" + institutionName + ")";
        setTitle(title);
        
		// Get institution coordinates
		LatLng institutionCoordinates = null;
		// Only ids 1, 2, 4 and 5 have coordinates. Other ids leave them null.
		switch(institutionId)
        {
        case 1: institutionCoordinates = Constants.COORDINATES_CANTEEN; break;
        case 2: institutionCoordinates = Constants.COORDINATES_GRILL; break;
        case 4: institutionCoordinates = Constants.COORDINATES_RESTAURANT; break;
        case 5: institutionCoordinates = Constants.COORDINATES_INEGIIDMEC; break;
        }

		// Takes the map from the layout's MapFragment, whose getMap can return null when the map
		// is not available. It sets hybrid imagery and adds a marker with the name, description
		// and app icon. The camera jumps to zoom 10 on the spot and then animates to zoom 17 over
		// 2000 ms with no callback, so the map visibly zooms in. showInfoWindow opens the marker's
		// bubble without waiting for a tap.
		try
		{
			// Get map
		    map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		    // The various available map types are: GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NONE and MAP_TYPE_HYBRID.
		    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		    // Creating Marker
		    Marker institutionMarker = map.addMarker(new MarkerOptions()
			.position(institutionCoordinates)
			.title(institutionName) // Title
			.snippet(institutionDescription) // Snippet
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_menufeup)));
			// Initial camera position on the institution
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(institutionCoordinates, 10));
			// Zoom in on selected institution location
			map.animateCamera(CameraUpdateFactory.zoomTo(17), 2000, null);
			// Show info window
			institutionMarker.showInfoWindow();
		}
		catch (Exception e)
		{
			// Any failure above, including a null map, ends here. The title is already set but no
			// marker is shown.
			Log.e(MapActivity.class.getName(), e.getMessage());
		}
        
    }
    
    @Override
	 protected void onPause() {
	     overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	     super.onPause();
	 }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.map, menu);
        return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
        case android.R.id.home:
        	finish();
        	return true;
		}
		return super.onOptionsItemSelected(item);
	}

}

/*
 * Shows the eating places read from the local database and opens a menu screen for the tapped one.
 * Each stored name is replaced by a localized string chosen by its numeric id. A long press offers
 * a map entry, which opens a maps address built from fixed coordinates and the entry's name and
 * description, but only when the network is available. The options menu leads to settings, help,
 * about, exit and a confirmed refresh. onCreate also starts the background menu service if it is
 * not already running, and stores this activity in a shared global holder.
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
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.cylelin.android.menufeup.R;
import com.cylelin.android.menufeup.adapter.MenuFeupListAdapter;
import com.cylelin.android.menufeup.database.DataBaseHelper;
import com.cylelin.android.menufeup.model.Institution;
import com.cylelin.android.menufeup.service.MenuService;
import com.cylelin.android.menufeup.util.ApplicationGlobals;
import com.cylelin.android.menufeup.util.ConnectionHelper;
import com.cylelin.android.menufeup.util.Constants;
import com.cylelin.android.menufeup.util.DownloadURL;
import com.cylelin.android.menufeup.util.MenuFeupUtil;

import java.util.List;

/**
 * Activity that displays the Institutions that will be available. Main
 * activity.
 */
public class MenuFeupActivity extends Activity {

    /**
     * Variable that keeps the time of back key pressed
     */
    private static long keyBackPressed;

    private MenuFeupListAdapter adapter;

    private DataBaseHelper dbHelper;

    private ListView list;

    /**
     * Filled once in onCreate and handed to the adapter, so list positions from clicks and context
     * menus index straight into it.
     */
    private List<Institution> institutions;

    /**
     * Set by the item click just before callSelectedInstitutionActivity(-1) reads it, and null
     * until the first tap.
     */
    private Institution selectedInstitution = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_menu_feup);
        this.getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.string.color_feup))));
        this.setTitle(getString(R.string.title));

        // Any exception in the setup below is only logged, so the activity stays open with
        // whatever steps had completed.
        try {
            this.list = (ListView) findViewById(R.id.institution_listView);

            // The helper is opened here and kept in a field. The institution rows are read once,
            // when the activity is created, and the helper is closed again.
            this.dbHelper = new DataBaseHelper(this);
            this.dbHelper.open();
            this.institutions = this.dbHelper.getAllInstitutions();
            this.dbHelper.close();

            // Database names are overwritten with localized strings keyed by id: 1 canteen, 2
            // grill, 4 restaurant, 5 the inegiidmec string; any other id gets an empty name.
            for (Institution ins : this.institutions) {
                int id = (int) ins.getId();
                String name = "";
                switch (id) {
                case 1:
                    name = getString(R.string.canteen);
                    break;
                case 2:
                    name = getString(R.string.grill);
                    break;
                case 4:
                    name = getString(R.string.restaurant);
                    break;
                case 5:
                    name = getString(R.string.inegiidmec);
                    break;
                }
                ins.setName(name);
            }

            this.adapter = new MenuFeupListAdapter(this, this.institutions);
            this.list.setAdapter(adapter);
            this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
                    // position matches the index in institutions because the adapter shows this
                    // same list in order.
                    selectedInstitution = institutions.get(position);
                    // -1 tells callSelectedInstitutionActivity to take id, name and description
                    // from selectedInstitution.
                    callSelectedInstitutionActivity(-1);
                }
            });

            // Long presses on rows now build the menu in onCreateContextMenu.
            this.registerForContextMenu(list);

            // start menu service
            if (!MenuFeupUtil.isMenuServiceRunning(this.getApplicationContext())) {
                Intent service = new Intent(this.getApplicationContext(), MenuService.class);
                this.startService(service);
            }

            // Published after the list is set up, so code outside this activity can reach it
            // through the global singleton.
            ApplicationGlobals.getInstance().ctxMenuFeup = this;

        } catch (Exception ex) {
            Log.e(MenuFeupActivity.class.getName(), ex.getMessage());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The cast holds because the context menu is registered only for the ListView, whose menu
        // info carries the row position.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        menu.setHeaderTitle(this.institutions.get(info.position).getName());
        // Item id 1 is the map entry that onContextItemSelected handles.
        menu.add(Menu.NONE, 1, 1, getString(R.string.map));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
        case 1:
        	ConnectionHelper conn = new ConnectionHelper();
        	if (conn.isNetworkAvailable(this.getApplicationContext())) {
        		LatLng coordinates = null;
        		// Coordinates follow the same id mapping that onCreate uses for names.
        		switch ((int) this.institutions.get(info.position).getId()) {
        		case 1:
        			coordinates = Constants.COORDINATES_CANTEEN;
        			break;
        		case 2:
        			coordinates = Constants.COORDINATES_GRILL;
        			break;
        		case 4:
        			coordinates = Constants.COORDINATES_RESTAURANT;
        			break;
        		case 5:
        			coordinates = Constants.COORDINATES_INEGIIDMEC;
        			break;
        		}
        		// Placeholder words in the template are replaced in turn with String.replace,
        		// which swaps every occurrence; for example zoom becomes 17, and a latitude of
        		// 41.5 turns lat into 41.5.
        		String url = Constants.GMAPS_URL;
        		String zoom = "17";
        		url = url.replace("zoom", zoom);
        		url = url.replace("lat", Double.toString(coordinates.latitude));
        		url = url.replace("lng", Double.toString(coordinates.longitude));
        		// Name and description go through Uri.encode so spaces and accented letters
        		// survive inside the address.
        		url = url.replace("title", Uri.encode(this.institutions.get(info.position).getName()));
        		url = url.replace("description", Uri.encode(this.institutions.get(info.position).getDescription()));
        		// ACTION_VIEW hands the address to whichever installed app handles it.
        		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        		this.startActivity(browserIntent);
        	} else {
        		Toast.makeText(this, getString(R.string.warning_internet_connection), Toast.LENGTH_LONG).show();
        	}
        	break;
        }
        // Returns true for every item, so the event counts as consumed even for ids not matched
        // above.
        return true;
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.institution_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_refresh:
            // Refresh asks for confirmation first; only the Yes button calls refresh().
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(getString(R.string.refresh_menu));
            alertDialog.setMessage(getString(R.string.refresh_menu_message_question));
            alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    refresh();
                }
            });
            alertDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
            break;
        case R.id.action_settings:
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            this.startActivity(settingsIntent);
            break;
        case R.id.action_help:
        	Intent helpIntent = new Intent(this.getApplicationContext(), HelpActivity.class);
        	this.startActivity(helpIntent);
        	break;
        case R.id.action_about:
            Intent aboutIntent = new Intent(this.getApplicationContext(), AboutActivity.class);
            this.startActivity(aboutIntent);
            break;
        case R.id.action_exit:
            this.exit();
            break;
        }

        // Every item, listed or not, is reported as handled.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // A back press is passed on only when the previous one was less than 2000 ms ago; presses
        // at 10000 and 11500 give 12000 > 11500, so the second press leaves.
        if (keyBackPressed + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(this.getBaseContext(), getString(R.string.confirm_exit), Toast.LENGTH_SHORT).show();
        }
        // Recorded after the check so the comparison uses the previous press; the field is static,
        // so it outlives any single instance of the activity.
        keyBackPressed = System.currentTimeMillis();
    }

    public void refresh() {
        // The download task gets this activity as its context and the return-home flag, and is
        // then executed with SERVICE_URL.
        DownloadURL downUrl = new DownloadURL();
        downUrl.setContext(this);
        downUrl.setLetReturnHome(true);
        downUrl.execute(Constants.SERVICE_URL);
    }

    /**
     * Method used to call other activities, if receive -1 call the specific
     * Institution Activity else call Activity depending on the id of that
     * activity.
     */
    public void callSelectedInstitutionActivity(int id) {
        Intent intent = new Intent(this.getApplicationContext(), InstitutionMenuActivity.class);
        // With -1 the extras come from selectedInstitution, which must already be set; any other
        // value is sent as the menu id alone, without name or description.
        if (id == -1) {
            intent.putExtra(Constants.INSTITUTION_MENU_ID, (int) this.selectedInstitution.getId());
            intent.putExtra(Constants.INSTITUTION_MENU_NAME, this.selectedInstitution.getName());
            intent.putExtra(Constants.INSTITUTION_MENU_DESCRIPTION, this.selectedInstitution.getDescription());
        } else {
            intent.putExtra(Constants.INSTITUTION_MENU_ID, id);
        }
        this.startActivity(intent);
    }

    private void exit() {
        this.finish();
    }
}

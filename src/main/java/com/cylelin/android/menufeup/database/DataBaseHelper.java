/*
 * Wraps the SQLite database for the institutions and menus tables and turns rows into Institution
 * and Menu objects by column position. open must be called before any other method, since every
 * query and write goes through the database field it sets, and close releases it through the
 * helper. Apart from open and close, each public method that queries or writes catches its own
 * exceptions, logs them and returns null, -1 or nothing, so callers learn of a failure only from
 * those values. Where-clauses are built by concatenating numeric ids and dates into the SQL text.
 */
package com.cylelin.android.menufeup.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cylelin.android.menufeup.model.Institution;
import com.cylelin.android.menufeup.model.Menu;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper {
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    /**
     * The order matters: cursorToInstitution reads id, name and description by indices 0 to 2.
     */
    private String[] allInstitutionsColumns = { MySQLiteHelper.TABLE_INSTITUTIONS_COLUMN_ID,
	    MySQLiteHelper.TABLE_INSTITUTIONS_COLUMN_NAME, MySQLiteHelper.TABLE_INSTITUTIONS_COLUMN_DESCRIPTION };
    /**
     * Same for cursorToMenu, which reads indices 0 to 4 in this order.
     */
    private String[] allMenusColumns = { MySQLiteHelper.TABLE_MENUS_COLUMN_ID,
	    MySQLiteHelper.TABLE_MENUS_COLUMN_NAME, MySQLiteHelper.TABLE_MENUS_COLUMN_DESCRIPTION,
	    MySQLiteHelper.TABLE_MENUS_COLUMN_DATE, MySQLiteHelper.TABLE_MENUS_COLUMN_INSTITUTION_ID };
    
    public DataBaseHelper(Context context) {
	dbHelper = new MySQLiteHelper(context);
    }
    
    public SQLiteDatabase getSQLiteDatabase() {
	// Null until open has been called.
	return database;
    }
    
    public void open() throws SQLException {
	database = dbHelper.getWritableDatabase();
    }
    
    /**
     * Closing the helper also closes the database obtained in open, so open must run again before
     * any further use.
     */
    public void close() throws SQLException {
	dbHelper.close();
    }

    /**
     * Inserts a row, then reads it back by the id the insert returned, so the caller gets the
     * stored values.
     */
    public Institution createInstitution(long id, String name, String description) {
	Institution newInstitution = null;
	
	Cursor cursor = null;
	try {
	    ContentValues values = new ContentValues();
	    // -1 leaves the id out so the autoincrement key assigns one; any other value is inserted
	    // as the key itself.
	    if(id != -1L) values.put(MySQLiteHelper.TABLE_INSTITUTIONS_COLUMN_ID, id);
	    values.put(MySQLiteHelper.TABLE_INSTITUTIONS_COLUMN_NAME, name);
	    values.put(MySQLiteHelper.TABLE_INSTITUTIONS_COLUMN_DESCRIPTION, description);
	    long insertId = database.insert(MySQLiteHelper.TABLE_INSTITUTIONS, null, values);
	    cursor = database.query(MySQLiteHelper.TABLE_INSTITUTIONS, allInstitutionsColumns,
		    MySQLiteHelper.TABLE_INSTITUTIONS_COLUMN_ID + " = " + insertId, null, null, null, null);
	    // If the insert failed it returned -1, so the read-back finds no row, reading column 0
	    // throws, and the catch leaves the result null.
	    cursor.moveToFirst();
	    newInstitution = cursorToInstitution(cursor);
	    cursor.close();
	}
	catch(Exception e) {
	    if(cursor != null) cursor.close();
	    Log.e(DataBaseHelper.class.getName(), e.getMessage());
	}
	
	return newInstitution;
    }

    /**
     * A null institution throws inside the try and yields null.
     */
    public Institution createInstitution(Institution institution) {
	Institution newInstitution = null;
	
	try {
	    newInstitution = createInstitution(institution.getId(), institution.getName(), institution.getDescription());
	}
	catch(Exception e) {
	    Log.e(DataBaseHelper.class.getName(), e.getMessage());
	}
	
	return newInstitution;
    }

    public void deleteInstitution(Institution institution) {
	try {
	    long id = institution.getId();
	    // Removes only the institution row; menus with its institutionid are not deleted here.
	    database.delete(MySQLiteHelper.TABLE_INSTITUTIONS, MySQLiteHelper.TABLE_INSTITUTIONS_COLUMN_ID + " = " + id, null);
	}
	catch(Exception e) {
	    Log.e(DataBaseHelper.class.getName(), e.getMessage());
	}
    }

    /**
     * A null where-clause deletes every row; the menus table is left untouched.
     */
    public void deleteAllInstitutions() {
	try {
	    database.delete(MySQLiteHelper.TABLE_INSTITUTIONS, null, null);
	}
	catch(Exception e) {
	    Log.e(DataBaseHelper.class.getName(), e.getMessage());
	}
    }
    
    public Institution getInstitution(long institutionId) {
	Institution institution = null;
	Cursor cursor = null;
	try {
	    cursor = database.query(MySQLiteHelper.TABLE_INSTITUTIONS, allInstitutionsColumns,
		    MySQLiteHelper.TABLE_INSTITUTIONS_COLUMN_ID + " = " + institutionId, null, null, null, null);
	    // A missing id leaves the cursor empty, so the read throws and null is returned.
	    cursor.moveToFirst();
	    institution = cursorToInstitution(cursor);
	    cursor.close();
	}
	catch(Exception e) {
	    if(cursor != null) cursor.close();
	    Log.e(DataBaseHelper.class.getName(), e.getMessage());
	}

	return institution;
    }

    /**
     * Returns an empty list when the table has no rows and null only when something throws, so
     * callers must handle both.
     */
    public List<Institution> getAllInstitutions() {
	List<Institution> institutions = null;
	try {
	    institutions = new ArrayList<Institution>();
	    
	    // No orderBy is given, so rows come back in whatever order SQLite yields.
	    Cursor cursor = database.query(MySQLiteHelper.TABLE_INSTITUTIONS, allInstitutionsColumns, null, null, null, null, null);
	    cursor.moveToFirst();
	    
	    while (!cursor.isAfterLast()) {
		Institution institution = cursorToInstitution(cursor);
		institutions.add(institution);
		cursor.moveToNext();
	    }
	    
	    cursor.close();
	}
	catch(Exception e) {
	    institutions = null;
	    Log.e(DataBaseHelper.class.getName(), e.getMessage());
	}

	return institutions;
    }

    private Institution cursorToInstitution(Cursor cursor) {
	Institution institution = new Institution();
	
	institution.setId(cursor.getLong(0));
	institution.setName(cursor.getString(1));
	institution.setDescription(cursor.getString(2));
	
	return institution;
    }

    /**
     * Same insert-then-read-back steps as createInstitution, with the date stored in an integer
     * column.
     */
    public Menu createMenu(long id, String name, String description, long date, long institutionId) {
	Menu newMenu = null;
	
	Cursor cursor = null;
	try {
	    ContentValues values = new ContentValues();
	    if(id != -1L) values.put(MySQLiteHelper.TABLE_MENUS_COLUMN_ID, id);
	    values.put(MySQLiteHelper.TABLE_MENUS_COLUMN_NAME, name);
	    values.put(MySQLiteHelper.TABLE_MENUS_COLUMN_DESCRIPTION, description);
	    values.put(MySQLiteHelper.TABLE_MENUS_COLUMN_DATE, date);
	    values.put(MySQLiteHelper.TABLE_MENUS_COLUMN_INSTITUTION_ID, institutionId);
	    
	    long insertId = database.insert(MySQLiteHelper.TABLE_MENUS, null, values);
	    
	    cursor = database.query(MySQLiteHelper.TABLE_MENUS, allMenusColumns,
		    MySQLiteHelper.TABLE_MENUS_COLUMN_ID + " = " + insertId, null, null, null, null);
	    cursor.moveToFirst();
	    newMenu = cursorToMenu(cursor);
	    cursor.close();
	}
	catch(Exception e) {
	    if(cursor != null) cursor.close();
	    Log.e(DataBaseHelper.class.getName(), e.getMessage());
	}
	
	return newMenu;
    }

    public Menu createMenu(Menu menu) {
	Menu newMenu = null;
	
	try {
	    newMenu = createMenu(menu.getId(), menu.getName(), menu.getDescription(), menu.getDate(), menu.getInstitutionId());
	}
	catch(Exception e) {
	    Log.e(DataBaseHelper.class.getName(), e.getMessage());
	}
	
	return newMenu;
    }

    public void deleteMenu(Menu menu) {
	try {
	    long id = menu.getId();
	    // Only the id of the given Menu is used; its other fields are ignored.
	    database.delete(MySQLiteHelper.TABLE_MENUS, MySQLiteHelper.TABLE_MENUS_COLUMN_ID + " = " + id, null);
	}
	catch(Exception e) {
	    Log.e(DataBaseHelper.class.getName(), e.getMessage());
	}
    }
    
    /**
     * Returns null both for a missing id and on any failure.
     */
    public Menu getMenu(long menuId) {
	Menu menu = null;
	Cursor cursor = null;
	try {
	    cursor = database.query(MySQLiteHelper.TABLE_MENUS, allMenusColumns,
		    MySQLiteHelper.TABLE_MENUS_COLUMN_ID + " = " + menuId, null, null, null, null);
	    cursor.moveToFirst();
	    menu = cursorToMenu(cursor);
	    cursor.close();
	}
	catch(Exception e) {
	    if(cursor != null) cursor.close();
	    Log.e(DataBaseHelper.class.getName(), e.getMessage());
	}

	return menu;
    }
    
    /**
     * Rows are unordered here too; the date column is not used to sort.
     */
    public List<Menu> getMenusByInstitutionId(long institutionId) {
	List<Menu> menus = null;
	try {
	    menus = new ArrayList<Menu>();
	    
	    Cursor cursor = database.query(MySQLiteHelper.TABLE_MENUS, allMenusColumns,
		    MySQLiteHelper.TABLE_MENUS_COLUMN_INSTITUTION_ID + " = " + institutionId, null, null, null, null);
	    cursor.moveToFirst();
	    
	    while (!cursor.isAfterLast()) {
		Menu menu = cursorToMenu(cursor);
		menus.add(menu);
		cursor.moveToNext();
	    }
	    
	    cursor.close();
	}
	catch(Exception e) {
	    menus = null;
	    Log.e(DataBaseHelper.class.getName(), e.getMessage());
	}

	return menus;
    }
    
    /**
     * Matches the stored date exactly, so a date that differs at all from the stored value finds
     * no row and returns null.
     */
    public Menu getMenuByInstitutionIdAndDate(long institutionId, long date) {
	Menu menu = null;
	try {
	    Cursor cursor = database.query(MySQLiteHelper.TABLE_MENUS, allMenusColumns,
		    MySQLiteHelper.TABLE_MENUS_COLUMN_INSTITUTION_ID + " = " + institutionId + " AND " + 
		    MySQLiteHelper.TABLE_MENUS_COLUMN_DATE + " = " + date, null, null, null, null);
	    cursor.moveToFirst();
	    
	    // isAfterLast right after moveToFirst is true only for an empty result; when several rows
	    // match, only the first is used.
	    if(!cursor.isAfterLast()) {
		menu = cursorToMenu(cursor);
	    }
	    
	    cursor.close();
	}
	catch(Exception e) {
	    menu = null;
	    Log.e(DataBaseHelper.class.getName(), e.getMessage());
	}

	return menu;
    }
    
    /**
     * Returns the smallest stored date at or after todayNotificationDate for the institution, or
     * -1 when none exists or the query fails. Example: stored dates 100, 200 and 300 with 150
     * passed in give 200.
     */
    public long getMenuDateNotification(long institutionId, long todayNotificationDate) {
	long nextNotificationDate = -1L;
	try {
	    // Sorting ascending by date makes the first row the earliest match.
	    Cursor cursor = database.query(MySQLiteHelper.TABLE_MENUS, allMenusColumns,
		    MySQLiteHelper.TABLE_MENUS_COLUMN_INSTITUTION_ID + " = " + institutionId + " AND " + 
		    MySQLiteHelper.TABLE_MENUS_COLUMN_DATE + " >= " + todayNotificationDate, null, null, null, MySQLiteHelper.TABLE_MENUS_COLUMN_DATE + " ASC");
	    cursor.moveToFirst();
	    
	    if(!cursor.isAfterLast()) {
		Menu menu = cursorToMenu(cursor);
		nextNotificationDate = menu.getDate();
	    }
	    
	    cursor.close();
	}
	catch(Exception e) {
	    Log.e(DataBaseHelper.class.getName(), e.getMessage());
	}

	return nextNotificationDate;
    }

    public void deleteAllMenus() {
	try {
	    database.delete(MySQLiteHelper.TABLE_MENUS, null, null);
	}
	catch(Exception e) {
	    Log.e(DataBaseHelper.class.getName(), e.getMessage());
	}
    }
    
    /**
     * Removes only that institution's menus; the institution row stays.
     */
    public void deleteMenusByInstitutionId(long institutionId) {
	try {
	    database.delete(MySQLiteHelper.TABLE_MENUS, MySQLiteHelper.TABLE_MENUS_COLUMN_INSTITUTION_ID + " = " + institutionId, null);
	}
	catch(Exception e) {
	    Log.e(DataBaseHelper.class.getName(), e.getMessage());
	}
    }
    
    /**
     * Empty list for no rows, null after an exception, as in getAllInstitutions.
     */
    public List<Menu> getAllMenus() {
	List<Menu> menus = null;
	try {
	    menus = new ArrayList<Menu>();
	    
	    Cursor cursor = database.query(MySQLiteHelper.TABLE_MENUS, allMenusColumns, null, null, null, null, null);
	    cursor.moveToFirst();
	    
	    while (!cursor.isAfterLast()) {
		Menu menu = cursorToMenu(cursor);
		menus.add(menu);
		cursor.moveToNext();
	    }
	    
	    cursor.close();
	}
	catch(Exception e) {
	    menus = null;
	    Log.e(DataBaseHelper.class.getName(), e.getMessage());
	}

	return menus;
    }

    /**
     * Reads the date and the institution id with getLong, matching their integer columns.
     */
    private Menu cursorToMenu(Cursor cursor) {
	Menu menu = new Menu();
	
	menu.setId(cursor.getLong(0));
	menu.setName(cursor.getString(1));
	menu.setDescription(cursor.getString(2));
	menu.setDate(cursor.getLong(3));
	menu.setInstitutionId(cursor.getLong(4));
	
	return menu;
    }
}

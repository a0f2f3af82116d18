/*
 * Creates, versions and seeds the SQLite file that DataBaseHelper reads and writes. The first open
 * builds the institutions and menus tables and inserts four institutions with fixed ids, names and
 * opening hours. Opening with a higher version than the file holds drops both tables and rebuilds
 * them, discarding every stored menu.
 */
package com.cylelin.android.menufeup.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {
    public static final String TABLE_INSTITUTIONS = "institutions";
    public static final String TABLE_INSTITUTIONS_COLUMN_ID = "id";
    public static final String TABLE_INSTITUTIONS_COLUMN_NAME = "name";
    public static final String TABLE_INSTITUTIONS_COLUMN_DESCRIPTION = "description";
    /**
     * name is required; description may be null.
     */
    private static final String DATABASE_CREATE_TABLE_INSTITUTIONS = "create table " + TABLE_INSTITUTIONS
	    + "(" + TABLE_INSTITUTIONS_COLUMN_ID + " integer primary key autoincrement, "
	    + TABLE_INSTITUTIONS_COLUMN_NAME + " text not null , "
	    + TABLE_INSTITUTIONS_COLUMN_DESCRIPTION + " text);";
    
    public static final String TABLE_MENUS = "menus";
    public static final String TABLE_MENUS_COLUMN_ID = "id";
    public static final String TABLE_MENUS_COLUMN_NAME = "name";
    public static final String TABLE_MENUS_COLUMN_DESCRIPTION = "description";
    public static final String TABLE_MENUS_COLUMN_DATE = "date";
    public static final String TABLE_MENUS_COLUMN_INSTITUTION_ID = "institutionid";
    /**
     * No foreign key ties institutionid to the institutions table, so menu rows can exist for an
     * id that has no institution row.
     */
    private static final String DATABASE_CREATE_TABLE_MENUS = "create table " + TABLE_MENUS
	    + "(" + TABLE_MENUS_COLUMN_ID + " integer primary key autoincrement, "
	    + TABLE_MENUS_COLUMN_NAME + " text, "
	    + TABLE_MENUS_COLUMN_DESCRIPTION + " text, "
	    + TABLE_MENUS_COLUMN_DATE + " integer, "
	    + TABLE_MENUS_COLUMN_INSTITUTION_ID + " integer);";

    private static final String DATABASE_NAME = "menu.db";
    /**
     * Raising this number makes the next open run onUpgrade, which wipes both tables.
     */
    private static final int DATABASE_VERSION = 5;

    public MySQLiteHelper(Context context) {
	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
	try {
	    database.execSQL(DATABASE_CREATE_TABLE_INSTITUTIONS);
	    database.execSQL(DATABASE_CREATE_TABLE_MENUS);
	    
	    // The explicit ids are the values MenuFeupListAdapter switches on to pick each icon.
	    database.execSQL("insert into " + TABLE_INSTITUTIONS + " VALUES (1, 'canteen', '11h30 - 14h00');");
	    database.execSQL("insert into " + TABLE_INSTITUTIONS + " VALUES (2, 'grill', '12h00 - 14h00');");
	    database.execSQL("insert into " + TABLE_INSTITUTIONS + " VALUES (4, 'restaurant', '12h00 - 14h45');");
	    database.execSQL("insert into " + TABLE_INSTITUTIONS + " VALUES (5, 'inegiidmec', '12h00 - 14h00');");
	}
	catch(Exception e) {
	    Log.e(MySQLiteHelper.class.getName(), e.getMessage());
	}
    }

    /**
     * Runs whenever the stored version is lower than DATABASE_VERSION; no data is carried over
     * between versions.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	try {
	    Log.w(MySQLiteHelper.class.getName(), "Upgrading database from version " + oldVersion + " to "
		    + newVersion + ", which will destroy all old data");
	    // Both drops use IF EXISTS so they succeed even when a table is missing; onCreate then
	    // restores the seeded institutions.
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_INSTITUTIONS);
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_MENUS);
	    onCreate(db);
	}
	catch(Exception e) {
	    Log.e(MySQLiteHelper.class.getName(), e.getMessage());
	}
    }
}

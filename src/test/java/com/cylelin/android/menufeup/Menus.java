package com.cylelin.android.menufeup;

import com.cylelin.android.menufeup.database.DataBaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.robolectric.RuntimeEnvironment;

/** Stored menus for the tests, written as a refresh writes them. */
class Menus {

    /** dd-MM-yyyy of the day that is offset days from today. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    static long midnight(int offset) throws Exception {
        return new SimpleDateFormat("dd-MM-yyyy").parse(day(offset)).getTime();
    }

    /** Stores a menu with one meat dish; returns its description. */
    static String store(long institutionId, int offset, String meat) throws Exception {
        String name = "Day (" + day(offset) + ")";
        String description = "<b><u>" + name + "</u></b><br><br><b>Meat:</b> " + meat + "<br><br><br>";
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        db.open();
        db.createMenu(-1, name, description, midnight(offset), institutionId);
        db.close();
        return description;
    }
}

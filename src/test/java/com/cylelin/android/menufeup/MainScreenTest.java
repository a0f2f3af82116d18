package com.cylelin.android.menufeup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cylelin.android.menufeup.activity.MenuFeupActivity;
import com.cylelin.android.menufeup.service.MenuService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void launcherShowsTheSeededInstitutionsAndStartsTheService() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cylelin.android.menufeup");
        assertEquals(MenuFeupActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MenuFeupActivity.class, launch).setup().get();

        assertEquals("Menu FEUP", activity.getTitle().toString());
        ListView list = activity.findViewById(R.id.institution_listView);
        assertEquals(4, list.getAdapter().getCount());
        String[] names = { "Canteen", "Grill", "Restaurant", "INEGI/IDMEC" };
        String[] hours = { "11h30 - 14h00", "12h00 - 14h00", "12h00 - 14h45", "12h00 - 14h00" };
        for (int i = 0; i < 4; i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.institutionName_tv)).getText().toString());
            assertEquals("Schedule: " + hours[i], ((TextView) row.findViewById(R.id.institutionDescription_tv)).getText().toString());
        }
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(MenuService.class.getName(), service.getComponent().getClassName());
    }
}

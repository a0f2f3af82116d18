/*
 * Reports whether MenuService is running by searching the system's list of running services for
 * its class name; any failure is logged and reported as not running.
 */
package com.cylelin.android.menufeup.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.cylelin.android.menufeup.service.MenuService;

public class MenuFeupUtil {
	
	public static boolean isMenuServiceRunning(Context ctx) {
        try {
        	ActivityManager activityManager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for the whole list rather than a limited number.
            for(ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (MenuService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
            return false;
        }
        catch(Exception ex) {
        	Log.e(MenuFeupUtil.class.getName(),ex.getMessage());
        }
        return false;
	}
	
}

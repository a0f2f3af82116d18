/*
 * Process-wide singleton created on the first getInstance call, holding a shared Context; the
 * synchronized getter keeps concurrent first calls from making two instances.
 */
package com.cylelin.android.menufeup.util;

import android.content.Context;

public class ApplicationGlobals {
	
	public static synchronized ApplicationGlobals getInstance() 
	{
        if (instance == null) {
                instance = new ApplicationGlobals();
        }
        return instance;
	}
	
	public Context ctxMenuFeup = null;
	
	private static ApplicationGlobals instance = null;

}

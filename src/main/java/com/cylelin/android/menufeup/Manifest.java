/*
 * Publishes the app's custom permission name as a compile-time string constant.
 */
package com.cylelin.android.menufeup;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.cylelin.android.menufeup.permission.MAPS_RECEIVE";
    }
}

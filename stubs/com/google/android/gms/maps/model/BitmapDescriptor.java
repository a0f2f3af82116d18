/*
 * Stand-in for the Google Maps Android API (a renderer, not served here): it keeps what the app
 * tells it (map type, markers, camera) and draws nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in only: the drawable the icon was made from. */
    public int getResourceId() {
        return resourceId;
    }
}

/*
 * Stand-in for Google Maps of Google Play services, which this host cannot run: only the members
 * that the app calls. The map is a text view that shows its marker and its camera.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

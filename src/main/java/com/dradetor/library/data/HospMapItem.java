package com.dradetor.library.data;

import com.google.android.gms.maps.model.LatLng;

/**
 * The hospital's place on the traffic map: its position, its name and its address.
 */
public class HospMapItem {
    private final LatLng latLng;
    private final String title;
    private final String address;

    public HospMapItem(LatLng latLng, String title, String address) {
        this.latLng = latLng;
        this.title = title;
        this.address = address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }
}

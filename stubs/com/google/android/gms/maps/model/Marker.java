// Stand-in for the Google map renderer: a marker added to the map.
package com.google.android.gms.maps.model;

/** Keeps the position and title it was added with. */
public class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
}

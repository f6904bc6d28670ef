// Stand-in for the Google map renderer: the map-ready callback.
package com.google.android.gms.maps;

/** Receives the map of a SupportMapFragment. */
public interface OnMapReadyCallback { void onMapReady(GoogleMap googleMap); }

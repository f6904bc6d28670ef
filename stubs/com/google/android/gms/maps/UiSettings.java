// Stand-in for the Google map renderer: the map's UI flags.
package com.google.android.gms.maps;

/** Keeps the zoom-controls flag. */
public class UiSettings {
    private boolean zoomControlsEnabled;
    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
    public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
}

// Stand-in for the Google map renderer: a camera move.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** The camera position to move to. */
public class CameraUpdate {
    public final CameraPosition position;

    CameraUpdate(CameraPosition position) { this.position = position; }
}

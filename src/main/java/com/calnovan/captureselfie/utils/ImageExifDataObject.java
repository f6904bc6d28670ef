package com.calnovan.captureselfie.utils;

import android.location.Location;

/**
 * Place read from a photo's EXIF data (null when it has none).
 */
public class ImageExifDataObject {

    private final Location location;

    public ImageExifDataObject(Location location, String datetime) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}

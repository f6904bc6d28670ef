package com.calnovan.captureselfie.utils;

import android.location.Location;

/**
 * One queued e-mail: the photo's path and where it was taken (may be null).
 */
public class Event {

    private String imagePath;
    private Location location;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}

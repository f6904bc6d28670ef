// Stand-in for the Google map renderer: a map style given as JSON text.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Holds the style JSON; loadRawResourceStyle() reads it from a raw resource. */
public class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) { this.json = json; }
    public String getJson() { return json; }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            return new MapStyleOptions(out.toString("UTF-8"));
        } catch (IOException e) { throw new Resources.NotFoundException("Cannot read resource " + resourceId); }
    }
}

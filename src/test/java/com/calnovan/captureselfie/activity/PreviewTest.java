/*
 * Robolectric tests of PreviewActivity and the Map_Activity it opens. photo writes a small JPEG
 * with EXIF data, with or without a location, under the gallery's Storage shadow. preview launches
 * the activity with the extras the gallery sends and idles for a second. The Lookups shadow
 * replaces Geocoder with one fixed address line and records which thread asked. The dialog helpers
 * follow the flow by taking the latest dialog after each tap.
 */
package com.calnovan.captureselfie.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.calnovan.captureselfie.R;
import com.calnovan.captureselfie.utils.Utilities;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** PreviewActivity with and without place, delete, rate-us and the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GalleryTest.Storage.class, PreviewTest.Lookups.class})
public class PreviewTest {

    /** Answers with one address line and records the thread of each lookup. */
    @Implements(Geocoder.class)
    public static class Lookups {
        /**
         * A copy-on-write list, because lookups are added from a background thread while the test
         * thread reads.
         */
        static final List<Thread> threads = new CopyOnWriteArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            threads.add(Thread.currentThread());
            Address a = new Address(Locale.US);
            a.setAddressLine(0, "1 Harbour Street");
            return Collections.singletonList(a);
        }
    }

    final Application app = RuntimeEnvironment.getApplication();

    // Each call writes the same file name, so a later call replaces the earlier photo; a real JPEG
    // is written first so the EXIF data has an image to go into.
    File photo(Location loc) throws Exception {
        File f = GalleryTest.file("IMG_20260101_120000.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Utilities.writeExifData(app, loc, new Date(), f.getPath());
        return f;
    }

    PreviewActivity preview(File f) {
        // Cleared first so that each launch sees only its own lookups.
        Lookups.threads.clear();
        var i = new Intent(app, PreviewActivity.class).putExtra("f_path", f.getPath()).putExtra("f_name", "IMG_1");
        var p = Robolectric.buildActivity(PreviewActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return p;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText() + "";
    }

    static Dialog click(Dialog d, int id) {
        d.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void gpsPhotoShowsDetailsAndOpensMapWithMarkerAndSwitch() throws Exception {
        var loc = new Location("gps");
        loc.setLatitude(-33.8568);
        loc.setLongitude(151.2153);
        File f = photo(loc);
        PreviewActivity p = preview(f);
        assertEquals(View.VISIBLE, p.findViewById(R.id.show_location).getVisibility());
        // Polls up to 50 times at 100 ms, five seconds in all, for the address set by the
        // background lookup, then checks that the lookup did not run on the main thread.
        for (int i = 0; i < 50 && p.address == null; i++) Thread.sleep(100);
        assertNotSame(Looper.getMainLooper().getThread(), Lookups.threads.get(0));
        p.findViewById(R.id.show_location).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("1 Harbour Street", text(d, R.id.tv_image_details));
        // The shown values match the input kept to whole arc-seconds. 0.8568° is 51′24.48″, kept
        // as 51′24″, which reads back as 33.856667; 0.2153° is 12′55.08″, which reads back as
        // 151.215278.
        assertEquals("-33.856667", text(d, R.id.tv_latitude));
        assertEquals("151.21527", text(d, R.id.tv_longitude));
        // EXIF date layout: a four-digit year, month and day separated by colons, a space, then
        // the time.
        assertTrue(text(d, R.id.tv_date).matches("\\d{4}:\\d\\d:\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        click(d, R.id.ll_open_google_maps);
        Intent i = shadowOf(p).getNextStartedActivity();
        assertEquals(Map_Activity.class.getName(), i.getComponent().getClassName());
        assertEquals("IMG_1", i.getStringExtra("fname"));
        var m = Robolectric.buildActivity(Map_Activity.class, i).setup().get();
        var at = m.mMap.getMarkers().get(0).getPosition();
        // The marker comes from the rounded EXIF value, hence the 1e-4 tolerance.
        assertEquals(-33.8567, at.latitude, 1e-4);
        assertEquals(151.2153, at.longitude, 1e-4);
        assertNotNull(m.mMap.getMapStyle());
        // The popup menu is inflated only to obtain the switch item, which is passed straight to
        // onMenuItemClick; two clicks toggle to hybrid and back to normal.
        var menu = new PopupMenu(m, m.findViewById(R.id.iv_more_options_map));
        menu.inflate(R.menu.more_map_activity);
        var item = menu.getMenu().findItem(R.id.switch_map);
        m.onMenuItemClick(item);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, m.mMap.getMapType());
        m.onMenuItemClick(item);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, m.mMap.getMapType());
    }

    @Test
    public void noGpsPhotoAndBackRatesLaterThenLeavesWithoutAsking() throws Exception {
        File f = photo(null);
        PreviewActivity p = preview(f);
        assertEquals(View.VISIBLE, p.findViewById(R.id.no_location).getVisibility());
        // With no location in the EXIF data, no address lookup is made.
        assertTrue(Lookups.threads.isEmpty());

        p.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        click(d, R.id.rate_later);
        assertTrue(p.isFinishing());
        // Rating later finishes the activity and sets both app_rater counters to 1.
        var prefs = app.getSharedPreferences("app_rater", 0);
        assertEquals(1, prefs.getInt("total_launch_count", 0));
        assertEquals(1, prefs.getInt("rate_count", 0));

        var again = preview(f);
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // The second back finishes without a new dialog, because the latest dialog is still the
        // first one.
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void deleteAsksThenRemovesFileAndRateNowOpensStore() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Utilities.is_app_killed_from_recent = false;
        File f = photo(null);
        PreviewActivity p = preview(f);
        p.findViewById(R.id.iv_delete_preview).performClick();
        // Chains the taps: delete opens the confirm dialog, its yes leads to the rate dialog, and
        // rate-now there opens the store page.
        click(click(ShadowDialog.getLatestDialog(), R.id.btn_yes), R.id.rate_now);
        assertFalse(f.exists());
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(p).getNextStartedActivity().getDataString());
        assertTrue(p.isFinishing());
    }
}

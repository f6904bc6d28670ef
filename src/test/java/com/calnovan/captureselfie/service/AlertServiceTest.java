/*
 * Feeds failed and successful unlocks to AdminReceiver and checks that AlertService starts at the
 * attempt limit, photographs with the front camera when one exists, and passes the photo and
 * location to EmailService, or to the pending-email table when offline. It also checks that the
 * alert rings, vibrates and notifies until an unlock. The alert's work runs on its own threads, so
 * the tests poll for it and join it. The statics these tests read (AlertService.mPlayer,
 * AlertService.vibrator, Utilities.location_final) outlive a test, so each test sets what it
 * relies on and @After stops the alarm and waits for the threads.
 */
package com.calnovan.captureselfie.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Environment;

import androidx.exifinterface.media.ExifInterface;

import com.calnovan.captureselfie.activity.GalleryTest;
import com.calnovan.captureselfie.database.DbOperator;
import com.calnovan.captureselfie.database.PendingEmail;
import com.calnovan.captureselfie.receiver.AdminReceiver;
import com.calnovan.captureselfie.utils.Constants;
import com.calnovan.captureselfie.utils.Utilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Jobs 3 and 4: failed unlocks start the alert, which photographs, geotags, hands on and rings until an unlock. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AlertServiceTest.JpegCamera.class, GalleryTest.Storage.class})
public class AlertServiceTest {

    /** Robolectric's camera answers with an empty picture; this one hands over the smallest JPEG (SOI, EOI). */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The JPEG callback runs synchronously inside takePicture, so the service has the
            // picture before the call returns; the shutter and raw callbacks are never called and
            // the camera argument is null.
            jpeg.onPictureTaken(new byte[]{-1, -40, -1, -39}, null);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final AdminReceiver receiver = new AdminReceiver();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void stopAlarm() throws InterruptedException {
        // The alarm is stopped before the join, just as the tests only join the alert threads
        // after an unlock, so a test that fails midway does not leave the alarm on for the next
        // test.
        Utilities.stop_alarm();
        joinAlertThreads();
    }

    private static void joinAlertThreads() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Matches threads whose current stack contains a frame of a lambda declared in
            // AlertService and waits for each to end; the stacks are a snapshot, so a thread that
            // has not yet entered such a lambda is not caught.
            if (Arrays.toString(t.getStackTrace()).contains(AlertService.class.getName() + ".lambda")) {
                t.join();
            }
        }
    }

    // Returns the next service start Robolectric recorded, or null if none; each call consumes
    // that record, so later calls see only newer starts.
    private Intent fail(int times) {
        for (int i = 0; i < times; i++) {
            receiver.onPasswordFailed(app, new Intent());
        }
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void failuresStartAlertAtLimitAndUnlockResetsCount() {
        SharedPreferences prefs = app.getSharedPreferences(Utilities.PREF_NAME, Utilities.PRIVATE_MODE);
        receiver.onPasswordSucceeded(app, new Intent());
        // An unlock has just reset the count. With the limit "2 attempts", one failure starts
        // nothing, an unlock resets the count, the next failure is again the first, and the second
        // in a row starts AlertService.
        prefs.edit().putString(Utilities.NUMBER_ATTEMPTS, "2 attempts").commit();
        assertNull(fail(1));
        receiver.onPasswordSucceeded(app, new Intent());
        assertNull(fail(1));
        assertEquals(AlertService.class.getName(), fail(1).getComponent().getClassName());

        // With the setting cleared, two further failures start nothing and the third starts the
        // alert.
        prefs.edit().clear().commit();
        assertNull(fail(2));
        assertEquals(AlertService.class.getName(), fail(1).getComponent().getClassName());
    }

    /** Starts the alert and waits for its vibration loop to run. */
    private AlertService startAlert(boolean frontCamera) throws InterruptedException {
        // A default CameraInfo has facing 0, which is CAMERA_FACING_BACK; the front camera is id
        // 1, which the geotag test expects to be opened.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        if (frontCamera) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(1, info);
        }
        AlertService service = Robolectric.buildService(AlertService.class).create().startCommand(0, 1).get();
        // Waits at most 200 × 10 ms = 2 s for vibration; a timeout fails nothing here, the
        // callers' assertions do.
        for (int i = 0; i < 200 && !shadowOf(AlertService.vibrator).isVibrating(); i++) {
            Thread.sleep(10);
        }
        return service;
    }

    private static void assertPhoto(String path) {
        File photo = new File(path);
        assertEquals(Environment.getExternalStoragePublicDirectory("/" + Constants.PHOTO_FOLDER), photo.getParentFile());
        // For example IMG_20240101_120000.jpg; the path is the failure message.
        assertTrue(path, photo.isFile() && photo.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
    }

    @Test
    public void alertSendsGeotaggedPhotoAndRingsUntilUnlock() throws Exception {
        // Gives the default alarm ringtone a 1000 ms duration and no preparation delay in the
        // shadow media player, so the alert's player can start playing it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        Location here = new Location("gps");
        here.setLatitude(48.8584);
        here.setLongitude(-2.2945);
        Utilities.location_final = here;
        AlertService service = startAlert(true);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        assertNotNull(shadowOf(service).getLastForegroundNotification());
        Intent email = shadowOf(app).getNextStartedService();
        assertEquals(EmailService.class.getName(), email.getComponent().getClassName());
        String path = email.getStringExtra("imagePath");
        assertPhoto(path);
        double[] latLong = new ExifInterface(path).getLatLong();
        // EXIF holds coordinates as degree, minute and second rationals, so they are compared to
        // 0.001; the Location extra keeps the exact value and matches to 1e-9.
        assertEquals(48.858, latLong[0], 0.001);
        assertEquals(-2.294, latLong[1], 0.001);
        assertEquals(48.8584, ((Location) email.getParcelableExtra("location")).getLatitude(), 1e-9);
        assertNotNull(shadowOf(nm).getNotification(AlertService.Sound_CHANNEL_ID, 1));
        assertTrue(AlertService.mPlayer.isPlaying());
        assertTrue(shadowOf(AlertService.vibrator).isVibrating());
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Player, vibration and notification are checked at once after the unlock; only stopSelf
        // waits on the alert thread, which is joined first.
        receiver.onPasswordSucceeded(app, new Intent());
        assertFalse(AlertService.mPlayer.isPlaying());
        assertTrue(shadowOf(AlertService.vibrator).isCancelled());
        assertNull(shadowOf(nm).getNotification(AlertService.Sound_CHANNEL_ID, 1));
        joinAlertThreads();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void offlineAlertWithoutSoundStoresPhotoForLater() throws Exception {
        // With no stored fix, the location must come from the last known GPS fix set below, and
        // the final assertion expects it saved back to Utilities.location_final.
        Utilities.location_final = null;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(10);
        fix.setLongitude(20);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // A null active network means offline, so the photo is expected in the pending table and
        // no EmailService start.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startAlert(true);

        // No ringtone media info is registered in this test, and the player is expected to stay
        // null.
        assertNull(AlertService.mPlayer);
        assertNull(shadowOf(app).getNextStartedService());
        DbOperator db = new DbOperator(app);
        db.open();
        List<PendingEmail> pending = db.getAllEvents();
        assertEquals(1, pending.size());
        assertPhoto(pending.get(0).getImagePath());
        assertEquals(fix, Utilities.location_final);
    }

    @Test
    public void alertWithoutFrontCameraStillRings() throws Exception {
        // Only back camera 0 exists, so no photo is sent, yet notification and vibration still
        // start.
        startAlert(false);
        assertNull(shadowOf(app).getNextStartedService());
        assertNotNull(shadowOf(nm).getNotification(AlertService.Sound_CHANNEL_ID, 1));
        assertTrue(shadowOf(AlertService.vibrator).isVibrating());
    }
}

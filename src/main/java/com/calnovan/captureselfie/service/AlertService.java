package com.calnovan.captureselfie.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.calnovan.captureselfie.R;
import com.calnovan.captureselfie.activity.MainActivity;
import com.calnovan.captureselfie.database.DbOperator;
import com.calnovan.captureselfie.utils.Constants;
import com.calnovan.captureselfie.utils.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Foreground alert after too many failed unlocks: photographs the intruder with the front camera,
 * geotags the photo and hands it to EmailService (or stores it), sounds the alarm, vibrates and
 * blinks the torch until Utilities.stop_alarm.
 */
public class AlertService extends Service {

    private static final String TAG = "AlertService";
    private static final String CHANNEL_ID = "alert_channel";

    public static NotificationManager mNotificationManager, mNotificationmanager_alarm;
    public static MediaPlayer mPlayer;
    public static Vibrator vibrator;
    public static boolean is_vibrating;
    public static String Sound_CHANNEL_ID = "alarm_channel";

    private LocationManager locationManager;
    private Camera camera;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Utilities.location_final = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationmanager_alarm = mNotificationManager;
        startForeground(Utilities.NOTIFICATION_ID.FOREGROUND_SERVICE, notification(CHANNEL_ID, "Protection is active").build());

        Utilities.vibrate_stop = false;
        Utilities.flash_stop = false;
        startLocationUpdates();
        playAlarm();
        vibrate();
        blinkTorch();
        mNotificationManager.notify(2, notification(CHANNEL_ID, "Someone failed to unlock your phone").build());
        mNotificationmanager_alarm.notify(Sound_CHANNEL_ID, 1,
                notification(Sound_CHANNEL_ID, "Alarm ringing: tap to stop").setOngoing(true).build());
        takePhoto();
        return START_NOT_STICKY;
    }

    private NotificationCompat.Builder notification(String channel, String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        return new NotificationCompat.Builder(this, channel)
                .setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }

    private void startLocationUpdates() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        String provider = Utilities.isGpsEnabled(this) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                Utilities.location_final = last;
            }
            locationManager.requestLocationUpdates(provider, Utilities.LOCATION_INTERVAL, 0, locationListener);
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "No location: " + e);
        }
    }

    private void playAlarm() {
        try {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            MediaPlayer player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
            player.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            player.setLooping(true);
            player.prepare();
            player.start();
            mPlayer = player;
            Utilities.alarm_playing = true;
        } catch (Exception e) {
            Log.e(TAG, "No alarm sound: " + e);
        }
    }

    private void vibrate() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        is_vibrating = true;
        new Thread(() -> {
            while (!Utilities.vibrate_stop) {
                vibrator.vibrate(1000);
                Utilities.sleepThread(1500);
            }
            stopSelf();
        }).start();
    }

    private void blinkTorch() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        CameraManager cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics c = cameraManager.getCameraCharacteristics(id);
                if (Boolean.TRUE.equals(c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))
                        && Integer.valueOf(CameraCharacteristics.LENS_FACING_BACK).equals(c.get(CameraCharacteristics.LENS_FACING))) {
                    new Thread(() -> {
                        boolean on = false;
                        while (!Utilities.flash_stop) {
                            on = !on;
                            torch(cameraManager, id, on);
                            Utilities.sleepThread(500);
                        }
                        torch(cameraManager, id, false);
                    }).start();
                    return;
                }
            }
            Log.e(TAG, "No torch");
        } catch (Exception e) {
            Log.e(TAG, "No torch: " + e);
        }
    }

    private void torch(CameraManager cameraManager, String id, boolean on) {
        try {
            cameraManager.setTorchMode(id, on);
        } catch (Exception e) {
            Log.e(TAG, "Torch failed: " + e);
        }
    }

    private void takePhoto() {
        int front = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                front = i;
            }
        }
        if (front < 0) {
            Log.e(TAG, "No front camera");
            done();
            return;
        }
        try {
            camera = Camera.open(front);
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.takePicture(null, null, (data, cam) -> {
                releaseCamera();
                savePhoto(data);
            });
        } catch (Exception e) {
            Log.e(TAG, "Camera failed: " + e);
            releaseCamera();
            done();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private void savePhoto(byte[] data) {
        File folder = Environment.getExternalStoragePublicDirectory("/" + Constants.PHOTO_FOLDER);
        folder.mkdirs();
        File file = new File(folder, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception e) {
            Log.e(TAG, "Photo not saved: " + e);
            done();
            return;
        }
        String path = file.getAbsolutePath();
        Utilities.writeExifData(this, Utilities.location_final, new Date(), path);
        if (Utilities.isNetworkAvailable(this)) {
            startService(new Intent(this, EmailService.class)
                    .putExtra("imagePath", path)
                    .putExtra("location", Utilities.location_final));
        } else {
            DbOperator dbOperator = new DbOperator(this);
            dbOperator.open();
            dbOperator.insertEvent(path);
            dbOperator.close();
        }
        done();
    }

    private void done() {
        locationManager.removeUpdates(locationListener);
    }
}

/*
 * Background service that, while device admin is active, listens for connectivity changes and
 * pushes stored pending emails to EmailService once a network is available. For each database row
 * it reads the image's EXIF location and starts EmailService with the path and location, then
 * deletes the row. The static isSendingEmail flag keeps two runs from overlapping. When the app's
 * task is removed, the service restarts itself and cancels AlertService's notifications.
 */
package com.calnovan.captureselfie.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.calnovan.captureselfie.activity.PolicyManager;
import com.calnovan.captureselfie.database.DbOperator;
import com.calnovan.captureselfie.database.PendingEmail;
import com.calnovan.captureselfie.utils.ImageExifDataObject;
import com.calnovan.captureselfie.utils.Utilities;

import java.util.List;

public class Main_Service extends Service {
    public NotificationCompat.Builder builder;
    public PolicyManager policyManager;
    Context context;

    /**
     * Only connectivity-change broadcasts that carry extras are handled. A connected or connecting
     * network triggers sendPendingEmails, while an explicit no-connectivity extra is only logged.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("in_service", "inside_receiver");
            Log.e("in_service", "Network connectivity change_inside");
            Log.e("in_service", "intent  " + intent);
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (intent.getExtras() != null) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                        Log.e("in_service", "CONNECTED TO INTERNET");
                        sendPendingEmails(context);

                    } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                        Log.e("in_service", "There's no network connectivity");
                    }
                }
            }
        }
    };
    /**
     * Static, so it is shared by every instance in the process; it is raised for the whole of a
     * sendPendingEmails run and lowered at its end.
     */
    public static boolean isSendingEmail = false;
    /**
     * Per instance; it keeps repeated start commands from registering the same receiver twice.
     */
    private boolean isReceiverRegistered = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Log.e("in_service", "On_Create_Service_Class");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("in_service", "onStartCommand_alarm");

        try {

            // A fresh PolicyManager is built on each start command, so the admin check reflects
            // the current state every time.
            policyManager = new PolicyManager(context);
            // The receiver is registered only while device admin is active, and only once, however
            // many start commands arrive.
            if (policyManager.isAdminActive()) {
                if (!isReceiverRegistered) {
                    registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    isReceiverRegistered = true;
                }
            } else {
                Log.e("in_service", "policyManager_not_active");
            }
        } catch (Exception e) {
            Log.e("in_service", "Exception_policy_manager " + e);
        }

        // START_STICKY asks the system to recreate the service after killing it, possibly with a
        // null intent, which this method never reads.
        return Service.START_STICKY;
    }

    public void registerNetworkBroadcastForNougat() {

    }


    @Override
    public void onDestroy() {
        Log.e("in_service", "on destroy");
        try {
            // The field is never null, so unregisterReceiver is always called. It throws
            // IllegalArgumentException when the receiver was never registered, for example when
            // admin was inactive, and the empty catch swallows that.
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }


    /**
     * Stricter than the receiver's check: the network must be both available and already
     * connected, not merely connecting.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Example: three stored rows give three startService calls, each queued as its own command in
     * EmailService, and all three rows are deleted in this same pass.
     */
    public void sendPendingEmails(Context context) {

        // skip if a previous run is still in progress
        if (isSendingEmail) {
            Log.e("NetworkStateReceiver", "Already sending");
            return;
        }
        isSendingEmail = true;

        // open access to the database
        DbOperator dbOperator = new DbOperator(context);
        dbOperator.open();
        Log.e("NetworkStateReceiver", "Opened database");

        // obtain the list of pending alerts to be sent via email
        List<PendingEmail> pendingEmails = dbOperator.getAllEvents();
        Log.e("NetworkStateReceiver", "Got list of pendingEmails - size = " + pendingEmails.size());

        // process each of the pending emails
        for (PendingEmail pendingEmail : pendingEmails) {

            Log.e("NetworkStateReceiver", "Handling " + pendingEmail.getImagePath());

            // get the email parameters
            String imagePath = pendingEmail.getImagePath();
            ImageExifDataObject metaData = Utilities.readExifData(context, imagePath);
            // When the EXIF data can't be read, the location is null and the extra is sent as
            // null.
            Location location = metaData != null ? metaData.getLocation() : null;

            // start the service - EmailService will handle each entry
            Intent emailIntent = new Intent(context, EmailService.class);
            emailIntent.putExtra("imagePath", imagePath);
            emailIntent.putExtra("location", location);
            // startService returns at once and the email work happens later inside EmailService,
            // so the delete below never waits for the send to finish.
            context.startService(emailIntent);

            // remove this entry from the database, so it isn't duplicated next time; EmailService
            // stores it again if its setup or send fails
            dbOperator.deleteEvent(pendingEmail);
            Log.e("NetworkStateReceiver", "Email removed from Database");
        }

        // email handling complete
        dbOperator.close();
        isSendingEmail = false;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("in_service", "task removed");
        // Restarts this service after the user swipes the task away from recents, and records that
        // event in Utilities for other code to read.
        startService(new Intent(getApplicationContext(), Main_Service.class));
        Utilities.is_app_killed_from_recent = true;
        // The static managers are null until AlertService sets them, hence the checks before
        // cancelling.
        if (AlertService.mNotificationManager != null) {
            AlertService.mNotificationManager.cancelAll();
        }
        if (AlertService.mNotificationmanager_alarm != null) {
            AlertService.mNotificationmanager_alarm.cancelAll();
        }
    }
}

package com.calnovan.captureselfie.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.calnovan.captureselfie.database.DbOperator;
import com.calnovan.captureselfie.utils.EmailUtils;
import com.calnovan.captureselfie.utils.Event;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Service Class which queues and sends email events
 */
public class EmailService extends Service {

    public Context context;
    public EmailUtils mEmailUtils;
    public ArrayList<Event> eventQueue = new ArrayList<>();
    public boolean isSending = false;
    public boolean isSetupRunning = false;
    public boolean isSetupSuccess = false;
    public boolean settingsReady = false;
    public String imagePath;
    public Location location;
    public Handler waitTimeoutHandler;
    private final int waitTimeout = 15000;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Runs after the idle timeout. It stops the service unless a send is in progress, in which
     * case it checks again one timeout later.
     */
    public Runnable waitTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("EmailService", "No new alerts, CacheTimeout reached, stop service");
            // except for the case where the email is currently being sent, stop the email service
            if (!isSending) {
                stopSelf();
            }
            else {
                // have the Handler do this check again after another timeout delay
                waitTimeoutHandler.postDelayed(waitTimeoutRunnable, waitTimeout);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("EmailService", "EmailService.onCreate()");
        waitTimeoutHandler = new Handler();
        context = this;
    }

    @Override
    public int onStartCommand(final Intent intent, int flag, int start) {

        Log.e("EmailService", "EmailService.onStartCommand()");

        // Work runs on one worker thread, one command after another, so the email setup and send
        // stay off the main thread and the queue and flags below are never used by two at once.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // remove any pending waitTimeout runnables if service running or resources accessed
                waitTimeoutHandler.removeCallbacks(waitTimeoutRunnable);
                // abort if the service was restarted without an intent or extras
                if (intent == null) {
                    Log.e("EmailService", "Email call aborted - no intent");
                }
                else if (intent.getExtras() == null) {
                    Log.e("EmailService", "Email call aborted - no intent extras");
                }
                else {

                    if (mEmailUtils == null) {
                        mEmailUtils = new EmailUtils(context, getApplication());
                    }

                    //Gets the extra bits from the intent sent
                    imagePath = intent.getExtras().getString("imagePath");
                    // The location extra may be null when no location was read for the image.
                    location = (Location)intent.getExtras().get("location");

                    // build the new Event object to store with (in case of events being sent as a batch)
                    Event event = new Event();
                    event.setImagePath(imagePath);
                    event.setLocation(location);

                    // add the new Event to the email queue ready for processing
                    eventQueue.add(event);
                    Log.e("EmailService", "New event added to email queue. Size now " + eventQueue.size());

                    // Until setup has succeeded, prepare email settings from provided info
                    if (!settingsReady && !isSetupRunning) {
                        isSetupRunning = true;
                        isSetupSuccess = mEmailUtils.prepareEmailSettings(imagePath, location);
                        isSetupRunning = false;
                        settingsReady = isSetupSuccess;
                    }

                    // A failed setup is tried again by the next command; until then the queued
                    // events are stored as pending emails, to be sent when connectivity returns.
                    if (!isSetupSuccess) {
                        // set up has not succeeded - store the events and clean up without sending
                        DbOperator dbOperator = new DbOperator(context);
                        dbOperator.open();
                        for (Event queued : eventQueue) {
                            dbOperator.insertEvent(queued.getImagePath());
                        }
                        dbOperator.close();
                        eventQueue.clear();
                        cleanUp();
                    }
                    else {
                        // check that not already sending, and that setup is not running, just in case
                        if (!isSending && !isSetupRunning) {
                            isSending = true;
                            mEmailUtils.sendQueuedEmails(eventQueue);
                            // Return and cleanup even if the email send is in progress
                            cleanUp();
                        }
                    }
                }
            }
        });
        // Not sticky: if the system kills the service, it is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        worker.shutdown();
        Log.e("EmailService", "onDestroy()");
    }

    /**
     * Clears the sending flag and schedules the idle shutdown check.
     */
    public void cleanUp() {

        // ensure isSending is at correct state
        isSending = false;
        // have the Handler remove the service if it hasn't been reused before the timeout
        waitTimeoutHandler.postDelayed(waitTimeoutRunnable, waitTimeout);
    }
}

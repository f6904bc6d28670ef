/*
 * Handles device admin callbacks for screen unlock attempts. Each failed attempt raises a static
 * counter, and that counter is compared with the limit text stored in shared preferences. When the
 * counter reaches the limit, the receiver sets Utilities.password_success to false, starts
 * AlertService and resets the counter. A successful unlock stops the alarm through Utilities, sets
 * the flag to true and also resets the counter, so the counter only measures failures since the
 * last success or alert.
 */
package com.calnovan.captureselfie.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.calnovan.captureselfie.service.AlertService;
import com.calnovan.captureselfie.utils.SessionManager;
import com.calnovan.captureselfie.utils.Utilities;

/**
 * Device admin receiver that counts failed unlock attempts and starts AlertService once the count
 * reaches the limit saved in preferences.
 */
public class AdminReceiver extends DeviceAdminReceiver {

    /**
     * Static, so the count outlives each receiver object and carries from one failure callback to
     * the next within the same process; it starts again from 0 if the process is recreated.
     */
    static int failedAttempts = 0;
    /**
     * Both fields are reassigned on every failure callback and nothing else keeps state in them.
     */
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    private SessionManager manager;

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        Log.e("Admin_wrong_pattern", "onEnabled");
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        Log.e("Admin_wrong_pattern", "onPasswordChanged");
    }

    @Override
    public void onPasswordFailed(Context context, Intent intent) {

        Log.e("Admin_wrong_pattern", "onPasswordFailed");
        pref = context.getSharedPreferences(Utilities.PREF_NAME, Utilities.PRIVATE_MODE);
        editor = pref.edit();

        // Count this failure before comparing, so the first failure makes failedAttempts 1.
        failedAttempts++;

        try {
            // With no saved setting the limit is "3 attempts". Any text that matches none of the
            // five branches below never fires, so the counter keeps growing until a successful
            // unlock resets it. Example for "2 attempts": the first failure makes the count 1 and
            // no branch fires; the second failure makes it 2, the alert starts and the count goes
            // back to 0.
            String limit = pref.getString(Utilities.NUMBER_ATTEMPTS, "3 attempts");
            Log.e("Admin_wrong_pattern", " failedAttempts " + failedAttempts);
            // Each branch needs the exact setting text and a count that has reached the limit, so a
            // count already past it, for example after the setting is lowered, fires as well.
            if (limit.equalsIgnoreCase("1 attempt") && failedAttempts >= 1) {
                Utilities.password_success = false;
                // Only this branch wraps the start in its own try. If starting the foreground
                // service throws, it falls back to a plain startService; the other branches leave
                // such an exception to the outer catch.
                try {
                    // From Android O a background start must use startForegroundService, and the
                    // started service then has to call startForeground itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, AlertService.class));
                    } else {
                        context.startService(new Intent(context, AlertService.class));
                    }
                } catch (Exception e) {
                    context.startService(new Intent(context, AlertService.class));
                }
                // Resetting means the next alert needs a full new run of failures.
                failedAttempts = 0;

            } else if (limit.equalsIgnoreCase("2 attempts") && failedAttempts >= 2) {
                Utilities.password_success = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, AlertService.class));
                } else {
                    context.startService(new Intent(context, AlertService.class));
                }
                failedAttempts = 0;
            } else if (limit.equalsIgnoreCase("3 attempts") && failedAttempts >= 3) {

                Utilities.password_success = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, AlertService.class));
                } else {
                    context.startService(new Intent(context, AlertService.class));
                }
                failedAttempts = 0;
            } else if (limit.equalsIgnoreCase("4 attempts") && failedAttempts >= 4) {

                Utilities.password_success = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, AlertService.class));
                } else {
                    context.startService(new Intent(context, AlertService.class));
                }
                failedAttempts = 0;

            } else if (limit.equalsIgnoreCase("5 attempts") && failedAttempts >= 5) {
                Utilities.password_success = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, AlertService.class));
                } else {
                    context.startService(new Intent(context, AlertService.class));
                }
                failedAttempts = 0;
            }



        } catch (Exception e) {
            // The counter has already been incremented, so a failure here still counts toward the
            // next comparison.
            Log.e("Admin_wrong_pattern", "Exception while locking  " + e);
        }
    }

    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {

        Log.e("Admin_wrong_pattern", "onPasswordSucceeded");
        // Stops any alarm that is playing before the flag is flipped back to true.
        Utilities.stop_alarm();
        Utilities.password_success = true;
        failedAttempts = 0;
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        Log.e("Admin_wrong_pattern", "onDisabled");
    }


}

package com.calnovan.captureselfie.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Window;

import com.calnovan.captureselfie.interfaces.On_Rateus_Dialog_Clicked;

/**
 * Rate-us dialog: counts launches in the "app_rater" preferences that PreviewActivity reads, and
 * offers the store page, later or never.
 */
public class Apprater_class {

    public static void app_launched(final Activity activity, int layoutId, int neverId, int laterId, int nowId, final On_Rateus_Dialog_Clicked listener) {
        final SharedPreferences prefs = activity.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit()
                .putInt("total_launch_count", prefs.getInt("total_launch_count", 0) + 1)
                .putLong("launch_date_time", now);
        if (prefs.getLong("first_launch_date_time", 0) == 0) {
            editor.putLong("first_launch_date_time", now);
        }
        editor.apply();

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.findViewById(nowId).setOnClickListener(v -> {
            String id = activity.getPackageName();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
            }
            close(dialog, listener);
        });
        dialog.findViewById(laterId).setOnClickListener(v -> count(prefs, "rate_count", dialog, listener));
        dialog.findViewById(neverId).setOnClickListener(v -> count(prefs, "never_count", dialog, listener));
        dialog.show();
    }

    private static void count(SharedPreferences prefs, String key, Dialog dialog, On_Rateus_Dialog_Clicked listener) {
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
        close(dialog, listener);
    }

    private static void close(Dialog dialog, On_Rateus_Dialog_Clicked listener) {
        dialog.dismiss();
        listener.on_rate_clicked();
    }
}

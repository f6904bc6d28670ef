/*
 * Shows a splash screen with a progress bar, then chooses the next screen once a short timer ends.
 * After a 300 ms delay a CountDownTimer advances the bar. When it finishes, stop_countdown_timer
 * opens MainActivity only if device admin is active through PolicyManager, the lock screen is
 * secure, SessionManager's permission flag is set, and both storage and camera permissions are
 * granted; every other case opens PermissionActivity.
 */
package com.calnovan.captureselfie.activity;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.calnovan.captureselfie.R;
import com.calnovan.captureselfie.utils.SessionManager;

import java.io.File;

public class Splash_Activity extends AppCompatActivity {

    /**
     * Accumulated progress, raised by 37 on each tick; the bar clamps anything above its maximum
     * of 100.
     */
    public double progress = 0;
    public CountDownTimer countDownTimer;
    ProgressBar progressBarView;
    public PolicyManager policyManager;
    KeyguardManager keyguardManager;
    File file;
    SessionManager manager;
    Handler handler;
    private String imageStorageDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash_);

        manager = new SessionManager(this);
        policyManager = new PolicyManager(this);
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        progressBarView = findViewById(R.id.view_progress_bar);
        progressBarView.setProgress(0);
        progressBarView.setMax(100);

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1500 ms in total with ticks every 500 ms; for example, three ticks give 37,
                // 74 and 111, and the bar shows 111 as its maximum of 100.
                countDownTimer = new CountDownTimer(1500, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        progress = progress + 37;
                        setProgress_data(progress);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish adds no step; it redraws the last value and hands over to the
                        // routing in stop_countdown_timer.
                        setProgress_data(progress);
                        stop_countdown_timer();
                    }
                };
                countDownTimer.start();
            }
        }, 300);
    }

    /**
     * Leaving the splash early cancels the pending start and the timer, so no next screen opens.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    public void setProgress_data(double mprogress) {
        progressBarView.setProgress((int) mprogress);
    }

    /**
     * Cancels the timer if it is still set, then routes. Each branch calls finish, so back from
     * the next screen does not return to the splash.
     */
    public void stop_countdown_timer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (policyManager.isAdminActive()) {
            Log.e("in_Splash_Screen", "Admin_Active");
            if (keyguardManager.isKeyguardSecure()) {
                Log.e("in_Splash_Screen", "Lock_Screen_Enabled");
                // When SessionManager's flag is not set, the permissions are not checked and
                // PermissionActivity opens.
                if (manager.getneedPermission()) {
                    if ((ActivityCompat.checkSelfPermission(Splash_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Splash_Activity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Log.e("in_Splash_Screen", "All_Permission_Granted");
                        Intent intent = new Intent(Splash_Activity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Log.e("in_Splash_Screen", "All_Permission_not_Granted");
                        Intent intent = new Intent(Splash_Activity.this, PermissionActivity.class);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    Log.e("in_Splash_Screen", "All_Permission_not_Granted");
                    Intent intent = new Intent(Splash_Activity.this, PermissionActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                Log.e("in_Splash_Screen", "Lock_Screen_Not_Enabled");

                Intent intent = new Intent(Splash_Activity.this, PermissionActivity.class);
                startActivity(intent);
                finish();

            }
        } else {
            Log.e("in_Splash_Screen", "Admin_Not_Active");
            Intent intent = new Intent(Splash_Activity.this, PermissionActivity.class);
            startActivity(intent);
            finish();
        }


    }
}

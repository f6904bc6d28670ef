package com.calnovan.captureselfie.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calnovan.captureselfie.R;

/**
 * Goodbye screen shown when the user leaves from the home tab; its button closes it.
 */
public class Exit_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        findViewById(R.id.btn_exit).setOnClickListener(v -> finish());
    }
}

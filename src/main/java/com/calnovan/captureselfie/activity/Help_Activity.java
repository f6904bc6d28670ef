package com.calnovan.captureselfie.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calnovan.captureselfie.R;

/**
 * Explains how the app works; the back button closes it.
 */
public class Help_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}

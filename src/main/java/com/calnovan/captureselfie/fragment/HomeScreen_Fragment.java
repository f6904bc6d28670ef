package com.calnovan.captureselfie.fragment;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnovan.captureselfie.R;
import com.calnovan.captureselfie.activity.PolicyManager;
import com.calnovan.captureselfie.utils.Utilities;

/**
 * Home tab: shows device admin, secure lock and the attempts limit, refreshed on every resume.
 */
public class HomeScreen_Fragment extends Fragment {

    TextView tv_admin_state, tv_lock_state, tv_attempts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        tv_admin_state = view.findViewById(R.id.tv_admin_state);
        tv_lock_state = view.findViewById(R.id.tv_lock_state);
        tv_attempts = view.findViewById(R.id.tv_attempts);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = requireContext();
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        tv_admin_state.setText(new PolicyManager(context).isAdminActive() ? "Device admin: active" : "Device admin: not active");
        tv_lock_state.setText(km.isKeyguardSecure() ? "Screen lock: secure" : "Screen lock: not secure");
        tv_attempts.setText("Alert after: " + context.getSharedPreferences(Utilities.PREF_NAME, Utilities.PRIVATE_MODE)
                .getString(Utilities.NUMBER_ATTEMPTS, "3 attempts"));
    }
}

package com.calnovan.captureselfie.fragment;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calnovan.captureselfie.R;

/**
 * Wizard page that opens the system screen for setting a secure screen lock.
 */
public class SetLockFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_lock, container, false);
        view.findViewById(R.id.set_lock_button).setOnClickListener(v ->
                startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD)));
        return view;
    }
}

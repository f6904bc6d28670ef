package com.calnovan.captureselfie.fragment;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.calnovan.captureselfie.R;
import com.calnovan.captureselfie.activity.PolicyManager;

/**
 * Wizard page that asks the user to make the app a device admin.
 */
public class ActivateFragment extends Fragment {

    public static Button activate_button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activate, container, false);
        PolicyManager policyManager = new PolicyManager(requireContext());
        activate_button = view.findViewById(R.id.activate_button);
        if (policyManager.isAdminActive()) activate_button.setText("Activated");
        activate_button.setOnClickListener(v -> {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, policyManager.getAdminComponent());
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                    "Needed to count failed screen unlocks and catch the intruder.");
            startActivity(intent);
        });
        return view;
    }
}

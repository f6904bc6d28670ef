package com.calnovan.captureselfie.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.calnovan.captureselfie.R;
import com.calnovan.captureselfie.interfaces.RuntimePermission;

import java.util.ArrayList;
import java.util.List;

/**
 * Wizard page that asks for camera, storage and location, and reports through the callback
 * whether all three are granted each time it is shown or a request returns.
 */
public class RuntimePermissionFragment extends Fragment {

    static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
    /** Static so a page restored by the framework reports to the current activity's callback. */
    static RuntimePermission runtimePermission;

    public RuntimePermissionFragment() {
    }

    public RuntimePermissionFragment(RuntimePermission runtimePermission) {
        RuntimePermissionFragment.runtimePermission = runtimePermission;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_runtime_permission, container, false);
        view.findViewById(R.id.allow_button).setOnClickListener(v -> {
            String[] missing = missing();
            if (missing.length > 0) requestPermissions(missing, 1);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        report();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        report();
    }

    private String[] missing() {
        List<String> list = new ArrayList<>();
        for (String p : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(requireContext(), p) != PackageManager.PERMISSION_GRANTED)
                list.add(p);
        }
        return list.toArray(new String[0]);
    }

    private void report() {
        if (runtimePermission != null) runtimePermission.permission(missing().length == 0);
    }
}

package com.calnovan.captureselfie.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.calnovan.captureselfie.receiver.AdminReceiver;

/**
 * Checks whether the app's AdminReceiver is an active device admin.
 */
public class PolicyManager {

    private final DevicePolicyManager mDPM;
    private final ComponentName adminComponent;

    public PolicyManager(Context context) {
        mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(context, AdminReceiver.class);
    }

    public ComponentName getAdminComponent() {
        return adminComponent;
    }

    public boolean isAdminActive() {
        return mDPM.isAdminActive(adminComponent);
    }
}

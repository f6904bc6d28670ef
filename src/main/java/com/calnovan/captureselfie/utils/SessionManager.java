/*
 * Stores and reads one boolean under Utilities.NEED_PERMISSION in the Utilities.PREF_NAME
 * preferences file.
 */
package com.calnovan.captureselfie.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the "all permissions granted" flag saved by the setup wizard.
 */
public class SessionManager {

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(Utilities.PREF_NAME, Utilities.PRIVATE_MODE);
    }

    public void needPermission(boolean granted) {
        pref.edit().putBoolean(Utilities.NEED_PERMISSION, granted).apply();
    }

    public boolean getneedPermission() {
        // Reads false until needPermission has stored a value.
        return pref.getBoolean(Utilities.NEED_PERMISSION, false);
    }
}

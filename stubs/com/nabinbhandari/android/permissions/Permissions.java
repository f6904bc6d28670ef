// Stand-in for the runtime-permissions helper library: only the dialog options the app builds.
package com.nabinbhandari.android.permissions;

/** Permission helper; only its dialog options are used. */
public class Permissions {
    /** Titles of the rationale and settings dialogs. */
    public static class Options {
        public String rationaleDialogTitle;
        public String settingsDialogTitle;

        public Options setRationaleDialogTitle(String title) {
            rationaleDialogTitle = title;
            return this;
        }

        public Options setSettingsDialogTitle(String title) {
            settingsDialogTitle = title;
            return this;
        }
    }
}

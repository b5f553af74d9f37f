/*
 * Input callback for a settings text dialog that saves what the user typed under one
 * app-properties key in the "SETTINGS" group and then reloads the cached settings map. For older
 * installs it can first insert the key with a default value. Any failure is sent to Crashlytics.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class SettingsInputCallback implements MaterialDialog.InputCallback {
    public final Settings settings;
    public final boolean insertDefaults;
    public final String key;
    public final String defaultValue;

    @Override
    public final void onInput(MaterialDialog dialog, CharSequence input) {
        boolean insertDefaults = this.insertDefaults;

        try {
            // When insertDefaults is set, the key row is created with defaultValue before the
            // update, so the update has a row to change.
            if (insertDefaults) {
                // This is for older installs.
                Utils.insertAppPropsKeyWithDefaultValueForExistingInstalls(settings, "Settings", settings.patientDb, key, defaultValue, "SETTINGS");
            }
            String stringValue = input.toString();
            settings.patientDb.updateAppProps(key, stringValue, "SETTINGS");
            // Reloaded after the write, so the cached map reflects the new value.
            Utils.updateSettingsMap();
        } catch (Throwable e) {
            // Any Throwable, including one from a null input, is recorded and swallowed, and the
            // dialog shows no error.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public SettingsInputCallback(Settings settings, boolean insertDefaults, String key, String defaultValue) {
        this.settings = settings;
        this.insertDefaults = insertDefaults;
        this.key = key;
        this.defaultValue = defaultValue;
    }
}

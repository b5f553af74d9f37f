package com.galvotro.apps.cr;

import android.content.DialogInterface;

/**
 * Resets the settings to the values a new install starts with, then reopens Settings so the
 * default colour theme applies.
 */
class Settings$52 implements DialogInterface.OnClickListener {
    final Settings settings;

    Settings$52(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        settings.patientDb.resetSettings();
        Utils.updateSettingsMap();
        SingletonCache.refreshNotificationSettingsMap(settings, settings.patientDb);
        SingletonCache.refreshLoggerSettingsMap(settings, "Settings");
        Utils.settings(settings, null);
        settings.finish();
    }
}

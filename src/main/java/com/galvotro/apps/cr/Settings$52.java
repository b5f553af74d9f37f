package com.galvotro.apps.cr;

import android.content.DialogInterface;

import com.google.android.gms.location.ActivityRecognition;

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
        boolean finderWasOn = Utils.isAutoClientFinderEnabled("Settings");
        settings.patientDb.resetSettings();
        // The client finder is off again: drop its activity-transition registration, as switching it off does.
        if (finderWasOn) {
            ActivityRecognition.getClient(settings).removeActivityTransitionUpdates(Settings$60.finderIntent(settings));
        }
        Utils.updateSettingsMap();
        SingletonCache.refreshNotificationSettingsMap(settings, settings.patientDb);
        SingletonCache.refreshLoggerSettingsMap(settings, "Settings");
        Utils.settings(settings, null);
        settings.finish();
    }
}

/*
 * Calendar sync button handler; opens the Google Calendar sync dialog with the screen's patientDb
 * and userId.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Settings$8 implements View.OnClickListener {
    final Settings settings;

    Settings$8(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        Utils.showGoogleCalendarSyncDialog(settings, "Settings", settings.patientDb, settings.userId);
    }
}

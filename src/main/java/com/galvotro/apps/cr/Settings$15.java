/*
 * Missed-call auto-reply button handler; opens the static Settings dialog whose Save is handled by
 * Settings$40.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Settings$15 implements View.OnClickListener {
    final Settings settings;

    Settings$15(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        Settings.showSendSMSOnMissedCallSettingsDialog(settings, "Settings");
    }
}

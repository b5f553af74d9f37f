/*
 * Outgoing-call auto-reply button handler; opens the static Settings dialog whose Save runs
 * Settings$46.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Settings$17 implements View.OnClickListener {
    final Settings settings;

    Settings$17(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        Settings.showSendSMSOnOutgoingCallSettingsDialog(settings, "Settings");
    }
}

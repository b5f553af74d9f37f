/*
 * Incoming-call auto-reply button handler; opens the static Settings dialog, which saves through
 * Settings$43 on confirm.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Settings$16 implements View.OnClickListener {
    final Settings settings;

    Settings$16(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        Settings.showSendSMSOnIncomingCallSettingsDialog(settings, "Settings");
    }
}

/*
 * New-client welcome SMS button handler; opens the static dialog in Settings, whose Save is
 * handled by Settings$49.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Settings$14 implements View.OnClickListener {
    final Settings settings;

    Settings$14(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        Settings.showSendSMSOnNewClientSettingsDialog(settings, "Settings");
    }
}

/*
 * Post-call popup button handler; opens the shared Utils settings dialog with "Settings" as the
 * event name.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Settings$11 implements View.OnClickListener {
    final Settings settings;

    Settings$11(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        Utils.showPostCallPopupSettingsDialog(settings, "Settings");
    }
}

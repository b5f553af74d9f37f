/*
 * Client finder button handler; opens the finder dialog, whose Save checks location permission in
 * Settings$60.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Settings$18 implements View.OnClickListener {
    final Settings settings;

    Settings$18(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        Settings.showAutoClientFinderSettingsDialog(settings, "Settings");
    }
}

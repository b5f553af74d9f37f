/*
 * Auto-generate-leads button handler; opens the Utils leads settings dialog for this activity
 * under the "Settings" event name.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Settings$13 implements View.OnClickListener {
    final Settings settings;

    Settings$13(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        Utils.showAutoGenerateLeadsSettingsDialog(settings, "Settings");
    }
}

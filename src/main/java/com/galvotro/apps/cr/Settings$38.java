/*
 * No-tasks push notification button handler; opens the Utils settings dialog under the "Settings"
 * event name.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Settings$38 implements View.OnClickListener {
    final Settings settings;

    Settings$38(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        Utils.showNoTaskNotificationSettingsDialog(settings, "Settings");
    }
}

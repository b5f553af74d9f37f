/*
 * In-call push notification button handler; opens that Utils settings dialog, tagging it with the
 * "Settings" event name.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Settings$12 implements View.OnClickListener {
    final Settings settings;

    Settings$12(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        Utils.showInCallPushNotificationSettingsDialog(settings, "Settings");
    }
}

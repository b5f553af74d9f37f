/*
 * Notifications button handler; opens the screen's multi-choice dialog for daily and appointment
 * notifications.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Settings$6 implements View.OnClickListener {
    final Settings settings;

    Settings$6(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        settings.showNotificationDialog();
    }
}

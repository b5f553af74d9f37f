/*
 * SMS appointment reminder button handler; opens the Utils dialog with screenName as the event
 * name, plus patientDb and userId.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Settings$9 implements View.OnClickListener {
    final Settings settings;

    Settings$9(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        Utils.showAutomaticSMSApptReminderSettingDialog(settings, settings.screenName, settings.patientDb,
                settings.userId);
    }
}

/*
 * Logger settings button handler; a click opens the owning screen's dialog for choosing SMS and
 * call logging.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Settings$1 implements View.OnClickListener {
    final Settings settings;

    Settings$1(Settings clientForm) {
        this.settings = clientForm;
    }

    @Override
    public void onClick(final View v) {
        settings.showSMSCallLoggerSettingsDialog();
    }
}

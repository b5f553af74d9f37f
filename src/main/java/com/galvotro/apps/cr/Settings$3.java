/*
 * Statement button handler; Settings.exportStatement saves a statement for the highest client id
 * with a visit.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Settings$3 implements View.OnClickListener {
    final Settings settings;

    Settings$3(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        settings.exportStatement();
    }
}

/*
 * Install plugin button handler; delegates to Utils.installPlugin with this activity and the
 * "Settings" event name.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Settings$39 implements View.OnClickListener {
    final Settings settings;

    Settings$39(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        Utils.installPlugin(settings, "Settings");
    }
}

/*
 * Template button handler; opens the screen's template picker, whose choice is handled by
 * Settings$59.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Settings$7 implements View.OnClickListener {
    final Settings settings;

    Settings$7(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        settings.showTemplateDialog();
    }
}

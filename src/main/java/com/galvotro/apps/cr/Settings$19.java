/*
 * Email templates button handler: builds an explicit Intent for ETActivity with the Settings
 * activity as context and starts it, so the editor opens above this screen.
 */
package com.galvotro.apps.cr;

import android.content.Intent;
import android.view.View;

import com.galvotro.apps.cr.ui.et.ETActivity;

class Settings$19 implements View.OnClickListener {
    final Settings settings;

    Settings$19(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        Intent inREmailTemplates = new Intent(settings, ETActivity.class);
        settings.startActivity(inREmailTemplates);
    }
}

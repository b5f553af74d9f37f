/*
 * Template choice handler: looks up the tapped index in template_array_internal, which must line
 * up entry for entry with the displayed template_array, then processes that name with
 * TemplateCRUD.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class Settings$59 implements DialogInterface.OnClickListener {
    final Settings settings;
    final String[] templateNames;

    Settings$59(Settings settings2, String[] templates) {
        this.settings = settings2;
        this.templateNames = templates;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = templateNames[which];
        dialog.dismiss();
        new TemplateCRUD(false, value, "Settings", settings.screenName, settings, null, settings.userId,
                null).process();
    }
}

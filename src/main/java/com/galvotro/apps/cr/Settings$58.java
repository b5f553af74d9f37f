/*
 * Color choice handler: saves the tapped name as COLOR_THEME, calls Utils.updateSettingsMap, then
 * reopens Settings through Utils.settings and finishes this instance.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class Settings$58 implements DialogInterface.OnClickListener {
    final Settings settings;
    final String[] colorNames;

    Settings$58(Settings settings2, String[] nameArray) {
        this.settings = settings2;
        this.colorNames = nameArray;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String theme = colorNames[which];
        dialog.dismiss();

        settings.patientDb.updateAppProps("COLOR_THEME", theme,
                "SETTINGS");
        // Called before the relaunch, the same order Settings$52 uses after a reset.
        Utils.updateSettingsMap();
        Utils.settings(settings, null);
        settings.finish();
    }
}

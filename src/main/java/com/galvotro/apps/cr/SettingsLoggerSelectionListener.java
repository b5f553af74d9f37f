/*
 * Multi-choice callback for the logger settings dialog. It maps checked indices to the SMS and
 * call logger flags, stores "Y" or "N" for each in the "LOGGER_SETTINGS" group, then refreshes the
 * cached logger settings.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.MaterialDialog;

public final class SettingsLoggerSelectionListener implements MaterialDialog.ListCallbackMultiChoice {
    public final Settings settings;
    public final int count;

    @Override
    public final boolean onSelection(MaterialDialog materialDialog, Integer[] selections, CharSequence[] values) {
        int count = this.count;

        // Each index below count is checked against selections, so unchecked items are written as
        // "N" and not left as they were.
        for (int i = 0; i < count; ++i) {
            boolean selected = false;

            for (Integer selection : selections) {
                if (i == selection) {
                    selected = true;
                    break;
                }
            }

            // Index 0 is the SMS logger and index 1 the call logger. With count 2 and selections
            // [1], SMS becomes "N" and call becomes "Y".
            switch (i) {
                case 0:
                    if (selected) {
                        settings.patientDb.updateAppProps("APP_PROP_KEY_SMS_LOGGER", "Y", "LOGGER_SETTINGS");
                    } else {
                        settings.patientDb.updateAppProps("APP_PROP_KEY_SMS_LOGGER", "N", "LOGGER_SETTINGS");
                    }
                    break;
                case 1:
                    if (selected) {
                        settings.patientDb.updateAppProps("APP_PROP_KEY_CALL_LOGGER", "Y", "LOGGER_SETTINGS");
                    } else {
                        settings.patientDb.updateAppProps("APP_PROP_KEY_CALL_LOGGER", "N", "LOGGER_SETTINGS");
                    }
                    break;
                default:
                    break;
            }
        }

        // Runs once after all the writes, so the cache sees both flags together.
        SingletonCache.refreshLoggerSettingsMap(settings, "Settings");
        return true;
    }

    public SettingsLoggerSelectionListener(Settings settings, int count) {
        this.settings = settings;
        this.count = count;
    }
}

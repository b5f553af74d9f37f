/*
 * Multi-choice callback for the notification settings dialog. It stores a "Y" or "N" flag for the
 * daily notification and for the daily appointment notification in the "NOTIFICATION_SETTINGS"
 * group, then reloads the cached notification settings from the same database.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.MaterialDialog;

public final class SettingsNotificationSelectionListener implements MaterialDialog.ListCallbackMultiChoice {
    public final Settings settings;
    public final int count;

    @Override
    public final boolean onSelection(MaterialDialog materialDialog, Integer[] selections, CharSequence[] values) {
        int count = this.count;

        // Checks every index below count, so an item missing from selections is saved as "N".
        for (int i = 0; i < count; ++i) {
            boolean selected = false;

            for (Integer selection : selections) {
                if (i == selection) {
                    selected = true;
                    break;
                }
            }

            // Index 0 is the daily notification and index 1 the daily appointment notification.
            // With selections [0, 1] both become "Y"; indices from 2 up write nothing.
            switch (i) {
                case 0:
                    if (selected) {
                        settings.patientDb.updateAppProps("APP_PROP_KEY_RECEIVE_DAILY_NOTI", "Y", "NOTIFICATION_SETTINGS");
                    } else {
                        settings.patientDb.updateAppProps("APP_PROP_KEY_RECEIVE_DAILY_NOTI", "N", "NOTIFICATION_SETTINGS");
                    }
                    break;
                case 1:
                    if (selected) {
                        settings.patientDb.updateAppProps("APP_PROP_KEY_RECEIVE_DAILY_APPT_NOTI", "Y", "NOTIFICATION_SETTINGS");
                    } else {
                        settings.patientDb.updateAppProps("APP_PROP_KEY_RECEIVE_DAILY_APPT_NOTI", "N", "NOTIFICATION_SETTINGS");
                    }
                    break;
                default:
                    break;
            }
        }

        // Called after the loop, so one refresh covers both writes.
        SingletonCache.refreshNotificationSettingsMap(settings, settings.patientDb);
        return true;
    }

    public SettingsNotificationSelectionListener(Settings settings, int count) {
        this.settings = settings;
        this.count = count;
    }
}

/*
 * Saves the no-tasks push notification switch from a multi-choice dialog. Each option index below
 * optionCount is checked against the selected indices, and index 0 writes Y when selected or N
 * when not, under NO_TASKS_PUSH_NOTIFICATION in the NO_TASKS_PUSH_NOTIFICATION_SETTINGS group.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.MaterialDialog;

public final class NoTasksPushNotificationSelectionListener implements MaterialDialog.ListCallbackMultiChoice {
    public final int optionCount;
    public final PatientDbAdapterInterface dbAdapter;

    public NoTasksPushNotificationSelectionListener(int optionCount, PatientDbAdapterInterface dbAdapter) {
        this.optionCount = optionCount;
        this.dbAdapter = dbAdapter;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {

        int optionCount = this.optionCount;

        int optionId;
        boolean checked;

        // loop over options and check which is set;
        // perform toggles
        for (optionId = 0; optionId < optionCount; optionId++) {
            // Reset per index so each option is judged only by its own match.
            checked = false;
            // With an empty which array the option stays unchecked and N is stored.
            for (int i = 0; i < which.length; i++){
                if (optionId == which[i]) {
                    // checked
                    checked = true;
                    break;
                }
            } // end checked check

            // Only index 0 is persisted; for example which = {0} stores Y, and which = {1} stores
            // N.
            if (optionId == 0) {
                if (checked) {
                    dbAdapter.updateAppProps("NO_TASKS_PUSH_NOTIFICATION", "Y", "NO_TASKS_PUSH_NOTIFICATION_SETTINGS");
                } else {
                    dbAdapter.updateAppProps("NO_TASKS_PUSH_NOTIFICATION", "N", "NO_TASKS_PUSH_NOTIFICATION_SETTINGS");
                }
            } // end toggles

        } // end options loop

        return true;
    }
}

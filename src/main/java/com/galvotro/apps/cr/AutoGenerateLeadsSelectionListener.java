/*
 * Saves the auto-generate-leads switch from a multi-choice dialog. Each option index below
 * optionCount is checked against the selected indices, and index 0 writes Y when selected or N
 * when not, under AUTO_GENERATE_LEADS in the AUTO_GENERATE_LEADS_SETTINGS group. No cache is
 * refreshed afterwards, unlike the reminder listener.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.MaterialDialog;

public final class AutoGenerateLeadsSelectionListener implements MaterialDialog.ListCallbackMultiChoice {
    public final int optionCount;
    public final PatientDbAdapterInterface dbAdapter;

    public AutoGenerateLeadsSelectionListener(int optionCount, PatientDbAdapterInterface dbAdapter) {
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
            // Cleared per index so only a match for the current option counts.
            checked = false;
            // With an empty which array nothing matches, so option 0 is stored as N.
            for (int i = 0; i < which.length; i++){
                if (optionId == which[i]) {
                    // checked
                    checked = true;
                    break;
                }
            } // end checked check

            // Only index 0 is persisted; if optionCount is 0 the loop never runs and nothing is
            // written.
            if (optionId == 0) {
                if (checked) {
                    dbAdapter.updateAppProps("AUTO_GENERATE_LEADS", "Y", "AUTO_GENERATE_LEADS_SETTINGS");
                } else {
                    dbAdapter.updateAppProps("AUTO_GENERATE_LEADS", "N", "AUTO_GENERATE_LEADS_SETTINGS");
                }
            } // end toggles

        } // end options loop

        return true;
    }
}

/*
 * Saves the in-call pop-up switch from a multi-choice dialog. Each option index below optionCount
 * is checked against the selected indices, and index 0 writes Y when selected or N when not, under
 * IN_CALL_POP_UP in the IN_CALL_POP_UP_SETTINGS group.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.MaterialDialog;

public final class InCallPopUpSelectionListener implements MaterialDialog.ListCallbackMultiChoice {
    public final int optionCount;
    public final PatientDbAdapterInterface dbAdapter;

    public InCallPopUpSelectionListener(int optionCount, PatientDbAdapterInterface dbAdapter) {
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
            // Cleared for each index so an earlier match does not leak into the next option.
            checked = false;
            // An empty which array leaves option 0 unchecked, so N is stored.
            for (int i = 0; i < which.length; i++){
                if (optionId == which[i]) {
                    // checked
                    checked = true;
                    break;
                }
            } // end checked check

            // Only index 0 is persisted; for example which = {0, 2} stores Y, while which = {2}
            // stores N.
            if (optionId == 0) {
                if (checked) {
                    dbAdapter.updateAppProps("IN_CALL_POP_UP", "Y", "IN_CALL_POP_UP_SETTINGS");
                } else {
                    dbAdapter.updateAppProps("IN_CALL_POP_UP", "N", "IN_CALL_POP_UP_SETTINGS");
                }
            } // end toggles

        } // end options loop

        return true;
    }
}

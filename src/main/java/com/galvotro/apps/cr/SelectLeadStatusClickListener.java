/*
 * Records the index of the item the user tapped in the lead-status choice list, for
 * LeadStatusDialogClickListener to act on later.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class SelectLeadStatusClickListener implements DialogInterface.OnClickListener {
    final ClientHistory history;

    SelectLeadStatusClickListener(ClientHistory history) {
        this.history = history;
    }

    public void onClick(DialogInterface dialog, int which) {
        history.selectedItemIndex = which;
    }
}

/*
 * Confirm-button handler for deleting a lead; it reaches the history screen through the
 * lead-status listener that created it.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

import com.galvotro.apps.cr.model.Lead;

class DeleteLeadClientClickListener implements DialogInterface.OnClickListener {
    final LeadStatusDialogClickListener parent;

    DeleteLeadClientClickListener(LeadStatusDialogClickListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Marks the shown lead as not a lead and deletes its client, then returns to the home
        // screen.
        Lead.markNotALeadAndDeleteClient(parent.history.lead, "ViewClientHistory");
        Utils.gotoHome(parent.history);
    }
}

/*
 * Handles the confirm button of the lead-status choice dialog. The choice is stored earlier in
 * history.selectedItemIndex by SelectLeadStatusClickListener, and this listener only reads it.
 * Three of the indexes set a status code through Lead.markLeadByCid and refresh the status button
 * text. The other index opens a second confirmation dialog whose buttons are
 * DeleteLeadClientClickListener and CancelDeleteClickListener.
 */
package com.galvotro.apps.cr;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galvotro.apps.cr.model.Lead;
import com.galvotro.apps.cr.model.Lead.LEAD_STATUS_TYPES;
import com.galvotro.apps.crshared.R;

class LeadStatusDialogClickListener implements DialogInterface.OnClickListener {
    final ClientHistory history;

    LeadStatusDialogClickListener(ClientHistory history) {
        this.history = history;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Index order maps to the outcome: 0 lead, 1 lost lead, 2 delete, 3 client. Any other
        // index changes nothing but still closes the dialog.
        if (history.selectedItemIndex == 0) {
            // mark as lead
            Lead.markLeadByCid(history.mPid, LEAD_STATUS_TYPES.L.toString(), "ViewClientHistory");
            history.setLeadsStatusButtonText();
        } else if (history.selectedItemIndex == 1) {
            // mark as lost lead
            Lead.markLeadByCid(history.mPid, LEAD_STATUS_TYPES.LL.toString(), "ViewClientHistory");
            history.setLeadsStatusButtonText();
        } else if (history.selectedItemIndex == 2) {
            // after confirmation, mark as not a lead and delete the client
            AlertDialog.Builder alert = new AlertDialog.Builder(history);

            alert.setTitle(R.string.confirm_delete_title_patient);
            alert.setCancelable(true);
            alert.setPositiveButton(R.string.ok, new DeleteLeadClientClickListener(this));
            alert.setNegativeButton(R.string.cancel, new CancelDeleteClickListener(this));

            alert.setMessage(R.string.warning_delete_patient);
            alert.create().show();
        } else if (history.selectedItemIndex == 3) {
            // mark as client
            Lead.markLeadByCid(history.mPid, LEAD_STATUS_TYPES.C.toString(), "ViewClientHistory");
            history.setLeadsStatusButtonText();
        }

        // Runs on every branch, including after the confirmation is shown, so the choice dialog is
        // closed each time.
        dialog.dismiss();
    }
}

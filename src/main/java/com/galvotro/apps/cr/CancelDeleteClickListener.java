/*
 * Negative-button handler for the delete-lead confirmation; both its constructor body and click
 * body are empty.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class CancelDeleteClickListener implements DialogInterface.OnClickListener {
    CancelDeleteClickListener(LeadStatusDialogClickListener parent) {

    }

    public void onClick(DialogInterface dialog, int which) {

    }
}

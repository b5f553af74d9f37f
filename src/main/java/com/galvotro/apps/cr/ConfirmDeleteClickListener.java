/*
 * Dialog button handler that asks the given ClientHistory to delete its selected visit when the
 * button is pressed.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
    final ClientHistory history;

    ConfirmDeleteClickListener(ClientHistory history) {
        this.history = history;
    }

    public void onClick(DialogInterface dialog, int which) {
        history.deleteSelectedVisit();
    }
}

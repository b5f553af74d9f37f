/*
 * Opens the client edit screen for the history screen's client, using its adapter and user id.
 */
package com.galvotro.apps.cr;

import android.view.View;

class EditClientClickListener implements View.OnClickListener {
    final ClientHistory history;

    EditClientClickListener(ClientHistory history) {
        this.history = history;
    }

    public void onClick(View view) {
        // Stops here when Utils reports that the paid app is already installed, so the edit screen
        // is not opened.
        if (Utils.showPaidAppAlreadyInstalledMessage(history)) return;
        Utils.editClient(history, history.mPid, "Edit Client",
                history.mDbHelper, history.userId);
    }
}

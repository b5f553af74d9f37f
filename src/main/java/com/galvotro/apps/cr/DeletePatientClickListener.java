/*
 * On click, hands the history screen's client id, database adapter and user id to
 * Utils.deletePatient, tagged with this screen's name.
 */
package com.galvotro.apps.cr;

import android.view.View;

class DeletePatientClickListener implements View.OnClickListener {
    final ClientHistory history;

    DeletePatientClickListener(ClientHistory history) {
        this.history = history;
    }

    public void onClick(View v) {
        Utils.deletePatient(history, "/viewClientHistoryScreen", history.mPid, history.mDbHelper, history.userId);
    }
}

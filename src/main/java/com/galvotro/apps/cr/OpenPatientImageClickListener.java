/*
 * Forwards a click to ClientHistory.openPatientImage on the screen supplied at construction.
 */
package com.galvotro.apps.cr;

import android.view.View;

class OpenPatientImageClickListener implements View.OnClickListener {
    final ClientHistory history;

    OpenPatientImageClickListener(ClientHistory history) {
        this.history = history;
    }

    public void onClick(View v) {
        history.openPatientImage();
    }
}

/*
 * Passes a view click, together with the clicked view, to ClientHistory.changeLeadStatus for the
 * screen given at construction.
 */
package com.galvotro.apps.cr;

import android.view.View;

class ChangeLeadStatusClickListener implements View.OnClickListener {
    final ClientHistory history;

    ChangeLeadStatusClickListener(ClientHistory history) {
        this.history = history;
    }

    public void onClick(View v) {
        history.changeLeadStatus(v);
    }
}

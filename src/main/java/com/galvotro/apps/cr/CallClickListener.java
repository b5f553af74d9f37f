/*
 * Forwards a click on its view to ClientHistory.callCell for the screen it was built with.
 */
package com.galvotro.apps.cr;

import android.view.View;

class CallClickListener implements View.OnClickListener {
    final ClientHistory history;

    CallClickListener(ClientHistory history) {
        this.history = history;
    }

    public void onClick(View v) {
        history.callCell();
    }
}

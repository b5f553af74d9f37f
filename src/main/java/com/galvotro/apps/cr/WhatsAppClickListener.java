/*
 * Forwards a click to ClientHistory.sendWhatsApp for the screen given at construction.
 */
package com.galvotro.apps.cr;

import android.view.View;

class WhatsAppClickListener implements View.OnClickListener {
    final ClientHistory history;

    WhatsAppClickListener(ClientHistory history) {
        this.history = history;
    }

    public void onClick(View v) {
        history.sendWhatsApp();
    }
}

/*
 * Forwards a click to ClientHistory.sendSMS for the screen given at construction.
 */
package com.galvotro.apps.cr;

import android.view.View;

class SmsClickListener implements View.OnClickListener {
    final ClientHistory history;

    SmsClickListener(ClientHistory history) {
        this.history = history;
    }

    public void onClick(View v) {
        history.sendSMS();
    }
}

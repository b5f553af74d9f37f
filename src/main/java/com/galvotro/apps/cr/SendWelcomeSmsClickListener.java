/*
 * Opens the welcome SMS dialog for the history screen's client with the search model given at
 * construction.
 */
package com.galvotro.apps.cr;

import android.view.View;

class SendWelcomeSmsClickListener implements View.OnClickListener {
    final ClientHistory history;
    final CustomerSrchModel model;

    SendWelcomeSmsClickListener(ClientHistory history, CustomerSrchModel model) {
        this.history = history;
        this.model = model;
    }

    public void onClick(View view) {
        // The phone number is read from the view at click time, so its current text is used.
        Utils.showSendWelcomeSMSDialog20(history,
                "ViewClientHistory", history.phoneView.getText().toString(), model);
    }
}

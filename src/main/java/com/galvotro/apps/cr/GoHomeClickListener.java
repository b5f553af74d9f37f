/*
 * Sends the history screen to the home screen through Utils.gotoHome on each click.
 */
package com.galvotro.apps.cr;

import android.view.View;

class GoHomeClickListener implements View.OnClickListener {
    final ClientHistory history;

    GoHomeClickListener(ClientHistory history) {
        this.history = history;
    }

    public void onClick(View v) {
        Utils.gotoHome(history);
    }
}

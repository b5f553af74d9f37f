/*
 * Shows the history help message with an option to email, using the screen's user id and a fixed
 * subject line.
 */
package com.galvotro.apps.cr;

import android.view.View;

import com.galvotro.apps.crshared.R;

class HelpClickListener implements View.OnClickListener {
    final ClientHistory history;

    HelpClickListener(ClientHistory history) {
        this.history = history;
    }

    public void onClick(View view) {
        Utils.showMsgEmailOption(history,
                R.string.help_history_title, R.string.help_history_text,
                "ViewClientHistory", "Need more info on History", history.userId);
    }
}

/*
 * Opens the share popup menu for the client on the history screen, passing its share view, client
 * id and database adapter.
 */
package com.galvotro.apps.cr;

import android.content.Context;
import android.view.View;

class ShareVisitClickListener implements View.OnClickListener {
    final ClientHistory history;

    ShareVisitClickListener(ClientHistory history) {
        this.history = history;
    }

    public void onClick(View view) {
        // The popup is built from the clicked view's own context.
        Context wrapper = view.getContext();
        Utils.showSharePopupMenu(wrapper, history.mShare, history,
                "ViewClientHistory", history.mPid, history.mDbHelper);
    }
}

package com.galvotro.apps.cr;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes the dialog it belongs to; the history argument is not kept.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    DismissClickListener(ClientHistory history) {

    }

    // just dismiss the popup
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}

/*
 * Dialog button handler with empty constructor and click bodies; it takes no action.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener {
    IgnoreClickListener(ClientHistory history) {

    }

    public void onClick(DialogInterface dialog, int which) {

    }
}

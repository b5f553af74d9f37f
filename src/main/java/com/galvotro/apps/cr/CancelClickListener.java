/*
 * Dialog button handler whose click does nothing; the ClientHistory argument is accepted but not
 * kept.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    CancelClickListener(ClientHistory history) {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}

/*
 * Dialog button handler that only dismisses the dialog it belongs to.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

final class Utils$40 implements DialogInterface.OnClickListener {
    Utils$40() {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

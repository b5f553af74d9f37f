/*
 * Dialog button handler whose onClick performs no action at all.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

final class Utils$35 implements DialogInterface.OnClickListener {
    Utils$35() {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}

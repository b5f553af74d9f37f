/*
 * Dialog button handler that does nothing when clicked.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

final class Utils$8 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}

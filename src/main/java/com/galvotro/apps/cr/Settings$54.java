/*
 * Dialog button handler that calls Utils.settings with null arguments and then throws a
 * NullPointerException.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class Settings$54 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Utils.settings(null, null);
        throw null;
    }
}

/*
 * Dialog button handler whose click always throws a NullPointerException.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class Settings$55 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        throw null;
    }
}

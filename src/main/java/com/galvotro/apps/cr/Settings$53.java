/*
 * Cancel handler for the reset-all confirmation; it ignores its Settings argument and leaves
 * nothing reset.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class Settings$53 implements DialogInterface.OnClickListener {
    Settings$53(Settings settings2) {
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
